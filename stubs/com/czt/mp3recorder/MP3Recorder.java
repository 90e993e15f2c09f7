// Stand-in for the microphone recorder (a device, not served here): between start() and stop() it
// writes a silent recording (16-bit mono PCM in a WAV container) whose length is the time spent
// recording, pauses left out.
package com.czt.mp3recorder;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MP3Recorder {
    private static final int RATE = 8000;
    private final File file;
    private boolean recording;
    private boolean paused;
    private long since;
    private long recordedMs;

    public MP3Recorder(File file) {
        this.file = file;
    }

    public void setErrorHandler(Handler handler) {
    }

    public void start() throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // The file stays empty until stop() writes the whole recording, whereas the library writes
        // encoded audio into it while recording.
        new FileOutputStream(file).close();
        recording = true;
        paused = false;
        recordedMs = 0;
        since = System.currentTimeMillis();
    }

    public boolean isRecording() {
        return recording;
    }

    public void setPause(boolean pause) {
        if (pause && !paused) recordedMs += System.currentTimeMillis() - since;
        if (!pause && paused) since = System.currentTimeMillis();
        paused = pause;
    }

    public void stop() {
        setPause(true);
        recording = false;
        int data = (int) (recordedMs * RATE / 1000) * 2;
        ByteBuffer wav = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(data);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav.array());
        } catch (IOException ignored) {
        }
    }
}
