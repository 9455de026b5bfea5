/*
 * Exercises the live room's end drawer inside a real RecordLiveActivity backed by the local fake
 * seller API server. The tests cover loading the hit list, reloading on pull and after a
 * 180-second pause, the one-time guide swing once the live has started, and adding the drawer
 * fragment to an ordinary container. A second server with no rooms is swapped in whenever a
 * request must fail, so the error page and its retry can be checked. `point` redirects the app
 * between servers while the room stays open.
 */
package com.dradator.sqseller.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.dradator.sqseller.R;
import com.dradator.sqseller.live.widget.LiveDrawer;
import com.dradator.sqseller.testing.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.StringReader;
import java.lang.reflect.Method;
import java.time.Duration;

import sellerapi.SellerApiServer;

@RunWith(RobolectricTestRunner.class)
public class LiveDrawerTest {
    private SellerApiServer server;
    private RecordLiveActivity room;
    private DrawerLayout drawer;
    private View drawerView;
    /**
     * Server with no rooms, started only by the test that needs failures; stop() shuts it down
     * only when it exists.
     */
    private SellerApiServer none;

    @Before
    public void openRoom() throws Exception {
        server = TestHost.startServer();
        TestHost.signIn("u1", "m1");
        room = TestHost.openRoom(TestHost.roomIntent("1001")).get();
        drawer = room.findViewById(R.id.drawerLayout);
        drawerView = room.findViewById(R.id.liveDrawer);
    }

    @After
    public void stop() {
        server.stop();
        if (none != null) {
            none.stop();
        }
    }

    @Test
    public void hitListLoadsAtMostOnceIn180sAndOnPull() throws Exception {
        ListView hits = room.findViewById(R.id.lvProduct);
        // The fake server's data holds three hit products for room 1001.
        TestHost.waitFor(() -> hits.getCount() == 3);
        // The refresh time is shown as a full date-and-time string.
        assertTrue(((TextView) room.findViewById(R.id.tvTime)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        View first = hits.getAdapter().getView(0, null, hits);
        assertEquals("256", ((TextView) first.findViewById(R.id.tvCount)).getText().toString());
        assertEquals("2", ((TextView) first.findViewById(R.id.tvIndex)).getText().toString());

        // Requests for room 1001 against this server fail with "直播间不存在".
        none = SellerApiServer.start(new StringReader("{\"rooms\":[]}"));
        TestHost.point(none);
        drawer.openDrawer(drawerView, false);
        assertEquals(View.VISIBLE, room.findViewById(R.id.refresh_lay).getVisibility());
        // A pull reloads straight away, so the error page appears even though the list loaded
        // moments ago.
        pull(room.findViewById(R.id.refresh_lay));
        TestHost.waitFor(() -> "直播间不存在\n点击重试".equals(page()));
        TestHost.point(server);
        // Retry goes to the real server again, so the page must vanish and the three rows return.
        clickPage();
        TestHost.waitFor(() -> page() == null && hits.getCount() == 3);

        drawer.closeDrawer(drawerView, false);
        // Advances the main looper by 180 seconds so the next opening is outside the reload
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180));
        TestHost.point(none);
        drawer.openDrawer(drawerView, false);
        // Opening the drawer again must fetch anew, which the empty server answers with the error
        // page.
        TestHost.waitFor(() -> "直播间不存在\n点击重试".equals(page()));
    }

    @Test
    public void guideSwingsTheDrawerOncePerInstall() {
        // The drawer stays locked closed until the live starts.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.END));
        room.findViewById(R.id.start_record_button).performClick();
        TestHost.waitFor(() -> server.getRoomState("1001") == 1);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.END));
        View guide = room.findViewById(R.id.drawerGuideLayer);
        // The guide appears after a delay; 1500 ms of looper time is enough for it to show and for
        // the drawer to peek out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertTrue(drawer.isDrawerVisible(Gravity.END));
        // Opening the drawer fully hides the guide layer.
        drawer.openDrawer(drawerView, false);
        assertEquals(View.GONE, guide.getVisibility());
        drawer.closeDrawer(drawerView, false);

        ((LiveDrawer) room.getSupportFragmentManager().findFragmentById(R.id.liveDrawer)).showGuideLayer(drawer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.GONE, guide.getVisibility());
        assertFalse(drawer.isDrawerVisible(Gravity.END));
    }

    @Test
    public void drawerAddsToAContainerLikeAnyFragment() {
        FrameLayout box = new FrameLayout(room);
        box.setId(View.generateViewId());
        ((ViewGroup) room.findViewById(android.R.id.content)).addView(box);
        // commitNow attaches the fragment synchronously, so its view can be checked on the next
        // line.
        room.getSupportFragmentManager().beginTransaction().add(box.getId(), new LiveDrawer()).commitNow();
        assertEquals(1, box.getChildCount());
        assertTrue(box.getChildAt(0).findViewById(R.id.lvProduct) instanceof ListView);
    }

    /**
     * Fakes a downward drag from y=10 to y=450 in 100-pixel moves (50, 150, 250, 350, 450) over
     * 500 ms, far enough to trigger a refresh.
     */
    private static void pull(ViewGroup view) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 50; y <= 450; y += 100) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, 450, 0));
        // Robolectric steps view animations but never calls View.onAnimationEnd: end the spinner's here
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        // onAnimationEnd is a protected View method, so reflection needs setAccessible to call it.
        end.setAccessible(true);
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof ImageView) {
                end.invoke(view.getChildAt(i));
            }
        }
    }

    /**
     * Text of the page shown over the list, or null when no page is showing.
     */
    private String page() {
        return shownPage() == null ? null : shownPage().getText().toString();
    }

    private void clickPage() {
        shownPage().performClick();
    }

    private TextView shownPage() {
        return TestHost.shownPage(room.findViewById(R.id.llLoading));
    }
}
