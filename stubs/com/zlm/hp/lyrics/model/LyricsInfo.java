// Stand-in for the hp lyrics library (not served here): a lyrics file's tags and lines.
package com.zlm.hp.lyrics.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LyricsInfo {
    private Map<String, Object> lyricsTags = new LinkedHashMap<>();
    private List<LyricsLineInfo> lyricsLineInfos = new ArrayList<>();

    public Map<String, Object> getLyricsTags() {
        return lyricsTags;
    }

    public void setLyricsTags(Map<String, Object> lyricsTags) {
        this.lyricsTags = lyricsTags;
    }

    public List<LyricsLineInfo> getLyricsLineInfos() {
        return lyricsLineInfos;
    }

    public void setLyricsLineInfos(List<LyricsLineInfo> lyricsLineInfos) {
        this.lyricsLineInfos = lyricsLineInfos;
    }
}
