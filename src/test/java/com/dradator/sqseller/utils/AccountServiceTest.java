/*
 * Checks that AccountService reads the login the Flutter side writes through SpKit, rebuilding the
 * singleton by reflection so each instance rereads the stored values.
 */
package com.dradator.sqseller.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradator.sqseller.testing.TestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest {

    /**
     * Nulls the private static instance so the next getInstance builds a new service from the
     * current storage.
     */
    private static AccountService fresh() throws Exception {
        Field f = AccountService.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        return AccountService.getInstance();
    }

    /**
     * Restores user u1 with mchId m1 so later tests start signed in.
     */
    @After
    public void tearDown() throws Exception {
        TestHost.signIn("u1", "m1");
        fresh();
    }

    @Test
    public void readsTheUserTheFlutterSideSaved() throws Exception {
        TestHost.signIn("u7", "m7");
        AccountService account = fresh();
        assertTrue(account.isLogined());
        assertEquals("u7", account.getUserId());
        assertEquals("token-u7", account.getAccessToken());
        assertEquals("m7", account.getMchId());
        assertEquals("m7", account.getPrimaUserId());

        // A USERINFO without mchId gives an empty mchId, and getPrimaUserId then falls back to the
        // user id.
        SpKit.write("flutter.USERINFO", "{\"nickName\":\"x\"}");
        account = fresh();
        assertEquals("", account.getMchId());
        assertEquals("u7", account.getPrimaUserId());
    }

    @Test
    public void nothingSavedIsNotLoggedIn() throws Exception {
        SpKit.write("flutter.USERID", "");
        SpKit.write("flutter.ACCESSTOKEN", "");
        SpKit.write("flutter.USERINFO", "");
        AccountService account = fresh();
        assertFalse(account.isLogined());
        assertEquals("", account.getPrimaUserId());
        // No fresh instance is built here: isLogined follows a token written after the service was
        // built.
        SpKit.write("flutter.ACCESSTOKEN", "late");
        assertTrue(account.isLogined());
    }
}
