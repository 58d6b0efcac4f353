/*
 * Queues ffmpeg runs on one background thread and reports each run's progress as messages to a
 * Handler; the handler's looper decides which thread receives them. Each call to executeCommands
 * is one run. Runs queue in call order and never overlap, and the commands of one run go to
 * FFmpegCmd.execute strictly in list order.
 */
package com.frank.ffmpeg.processor;

import android.os.Handler;

import com.frank.ffmpeg.FFmpegCmd;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs ffmpeg commands in order on its own single background thread and reports to the handler:
 * 9012 when a run begins, 1002 with arg1 = percent of commands done after each command, and
 * 1112 once when the run ends. A command with a non-zero status ends the run early.
 */
public class AudioProcessor {

    public static final int MSG_BEGIN = 9012;
    public static final int MSG_PROGRESS = 1002;
    public static final int MSG_FINISH = 1112;

    private final Handler handler;
    /**
     * A single worker, so a later run starts only after the earlier one has sent its finish
     * message.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public AudioProcessor(Handler handler) {
        this.handler = handler;
    }

    /**
     * Runs a single command.
     */
    public void executeCommand(String[] command) {
        executeCommands(Collections.singletonList(command));
    }

    /**
     * Runs the commands one after another; the rest are skipped after a failure.
     */
    public void executeCommands(final List<String[]> commands) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(MSG_BEGIN).sendToTarget();
                // An empty list sends only the begin and finish messages, and the loop never
                // divides by zero.
                int total = commands.size();
                for (int i = 0; i < total; i++) {
                    int status = FFmpegCmd.execute(commands.get(i));
                    if (status != 0) {
                        break;
                    }
                    // Integer percent after each command: with three commands the reports are 33,
                    // 66 and 100. A failed command breaks out before this line, so it gets no
                    // report.
                    handler.obtainMessage(MSG_PROGRESS, (i + 1) * 100 / total, 0).sendToTarget();
                }
                handler.obtainMessage(MSG_FINISH).sendToTarget();
            }
        });
    }
}
