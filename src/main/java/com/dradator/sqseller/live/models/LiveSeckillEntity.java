/*
 * One seckill activity on a live product: id, start and end times, state, price range and stock,
 * with display helpers for start time, duration, price and a state label. Equality goes by
 * LiveActivityId alone.
 */
package com.dradator.sqseller.live.models;

import com.dradator.sqseller.live.utils.LiveUtils;

public class LiveSeckillEntity {

    public String LiveActivityId;
    public long ActivityStartTime;
    public long ActivityEndTime;
    public int ActivityState;
    public double MinPrice;
    public double MaxPrice;
    public String ActivityStock;
    private String ActivityStateText;

    public String getFormatString() {
        // Formats the start time with an HH:mm pattern through LiveUtils.
        return LiveUtils.formatGMT8Date(ActivityStartTime, "HH:mm");
    }

    public long getEndTime() {
        return ActivityEndTime;
    }

    public String getDuration() {
        long duration = ActivityEndTime - ActivityStartTime;
        // Times are in milliseconds; e.g. a 150000 ms span gives 2 minutes and 30 seconds, shown
        // as 2’30’’.
        long minutes = duration / 60 / 1000;
        long seconds = duration % 60000 / 1000;

        return minutes + "’" + seconds + "’’";
    }

    public String getWrapPrice() {
        String priceTag = "¥";
        // Equal bounds give a single price; doubles print in Java's default form, e.g. 99.0 rather
        // than 99.
        if (MinPrice == MaxPrice) {
            return priceTag + MinPrice;
        }

        return priceTag + MinPrice + " ~ " + MaxPrice;
    }

    public String getStatusLabel() {
        String label = "";

        // Any state other than 1 to 4, including 0, leaves the label empty.
        switch (ActivityState) {
            case 1:
                label = "已结束";
                break;

            case 2:
                label = "进行中";
                break;

            case 3:
                label = "即将开始";
                break;

            case 4:
                label = "未开始";
                break;
        }

        return label;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;

        if (o instanceof LiveSeckillEntity) {
            LiveSeckillEntity other = (LiveSeckillEntity)o;

            // Only LiveActivityId is compared; times, state and prices may differ.
            return other.LiveActivityId.equals(LiveActivityId);
        }
        return false;
    }
}
