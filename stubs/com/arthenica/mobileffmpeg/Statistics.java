// Stand-in for mobile-ffmpeg's com.arthenica.mobileffmpeg.Statistics: one progress report of an
// execution, read from a progress line ffmpeg prints to stderr
// ("frame=  48 fps=0.0 q=28.0 size=   256kB time=00:00:01.23 bitrate=... speed=2.1x").
package com.arthenica.mobileffmpeg;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Statistics {
    private static final Pattern TIME = Pattern.compile("time=\\s*(-?)(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    private final int time;

    Statistics(int time) {
        this.time = time;
    }

    /** The statistics of a progress line, or null when the line holds no time. */
    static Statistics parse(String line) {
        Matcher m = TIME.matcher(line);
        if (!m.find()) {
            return null;
        }
        double seconds = Integer.parseInt(m.group(2)) * 3600 + Integer.parseInt(m.group(3)) * 60
                + Double.parseDouble(m.group(4));
        int millis = (int) Math.round(seconds * 1000);
        return new Statistics(m.group(1).isEmpty() ? millis : -millis);
    }

    /** Position reached in the output, in milliseconds. */
    public int getTime() {
        return time;
    }
}
