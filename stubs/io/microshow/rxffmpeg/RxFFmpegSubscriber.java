// Stand-in for RxFFmpeg's subscriber (RxFFmpeg is not served here); its callbacks run on the main thread.
package io.microshow.rxffmpeg;

public abstract class RxFFmpegSubscriber {
    public abstract void onFinish();

    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);
}
