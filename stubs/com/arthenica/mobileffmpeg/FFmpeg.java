// Stand-in for mobile-ffmpeg's com.arthenica.mobileffmpeg.FFmpeg (its native Android binaries cannot
// run here): each execution runs Debian's ffmpeg program (/usr/bin/ffmpeg) with the same arguments,
// plus -nostdin so it never waits for input (an existing output without -y then fails, as in the
// library), on a background thread.
// Threading: the ExecuteCallback and the statistics are delivered on the main looper. The app's
// callbacks in d.l.a.b0 (MuteVideoCallback, TrimResultCallback...) touch views, toasts and finish()
// directly, and the editor's post to the main looper or use runOnUiThread either way, so the main
// thread suits all of them (and lets Robolectric tests receive them by idling the main looper).
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {
    static final AtomicLong executionIdCounter = new AtomicLong(3000);
    private static final String PROGRAM = "/usr/bin/ffmpeg";

    /** Starts ffmpeg with these arguments and returns the execution id at once. */
    public static long executeAsync(String[] arguments, final ExecuteCallback executeCallback) {
        final long executionId = executionIdCounter.incrementAndGet();
        final Handler main = new Handler(Looper.getMainLooper());
        List<String> command = new ArrayList<>();
        command.add(PROGRAM);
        command.add("-nostdin");
        command.addAll(Arrays.asList(arguments));
        final Process process;
        try {
            process = new ProcessBuilder(command).redirectErrorStream(true)
                    .redirectInput(new File("/dev/null")).start();
        } catch (IOException e) {
            Config.lastCommandOutput = e.toString();
            main.post(() -> executeCallback.apply(executionId, 1));
            return executionId;
        }
        Config.running.put(executionId, process);
        new Thread(() -> {
            int returnCode = run(process, main);
            Config.running.remove(executionId);
            if (Config.cancelled.remove(executionId)) {
                returnCode = Config.RETURN_CODE_CANCEL;
            }
            final int rc = returnCode;
            main.post(() -> executeCallback.apply(executionId, rc));
        }, "ffmpeg-" + executionId).start();
        return executionId;
    }

    /** Reads the output, posting a Statistics for each progress line, and returns the exit code. */
    private static int run(Process process, Handler main) {
        StringBuilder output = new StringBuilder();
        StringBuilder line = new StringBuilder();
        try (Reader reader = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)) {
            int c;
            while ((c = reader.read()) != -1) {
                output.append((char) c);
                // progress lines end with '\r', log lines with '\n'
                if (c != '\r' && c != '\n') {
                    line.append((char) c);
                    continue;
                }
                final Statistics statistics = line.indexOf("time=") >= 0 ? Statistics.parse(line.toString()) : null;
                line.setLength(0);
                if (statistics != null) {
                    main.post(() -> {
                        StatisticsCallback callback = Config.statisticsCallback;
                        if (callback != null) {
                            callback.apply(statistics);
                        }
                    });
                }
            }
            int exitCode = process.waitFor();
            Config.lastCommandOutput = output.toString();
            return exitCode;
        } catch (IOException | InterruptedException e) {
            process.destroy();
            Config.lastCommandOutput = output.append(e).toString();
            return 1;
        }
    }
}
