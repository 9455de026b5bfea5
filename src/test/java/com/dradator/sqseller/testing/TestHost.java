package com.dradator.sqseller.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dradator.sqseller.common.EnvironmentEntity;
import com.dradator.sqseller.common.YmatouEnvironment;
import com.dradator.sqseller.utils.SpKit;

import java.io.File;
import java.util.function.BooleanSupplier;

import sellerapi.SellerApiServer;

/** What the tests share: the seller stand-in, the Flutter side's saved user, waiting for replies. */
public final class TestHost {

    /** Starts the seller stand-in from the shipped data and points the app at it. */
    public static SellerApiServer startServer() throws Exception {
        SellerApiServer server = SellerApiServer.start(new File("stubs/sellerapi/seller-data.json"));
        EnvironmentEntity env = new EnvironmentEntity();
        env.HostAddress = server.getHostAddress();
        YmatouEnvironment.apply(env);
        return server;
    }

    /** Writes the user as the Flutter side saves it after login. */
    public static void signIn(String userId, String mchId) {
        SpKit.write("flutter.USERID", userId);
        SpKit.write("flutter.ACCESSTOKEN", "token-" + userId);
        SpKit.write("flutter.USERINFO", "{\"mchId\":\"" + mchId + "\"}");
    }

    /** Runs the main looper until the condition holds (replies come from other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
