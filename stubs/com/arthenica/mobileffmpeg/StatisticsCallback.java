// Stand-in for mobile-ffmpeg's com.arthenica.mobileffmpeg.StatisticsCallback: receives the progress
// of the running FFmpeg execution.
package com.arthenica.mobileffmpeg;

public interface StatisticsCallback {
    void apply(Statistics statistics);
}
