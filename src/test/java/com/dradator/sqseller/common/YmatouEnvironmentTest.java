/*
 * Robolectric tests of YmatouEnvironment's persisted configuration and getter defaults, and of
 * YmatouTime's server clock offset as used for chat expiry. restart clears the cached static
 * environment by reflection, so the next getter must rebuild it as after a new process start.
 * setUp and tearDown save and reapply the environment and reset the time offset, so one test's
 * changes do not carry into the next.
 */
package com.dradator.sqseller.common;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import com.dradator.sqseller.utils.SpKit;
import com.dradator.sqseller.utils.YmatouTime;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class YmatouEnvironmentTest {
    private EnvironmentEntity saved;

    @Before
    public void setUp() {
        saved = YmatouEnvironment.getInstance();
    }

    @After
    public void tearDown() throws Exception {
        // chatExpiryFollowsTheServerClock moves the offset, so it is set back to zero here.
        YmatouTime.mTimeOffset = 0;
        YmatouEnvironment.apply(saved);
    }

    private static void restart() throws Exception {
        Field f = YmatouEnvironment.class.getDeclaredField("environment");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void applyPersistsAndARestartRestoresIt() throws Exception {
        EnvironmentEntity env = new EnvironmentEntity();
        env.HostAddress = "http://seller.test:8080";
        env.MaxProductPicNum = 9;
        env.CommentMinDiaryImageWidth = 640;
        YmatouEnvironment.apply(env);
        // With the cache cleared, the values come back from what apply saved.
        restart();
        assertEquals("http://seller.test:8080", YmatouEnvironment.getHostAddress());
        assertEquals(9, YmatouEnvironment.getMaxUploadPicNum());
        assertEquals(640, YmatouEnvironment.getMinDiaryImageWidth());
        // clearEnvironment keeps the cached values until the next restart, which then falls back
        // to BASE_HOST_URL.
        YmatouEnvironment.clearEnvironment();
        assertEquals("http://seller.test:8080", YmatouEnvironment.getHostAddress());
        restart();
        assertEquals(YmatouEnvironment.BASE_HOST_URL, YmatouEnvironment.getHostAddress());
    }

    @Test
    public void gettersGiveTheirDefaults() throws Exception {
        // Stored config with out-of-range numbers and null sections; DiagnoseHost has a Path but
        // no host.
        SpKit.write("BaseConfig", "{\"MaxProductPicNum\":-2,\"ShortEdge\":-1,\"MessageCacheSpan\":0,"
                + "\"AMConfig\":null,\"FraudConfig\":null,\"SecondKillConfig\":null,\"DiagnoseHost\":{\"Path\":\"/d?id={0}&x={0}\"}}");
        restart();
        assertEquals(YmatouEnvironment.BASE_HOST_URL, YmatouEnvironment.getHostAddress());
        // A picture count of -2 reads as 0, while ShortEdge -1 below is returned unchanged.
        assertEquals(0, YmatouEnvironment.getMaxUploadPicNum());
        assertEquals(800, YmatouEnvironment.getMinDiaryImageWidth());
        assertEquals(-1, YmatouEnvironment.getVideoMinEdge());
        assertEquals("null", YmatouEnvironment.getLogisticsUrl());
        assertEquals("现在是非工作时间,您可以留言,或与管家联系.", YmatouEnvironment.getIMOnlineMsg());
        assertEquals(null, YmatouEnvironment.getSafeChatTipUrl());
        assertEquals(false, YmatouEnvironment.isCacheEnabled());
        assertEquals("seller-host.example", YmatouEnvironment.getDiagnoseHost());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev42");
        // Every {0} in the path is replaced by the device's ANDROID_ID.
        assertEquals("/d?id=dev42&x=dev42", YmatouEnvironment.getDiagnosePath());
        SpKit.write("BaseConfig", "");
        restart();
        // With an empty stored config the video edge falls back to 400 instead of the earlier -1.
        assertEquals(400, YmatouEnvironment.getVideoMinEdge());
    }

    @Test
    public void chatExpiryFollowsTheServerClock() {
        EnvironmentEntity env = new EnvironmentEntity();
        env.MessageCacheSpan = 7;
        YmatouEnvironment.apply(env);
        long hour = 3600 * 1000L;
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat(YmatouTime.DEFAULT_DATE_PATTERN);
        f.setTimeZone(java.util.TimeZone.getTimeZone("GMT+8:00"));
        // A server time one hour behind, formatted in GMT+8, sets the offset; the unparsable
        // string after it leaves that offset unchanged.
        YmatouTime.buildServerTime(f.format(new java.util.Date(System.currentTimeMillis() - hour)));
        YmatouTime.buildServerTime("not a date");
        assertEquals(System.currentTimeMillis() - hour, YmatouTime.getCurrentTime(), 2000);
        // MessageCacheSpan 7 counts days, so expiry is server time minus 7 × 24 hours, with 2 s
        // allowed for run time.
        assertEquals(System.currentTimeMillis() - hour - 7 * 24 * hour, YmatouEnvironment.getChatExpireTime(), 2000);
    }
}
