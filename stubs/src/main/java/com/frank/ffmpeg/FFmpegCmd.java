// Stand-in for the app's native FFmpeg binding, which is not available here: runs the machine's
// ffmpeg binary (Debian's package, on PATH) with the same arguments and returns its exit status.
package com.frank.ffmpeg;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class FFmpegCmd {

    /** Runs commands (commands[0] is "ffmpeg"); returns the exit status, or -1 if it cannot run. */
    public static int execute(String[] commands) {
        if (commands == null || commands.length == 0) {
            return -1;
        }
        ProcessBuilder builder = new ProcessBuilder(Arrays.asList(commands))
                .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")))
                .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .redirectError(ProcessBuilder.Redirect.DISCARD);
        Process process;
        try {
            process = builder.start();
        } catch (IOException e) {
            return -1;
        }
        try {
            return process.waitFor();
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
            return -1;
        }
    }
}
