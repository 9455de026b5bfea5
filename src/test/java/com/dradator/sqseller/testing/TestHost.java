package com.dradator.sqseller.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradator.sqseller.R;

import com.dradator.sqseller.common.EnvironmentEntity;
import com.dradator.sqseller.common.YmatouEnvironment;
import com.dradator.sqseller.live.RecordLiveActivity;
import com.dradator.sqseller.utils.SpKit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.function.BooleanSupplier;

import sellerapi.SellerApiServer;

/** What the tests share: the seller stand-in, the Flutter side's saved user, waiting for replies. */
public final class TestHost {

    /** Starts the seller stand-in from the shipped data and points the app at it. */
    public static SellerApiServer startServer() throws Exception {
        // The path is resolved against the directory the tests run in.
        SellerApiServer server = SellerApiServer.start(new File("stubs/sellerapi/seller-data.json"));
        point(server);
        return server;
    }

    /** Points the app at a seller stand-in through the HostAddress setting. */
    public static void point(SellerApiServer server) {
        EnvironmentEntity env = new EnvironmentEntity();
        env.HostAddress = server.getHostAddress();
        YmatouEnvironment.apply(env);
    }

    /** The empty or failed page a LoadingLayout shows, null while it shows its content or loads. */
    public static TextView shownPage(ViewGroup pages) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            // The first visible TextView child is returned; children of other types are skipped.
            if (pages.getChildAt(i) instanceof TextView && pages.getChildAt(i).getVisibility() == View.VISIBLE) {
                return (TextView) pages.getChildAt(i);
            }
        }
        return null;
    }

    /** Writes the user as the Flutter side saves it after login. */
    public static void signIn(String userId, String mchId) {
        // The keys keep the "flutter." prefix under which the account code reads them.
        SpKit.write("flutter.USERID", userId);
        // The token is derived from the id: "u7" gives "token-u7".
        SpKit.write("flutter.ACCESSTOKEN", "token-" + userId);
        SpKit.write("flutter.USERINFO", "{\"mchId\":\"" + mchId + "\"}");
    }

    /** Runs the main looper until the condition holds (replies come from other threads). */
    public static void waitFor(BooleanSupplier condition) {
        // The ten-second deadline uses wall-clock time, not looper time, because replies come from
        // real threads.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idle first so that callbacks posted to the main thread run before each check. The
            // condition is checked before the deadline, so a last-moment success still passes.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The sleep gives background threads time to post their replies.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The intent RecordLiveActivity.open starts for a room of the stand-in; permissions granted. */
    public static Intent roomIntent(String liveId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecordLiveActivity.open(host, liveId);
        // The room intent may be started only after asynchronous work, so peek until it appears.
        waitFor(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        // Permissions are granted before the room is built, so its permission checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Unlike peek, this takes the intent off the queue.
        return shadowOf(host).getNextStartedActivityForResult().intent;
    }

    /** Builds the room from that intent and waits for its IM login. */
    public static ActivityController<RecordLiveActivity> openRoom(Intent intent) {
        ActivityController<RecordLiveActivity> room = Robolectric.buildActivity(RecordLiveActivity.class, intent).setup();
        // An enabled start button marks the IM login as done.
        waitFor(() -> room.get().findViewById(R.id.start_record_button).isEnabled());
        return room;
    }
}
