package com.evraria.module_main.utils

/**
 * FFmpeg commands for RxFFmpegInvoke; each overwrites its output.
 */
object FFmpegUtil {
    /**
     * -t takes a length, not an end time. A start of 5 and an end of 20 give "-ss 5 -t 15".
     */
    fun cutAudio(path: String, startSecond: Int, endSecond: Int, out: String) =
        arrayOf("ffmpeg", "-y", "-i", path, "-ss", "$startSecond", "-t", "${endSecond - startSecond}", out)

    /** The second after the first. */
    fun jointAudio(first: String, second: String, out: String) =
        arrayOf("ffmpeg", "-y", "-i", first, "-i", second, "-filter_complex", "[0:a][1:a]concat=n=2:v=0:a=1", out)

    /** Both at once, as long as the longer. */
    fun mixAudio(first: String, second: String, out: String) =
        arrayOf("ffmpeg", "-y", "-i", first, "-i", second, "-filter_complex", "amix=inputs=2:duration=longest", out)
}
