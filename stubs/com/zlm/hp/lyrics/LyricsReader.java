// Stand-in for the hp lyrics library (not served here): reads a lyrics file written in the layout
// that LyricsIOUtils describes, and keeps the timing offset (ms) that its offset tag gives.
package com.zlm.hp.lyrics;

import com.zlm.hp.lyrics.model.LyricsInfo;
import com.zlm.hp.lyrics.model.LyricsLineInfo;
import com.zlm.hp.lyrics.model.LyricsTag;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LyricsReader {
    private static final Pattern TAG = Pattern.compile("\\[(\\w+):(.*)]");
    private static final Pattern LINE = Pattern.compile("\\[(\\d+),(\\d+)](.*)");
    private LyricsInfo lyricsInfo = new LyricsInfo();
    private String lrcFilePath;
    private long offset;

    public void loadLrc(File file) {
        lrcFilePath = file.getPath();
        lyricsInfo = new LyricsInfo();
        try {
            for (String text : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                Matcher line = LINE.matcher(text);
                Matcher tag = TAG.matcher(text);
                if (line.matches()) {
                    int start = Integer.parseInt(line.group(1));
                    lyricsInfo.getLyricsLineInfos().add(
                            new LyricsLineInfo(start, start + Integer.parseInt(line.group(2)), line.group(3)));
                } else if (tag.matches()) {
                    lyricsInfo.getLyricsTags().put(tag.group(1), tag.group(2));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Object tagOffset = lyricsInfo.getLyricsTags().get(LyricsTag.TAG_OFFSET);
        offset = tagOffset == null ? 0 : Long.parseLong(tagOffset.toString());
    }

    public LyricsInfo getLyricsInfo() {
        return lyricsInfo;
    }

    public String getLrcFilePath() {
        return lrcFilePath;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public long getPlayOffset() {
        return offset;
    }
}
