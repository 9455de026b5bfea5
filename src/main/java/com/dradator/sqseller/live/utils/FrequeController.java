package com.dradator.sqseller.live.utils;

import android.os.SystemClock;

import java.util.LinkedList;

/**
 * 频率控制: at most count triggers within any window of the given seconds.
 */
public class FrequeController {

    private final int count;
    private final long periodMillis;
    // Times of the triggers still inside the window, oldest first.
    private final LinkedList<Long> times = new LinkedList<>();

    public FrequeController(int count, int seconds) {
        this.count = count;
        // Multiplied as long, e.g. 3 seconds gives 3000 ms.
        this.periodMillis = seconds * 1000L;
    }

    /**
     * True, and counted, while fewer than count triggers fell in the last seconds.
     */
    public boolean canTrigger() {
        // elapsedRealtime keeps counting through sleep and ignores wall-clock changes.
        long now = SystemClock.elapsedRealtime();
        // Example with count 2 and 1 s: calls at 0 and 400 ms pass, 900 ms is refused, and 1000 ms
        // passes once the 0 entry drops. Refused calls are not recorded.
        while (!times.isEmpty() && now - times.getFirst() >= periodMillis) {
            times.removeFirst();
        }
        if (times.size() >= count) {
            return false;
        }
        times.addLast(now);
        return true;
    }
}
