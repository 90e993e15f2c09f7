// Stand-in for the hp lyrics library (not served here). Its .krc and .hrc files share one plain
// text layout: a "[tag:value]" line for each tag, then a "[start,duration]text" line for each line.
package com.zlm.hp.lyrics.utils;

import com.zlm.hp.lyrics.model.LyricsInfo;
import com.zlm.hp.lyrics.model.LyricsLineInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class LyricsIOUtils {
    /**
     * The path is ignored here, whereas the library picks its writer by the file's extension.
     */
    public static LyricsFileWriter getLyricsFileWriter(String path) {
        return new LyricsFileWriter();
    }

    public static class LyricsFileWriter {
        public boolean writer(LyricsInfo info, String path) throws IOException {
            File file = new File(path);
            File dir = file.getParentFile();
            if (dir != null) dir.mkdirs();
            try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
                for (Map.Entry<String, Object> tag : info.getLyricsTags().entrySet()) {
                    out.write("[" + tag.getKey() + ":" + tag.getValue() + "]\n");
                }
                for (LyricsLineInfo line : info.getLyricsLineInfos()) {
                    out.write("[" + line.getStartTime() + "," + (line.getEndTime() - line.getStartTime()) + "]"
                            + line.getLineLyrics() + "\n");
                }
            }
            return true;
        }
    }
}
