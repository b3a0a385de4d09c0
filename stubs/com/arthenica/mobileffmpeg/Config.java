// Stand-in for mobile-ffmpeg's com.arthenica.mobileffmpeg.Config: return codes, the statistics
// callback, cancelling and the output of the last command. The executions themselves run Debian's
// ffmpeg program (see FFmpeg).
package com.arthenica.mobileffmpeg;

import android.util.Log;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Config {
    public static final String TAG = "mobile-ffmpeg";
    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;

    static volatile StatisticsCallback statisticsCallback;
    static volatile String lastCommandOutput = "";
    /** Running ffmpeg processes by execution id. */
    static final Map<Long, Process> running = new ConcurrentHashMap<>();
    /** Executions cancelled while running; they end with RETURN_CODE_CANCEL. */
    static final Set<Long> cancelled = ConcurrentHashMap.newKeySet();

    public static void enableStatisticsCallback(StatisticsCallback statisticsCallback) {
        Config.statisticsCallback = statisticsCallback;
    }

    /** Stops the execution with this id, or every running execution for 0. */
    public static void nativeFFmpegCancel(long executionId) {
        for (Map.Entry<Long, Process> entry : running.entrySet()) {
            if (executionId == 0 || entry.getKey() == executionId) {
                cancelled.add(entry.getKey());
                entry.getValue().destroy();
            }
        }
    }

    /** Writes what the last finished command printed to the log, with the given priority. */
    public static void printLastCommandOutput(int logPriority) {
        Log.println(logPriority, TAG, lastCommandOutput);
    }
}
