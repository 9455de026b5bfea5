/*
 * Holds a live seckill activity's state, start and end times and products, and computes how long
 * until its next time boundary.
 */
package com.dradator.sqseller.live.models;

import com.dradator.sqseller.utils.YmatouTime;

import java.util.List;

public class FloatSeckillResult {
    public String LiveActivityId;
    public int ActivityState;
    public long EndTime;
    public long StartTime;

    public List<SeckillProduct> ActivityProducts;

    public long getDuration() {
        // States 3 and 4 count down to StartTime and every other state to EndTime, in the unit of
        // YmatouTime.getCurrentTime; the result goes negative once that time has passed.
        if (ActivityState == 3 || ActivityState == 4)
            return StartTime - YmatouTime.getCurrentTime();
        else
            return EndTime - YmatouTime.getCurrentTime();
    }
}
