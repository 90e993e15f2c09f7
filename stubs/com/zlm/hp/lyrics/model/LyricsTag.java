// Stand-in for the hp lyrics library (not served here): the tag names of a lyrics file.
package com.zlm.hp.lyrics.model;

public class LyricsTag {
    public static final String TAG_OFFSET = "offset";
}
