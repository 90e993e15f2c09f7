// Stand-in for the hp lyrics library (not served here): one line of lyrics and its times in ms.
package com.zlm.hp.lyrics.model;

public class LyricsLineInfo {
    private final int startTime;
    private final int endTime;
    private final String lineLyrics;

    public LyricsLineInfo(int startTime, int endTime, String lineLyrics) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.lineLyrics = lineLyrics;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public String getLineLyrics() {
        return lineLyrics;
    }
}
