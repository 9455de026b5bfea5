package com.dradator.sqseller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dradator.sqseller.live.RecordLiveActivity;
import com.dradator.sqseller.testing.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandInHost;
import sellerapi.SellerApiServer;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void openLiveOpensTheRoom() throws Exception {
        SellerApiServer server = TestHost.startServer();
        TestHost.signIn("u1", "m1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        StandInHost registrar = new StandInHost(host);
        LivePlugin.registerWith(registrar);
        final Object[] reply = {"none"};
        Map<String, Object> args = new HashMap<>();
        args.put("liveId", "1001");
        args.put("couponEnable", true);
        registrar.invoke("live_plugin", "openLive", args, new MethodChannel.Result() {
            public void success(Object r) { reply[0] = r; }
            public void error(String c, String m, Object d) { reply[0] = "error " + m; }
            public void notImplemented() { reply[0] = "notImplemented"; }
        });
        TestHost.waitFor(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecordLiveActivity room = Robolectric.buildActivity(RecordLiveActivity.class, intent).setup().get();
        TestHost.waitFor(() -> room.findViewById(R.id.start_record_button).isEnabled());
        System.out.println("ID: " + ((TextView) room.findViewById(R.id.live_id_view)).getText());
        room.findViewById(R.id.start_record_button).performClick();
        TestHost.waitFor(() -> server.getRoomState("1001") == 1);
        System.out.println("status: " + ((TextView) room.findViewById(R.id.live_status_view)).getText());
        room.onBackPressed();
        server.stop();
    }
}
