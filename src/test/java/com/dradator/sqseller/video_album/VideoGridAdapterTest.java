/*
 * Tests the duration limits VideoGridAdapter applies to picked videos and its minute:second
 * formatting.
 */
package com.dradator.sqseller.video_album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoGridAdapterTest {

    @Test
    public void checkVideoParamsKeepsBothBoundsInclusive() {
        // Limits are given in seconds, so 3 and 60 become 3000 and 60000 ms; both edges are
        // accepted, while one millisecond outside either is rejected with a message.
        VideoGridAdapter adapter = new VideoGridAdapter(RuntimeEnvironment.getApplication(), 3, 60);
        assertEquals("暂不支持上传3秒以内的视频", adapter.checkVideoParams(video(2999)));
        assertNull(adapter.checkVideoParams(video(3000)));
        assertNull(adapter.checkVideoParams(video(60000)));
        assertEquals("暂不支持上传60秒以上的视频", adapter.checkVideoParams(video(60001)));
        // The picker's "no limit" max must not overflow into a negative bound.
        VideoGridAdapter unlimited = new VideoGridAdapter(RuntimeEnvironment.getApplication(), 0, Integer.MAX_VALUE);
        // Ten hours is 36,000,000 ms and still passes the unlimited adapter.
        assertNull(unlimited.checkVideoParams(video(10 * 3600_000L)));
    }

    @Test
    public void timeParseGivesMinutesAndSeconds() {
        assertEquals("00:00", VideoGridAdapter.timeParse(0));
        // Durations round to the nearest second: 1500 ms gives 00:02 and 59600 ms gives 01:00,
        // while 754000 ms is 12 min 34 s.
        assertEquals("00:02", VideoGridAdapter.timeParse(1500));
        assertEquals("01:05", VideoGridAdapter.timeParse(65000));
        assertEquals("12:34", VideoGridAdapter.timeParse(754000));
        assertEquals("01:00", VideoGridAdapter.timeParse(59600));
    }

    private static VideoEntity video(long durationMs) {
        VideoEntity video = new VideoEntity();
        video.duration = durationMs;
        return video;
    }
}
