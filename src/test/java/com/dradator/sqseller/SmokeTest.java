package com.dradator.sqseller;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.dradator.sqseller.live.RecordLiveActivity;
import com.dradator.sqseller.live.models.InteractiveLiveEntity;
import com.dradator.sqseller.video_album.VideoAlbumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void opensBothScreens() {
        InteractiveLiveEntity e = new InteractiveLiveEntity();
        e.id = "1001";
        e.groupId = "g";
        Intent i = new Intent().putExtra("data://RESULT_DATA", e);
        assertNotNull(Robolectric.buildActivity(RecordLiveActivity.class, i).setup().get());
        assertNotNull(Robolectric.buildActivity(VideoAlbumActivity.class).setup().get());
    }
}
