// Stand-in for RxFFmpeg's subscriber (RxFFmpeg is not served here); its callbacks run on the main thread.
// dispose() ends the command's ffmpeg process, and no callback runs after it.
package io.microshow.rxffmpeg;

public abstract class RxFFmpegSubscriber {
    volatile boolean disposed;
    volatile Process process;

    public void dispose() {
        disposed = true;
        if (process != null) process.destroy();
    }

    public abstract void onFinish();

    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);
}
