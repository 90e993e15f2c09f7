// Stand-in for RxFFmpeg (not served here): runs the command with the system's ffmpeg on a worker
// thread and reports progress (from ffmpeg's "time=" against the input's "Duration:"), the end,
// an error (ffmpeg's last output line) or a cancel (ffmpeg interrupted) on the main thread.
package io.microshow.rxffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();
    private static final Pattern TIME = Pattern.compile("(Duration: |time=)(\\d+):(\\d+):(\\d+\\.\\d+)");

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    public Command runCommandRxJava(String[] command) {
        return new Command(command);
    }

    public static class Command {
        private final String[] command;
        private final Handler main = new Handler(Looper.getMainLooper());

        Command(String[] command) {
            this.command = command;
        }

        public void subscribe(RxFFmpegSubscriber subscriber) {
            new Thread(() -> {
                String last = "";
                long duration = 0;
                try {
                    // Starts command[0] as a program found on the PATH, with stderr (where ffmpeg
                    // reports progress) merged into the stream that is read. The library runs the
                    // ffmpeg built into it instead, so here a missing ffmpeg ends in onError with
                    // the start failure's message.
                    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                    subscriber.process = process;
                    if (subscriber.disposed) process.destroy();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    for (String line; (line = reader.readLine()) != null; last = line) {
                        Matcher m = TIME.matcher(line);
                        while (m.find()) {
                            long ms = (long) ((Integer.parseInt(m.group(2)) * 3600 + Integer.parseInt(m.group(3)) * 60
                                    + Double.parseDouble(m.group(4))) * 1000);
                            if (m.group(1).startsWith("D")) {
                                duration = duration == 0 ? ms : duration;
                            } else if (duration > 0) {
                                int progress = (int) Math.min(100, ms * 100 / duration);
                                post(subscriber, () -> subscriber.onProgress(progress, ms));
                            }
                        }
                    }
                    int code = process.waitFor();
                    String message = last;
                    post(subscriber, () -> {
                        if (code == 0) subscriber.onFinish();
                        else if (code == 255) subscriber.onCancel();
                        else subscriber.onError(message);
                    });
                } catch (Exception e) {
                    post(subscriber, () -> subscriber.onError(e.getMessage()));
                }
            }).start();
        }

        private void post(RxFFmpegSubscriber subscriber, Runnable callback) {
            main.post(() -> {
                if (!subscriber.disposed) callback.run();
            });
        }
    }
}
