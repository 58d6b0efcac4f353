/*
 * Pure builders: each method returns a fresh argument array and runs nothing. Inputs are read with
 * -i, -vn drops any video stream, and the output path is always the last argument. -y makes ffmpeg
 * overwrite an existing output instead of waiting for an answer.
 */
package com.frank.ffmpeg.download;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds ffmpeg argument arrays for FFmpegCmd.execute. Each array starts with "ffmpeg", "-y".
 * Where no codec is given, ffmpeg picks the default one for the output file's extension.
 */
public class FFmpegCommands {

    /**
     * Re-encodes the audio of in as mp3 at 44100 Hz stereo, so the results can be joined.
     */
    public static String[] convertToMp3(String in, String out) {
        // libmp3lame with a fixed rate and channel count gives every file the same stream layout.
        return new String[]{"ffmpeg", "-y", "-i", in, "-vn", "-acodec", "libmp3lame",
                "-ar", "44100", "-ac", "2", out};
    }

    /**
     * Joins the audio of the inputs in order with the concat filter into out.
     */
    public static String[] concat(List<String> inputs, String out) {
        List<String> cmd = new ArrayList<>();
        cmd.add("ffmpeg");
        cmd.add("-y");
        StringBuilder filter = new StringBuilder();
        for (int i = 0; i < inputs.size(); i++) {
            cmd.add("-i");
            cmd.add(inputs.get(i));
            // For two inputs the filter becomes [0:a][1:a]concat=n=2:v=0:a=1[out]. That is one
            // audio pad per input in list order, no video, and one labelled audio output.
            filter.append("[").append(i).append(":a]");
        }
        filter.append("concat=n=").append(inputs.size()).append(":v=0:a=1[out]");
        cmd.add("-filter_complex");
        cmd.add(filter.toString());
        cmd.add("-map");
        // Mapping [out] makes the filter result the only stream written to out.
        cmd.add("[out]");
        cmd.add(out);
        return cmd.toArray(new String[0]);
    }

    /**
     * Cuts durationSeconds of audio beginning at startSeconds.
     */
    public static String[] cut(String in, int startSeconds, int durationSeconds, String out) {
        // -ss and -t placed before -i apply to the input, so ffmpeg seeks there and reads only
        // durationSeconds. For example, cut(in, 10, 30, out) keeps 0:10 to 0:40.
        return new String[]{"ffmpeg", "-y", "-ss", String.valueOf(startSeconds),
                "-t", String.valueOf(durationSeconds), "-i", in, "-vn", out};
    }

    /**
     * Writes only the audio track of in; the codec follows out's extension (.aac gives AAC,
     * .mp3 gives mp3).
     */
    public static String[] extract(String in, String out) {
        return new String[]{"ffmpeg", "-y", "-i", in, "-vn", out};
    }

    /**
     * Mixes background under source; the result is as long as source.
     */
    public static String[] mixAudio(String source, String background, String out) {
        // duration=first ends the mix with input 0: a longer background is cut off, and a shorter
        // one leaves the tail without background.
        return new String[]{"ffmpeg", "-y", "-i", source, "-i", background,
                "-filter_complex", "[0:a][1:a]amix=inputs=2:duration=first[out]",
                "-map", "[out]", out};
    }

    /**
     * Changes the tempo by factor (0.5 to 2) without changing the pitch.
     */
    public static String[] changeSpeed(String in, String out, float factor) {
        // Float concatenation always uses a dot, so 1.5f gives atempo=1.5 on any locale.
        return new String[]{"ffmpeg", "-y", "-i", in, "-vn",
                "-filter:a", "atempo=" + factor, out};
    }

    /**
     * Converts the audio of in to the format named by out's extension (mp3, m4a, wav, aac).
     */
    public static String[] transformAudio(String in, String out) {
        return new String[]{"ffmpeg", "-y", "-i", in, "-vn", out};
    }
}
