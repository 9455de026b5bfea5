package com.dradator.sqseller.live.utils;

public class TCUtils {

    /**
     * Converts a bar position (0..maxSeek) to a level in 0..max, rounded so that a level set as
     * level * maxSeek / max comes back unchanged.
     */
    public static int filtNumber(int max, int maxSeek, int curSeek) {
        // With maxSeek 100 and max 5, curSeek 61 gives round(3.05) = 3.
        int level = Math.round(curSeek * max / (float) maxSeek);
        return Math.max(0, Math.min(max, level));
    }
}
