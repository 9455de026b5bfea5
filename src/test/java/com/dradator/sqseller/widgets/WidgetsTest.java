/*
 * Exercises custom widgets under Robolectric: the dialog builder, loading dialog and toast helper,
 * a frame-animation view, rounded and shadowed layouts, height-limited list views and an image
 * span. Each test builds its views on a fresh Activity from setUp. Private state is read by
 * reflection through field. drawOn forces a measure, layout and draw onto an in-memory bitmap, so
 * drawing code runs without a screen; those draws only need to finish without throwing.
 */
package com.dradator.sqseller.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradator.sqseller.R;
import com.dradator.sqseller.utils.GlobalUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Looks only at fields declared by the object's own runtime class, so it cannot reach fields
     * of a superclass.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static int exactly(int px) {
        return View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY);
    }

    private static void drawOn(View v, int w, int h) {
        v.measure(exactly(w), exactly(h));
        v.layout(0, 0, w, h);
        v.draw(new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void ymatouDialogReportsTheButtonAndClearsItsData() {
        // An array lets the anonymous listener append to a value the test then reads, recording
        // callbacks in the order they arrive.
        final String[] clicks = {""};
        YmatouDialog.Listener listener = new YmatouDialog.Listener() {
            public void onClick(View v, YmatouDialog.ClickType type) { clicks[0] += type + "," + getData() + ";"; }
            public void onDismiss() { clicks[0] += "dismiss;"; }
        };
        YmatouDialog.createBuilder(activity).setTitle("标题").setData("d").setListener(listener).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("标题", text(dialog.getWindow().getDecorView(), R.id.title_view));
        // The builder without an int argument hides the confirm button and leaves cancel to click.
        assertEquals(View.GONE, dialog.findViewById(R.id.confirm_view).getVisibility());
        dialog.findViewById(R.id.cancel_view).performClick();
        // Runs pending main-looper work so the dismissal and its callback have happened before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The click is reported with the builder's data before the dismiss callback.
        assertEquals("CANCEL,d;dismiss;", clicks[0]);

        // With the argument 1 the whole operation bar is hidden, yet confirm still reports a
        // click; this dialog got no setData, so the same listener now sees null rather than the
        // earlier "d".
        YmatouDialog.createBuilder(activity, 1).setListener(listener).show();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.operation_bar).getVisibility());
        dialog.findViewById(R.id.confirm_view).performClick();
        assertTrue(clicks[0].endsWith("CONFIRM,null;"));
    }

    @Test
    public void loadingDialogSpinsWhileShown() {
        LoadingDialog dialog = LoadingDialog.show(activity);
        assertTrue(dialog.isShowing());
        ImageView progress = dialog.findViewById(R.id.progressView);
        // The progress image carries an animation only while the dialog is showing; dismiss clears
        // it.
        assertNotNull(progress.getAnimation());
        assertEquals("正在加载...", text(dialog.getWindow().getDecorView(), R.id.tipTextView));
        dialog.dismiss();
        assertFalse(dialog.isShowing());
        assertNull(progress.getAnimation());
    }

    @Test
    public void toastShowsTheTextCenteredAndSkipsEmptyText() {
        // The toast uses its own layout with a text view and centered gravity.
        GlobalUtil.shortToast("已保存");
        assertEquals("已保存", text(ShadowToast.getLatestToast().getView(), R.id.text));
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
        GlobalUtil.longToast("");
        // The empty long toast is never shown, so the count stays at the one toast above.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void dotLoadingLoopsWhileVisibleAndRestsOnFrameZero() {
        DotLoadingAnimView view = new DotLoadingAnimView(activity);
        activity.setContentView(view);
        AnimationDrawable frames = (AnimationDrawable) ((ImageView) view.findViewById(R.id.iv_magic_three_anim_view)).getDrawable();
        // Attaching the view starts its 26-frame animation; 60 ms of looper time moves it off
        // frame 0.
        assertEquals(26, frames.getNumberOfFrames());
        assertTrue(frames.isRunning());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        assertNotSame(frames.getFrame(0), frames.getCurrent());
        view.setVisibility(View.GONE);
        // Hiding the view stops the animation and rewinds it to frame 0.
        assertFalse(frames.isRunning());
        assertSame(frames.getFrame(0), frames.getCurrent());
        view.measure(exactly(500), exactly(500));
        float d = activity.getResources().getDisplayMetrics().density;
        // The exact 500-pixel spec is ignored in favour of 48 by 12 dp, rounded to the nearest
        // pixel; at density 2 that is 96 by 24.
        assertEquals((int) (48 * d + 0.5f), view.getMeasuredWidth());
        assertEquals((int) (12 * d + 0.5f), view.getMeasuredHeight());
    }

    @Test
    public void roundLayoutReadsItsAttributesAndClips() throws Exception {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.roundBorderColor, "#ff0000")
                .addAttribute(R.attr.roundBorderWidth, "4px")
                .addAttribute(R.attr.roundClipBackground, "false")
                .addAttribute(R.attr.roundBottomLeftRadius, "1px")
                .addAttribute(R.attr.roundTopLeftRadius, "2px")
                .addAttribute(R.attr.roundBottomRightRadius, "3px")
                .addAttribute(R.attr.roundTopRightRadius, "5px")
                .build();
        RoundLayout round = new RoundLayout(activity, attrs);
        // Radii are stored as x,y pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so the attributes 2, 5, 3 and 1 give {2,2,5,5,3,3,1,1}.
        assertArrayEquals(new float[]{2, 2, 5, 5, 3, 3, 1, 1}, (float[]) field(round, "radiusArray"), 0);
        // "#ff0000" becomes opaque 0xffff0000 and "4px" an integer 4.
        assertEquals(0xffff0000, field(round, "borderColor"));
        assertEquals(4, field(round, "borderWidth"));
        assertEquals(false, field(round, "isClipBackground"));
        round.setBackgroundColor(0xff00ff00);
        round.addView(new View(activity));
        // Draws with a background and a child while background clipping is turned off.
        drawOn(round, 100, 40);

        AttributeSet circle = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.roundShape, "circle")
                .addAttribute(R.attr.roundRadius, "7px")
                .addAttribute(R.attr.roundTopLeftRadius, "2px")
                .build();
        RoundFrameLayout frame = new RoundFrameLayout(activity, circle);
        // For the circle shape, roundRadius fills all eight slots, and the 2px top-left radius is
        // not applied.
        assertArrayEquals(new float[]{7, 7, 7, 7, 7, 7, 7, 7}, (float[]) field(frame, "radiusArray"), 0);
        frame.measure(exactly(80), exactly(120));
        // Measured at 80 by 120, the circle takes the larger side, 120, as its width and then
        // resets every radius to half of it, 60.
        assertEquals(120, frame.getMeasuredWidth());
        assertArrayEquals(new float[]{60, 60, 60, 60, 60, 60, 60, 60}, (float[]) field(frame, "radiusArray"), 0);
        frame.setBackgroundColor(0xff00ff00);
        drawOn(frame, 120, 120);
    }

    @Test
    public void shadowLayoutPadsForTheShadowWithItsColors() throws Exception {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.shadowRadius, "10px")
                .addAttribute(R.attr.shadowDx, "2px")
                .addAttribute(R.attr.shadowDy, "4px")
                .addAttribute(R.attr.shadowBackColor, "#112233")
                .addAttribute(R.attr.shadowColor, "#445566")
                .build();
        ShadowLayout shadow = new ShadowLayout(activity, attrs);
        // The expected padding is half the radius, 5, minus dx or dy on the left and top (3, 1)
        // and plus them on the right and bottom (7, 9).
        assertEquals(3, shadow.getPaddingLeft());
        assertEquals(1, shadow.getPaddingTop());
        assertEquals(7, shadow.getPaddingRight());
        assertEquals(9, shadow.getPaddingBottom());
        // Six-digit colors are read as opaque, so #112233 is stored as 0xff112233.
        assertEquals(0xff112233, field(shadow, "mBgColor"));
        assertEquals(0xff445566, field(shadow, "mShadowColor"));
        drawOn(shadow, 100, 50);

        final boolean[] drawn = {false};
        FrameLayout parent = new FrameLayout(activity);
        // A ShadowLayout built from code alone still has onDraw called when its parent draws,
        // which a plain ViewGroup without a background would skip.
        parent.addView(new ShadowLayout(activity) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawn[0] = true;
            }
        });
        drawOn(parent, 100, 50);
        assertTrue(drawn[0]);
    }

    @Test
    public void squareFrameLayoutFollowsItsWidth() {
        SquareFrameLayout square = new SquareFrameLayout(activity);
        square.measure(exactly(90), exactly(300));
        // The height follows the 90-pixel width and ignores the exact 300-pixel spec.
        assertEquals(90, square.getMeasuredHeight());
    }

    /**
     * Gives the list count null items, each shown as a 30-pixel row with no divider, so all rows
     * together are 30 × count pixels tall.
     */
    private static ListView rows(ListView list, int count) {
        list.setDividerHeight(0);
        list.setAdapter(new ArrayAdapter<String>(list.getContext(), 0, new String[count]) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = new View(parent.getContext());
                v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 30));
                return v;
            }
        });
        return list;
    }

    @Test
    public void calListViewMeasuresEveryRowInAScrollView() {
        ListView list = rows(new CalListView(activity), 5);
        // Under an unspecified height a plain ListView measures about one row; this one reports
        // all five, 5 × 30 = 150.
        list.measure(exactly(200), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(150, list.getMeasuredHeight());
    }

    @Test
    public void limitHeightListViewCapsAtMaxHeight() {
        LimitHeightListView list = (LimitHeightListView) rows(new LimitHeightListView(activity), 10);
        list.setMaxHeight(100);
        // Ten rows need 300 pixels. A 100 max height caps them under a 1000 bound, a tighter 60
        // bound wins over the max, and with no max set the 100 bound alone limits them.
        list.measure(exactly(200), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        assertEquals(100, list.getMeasuredHeight());
        list.measure(exactly(200), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.AT_MOST));
        assertEquals(60, list.getMeasuredHeight());
        LimitHeightListView unset = (LimitHeightListView) rows(new LimitHeightListView(activity), 10);
        unset.measure(exactly(200), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
        assertEquals(100, unset.getMeasuredHeight());
    }

    @Test
    public void imageLabelSpanScalesTheImageToTheTextHeight() {
        ShapeDrawable image = new ShapeDrawable();
        image.setIntrinsicWidth(40);
        image.setIntrinsicHeight(20);
        Paint paint = new Paint() {
            @Override
            public void getTextBounds(String text, int start, int end, Rect bounds) {
                bounds.set(0, -30, 50, 0);
            }
        };
        ImageLabelSpan span = new ImageLabelSpan(image).setMargin(3, 4);
        // The text bounds are 30 tall against a 20-pixel image, a scale of 1.5, so the image is 60
        // wide; margins 3 and 4 bring that to 67. Ratio 2 doubles the scale to 3 and the width to
        // 120.
        assertEquals(60 + 7, span.getSize(paint, "标签Ag", 0, 2, null));
        span.setRatio(2f);
        assertEquals(120 + 7, span.getSize(paint, "标签Ag", 0, 2, null));
        final float[] moved = new float[4];
        span.draw(new Canvas() {
            @Override
            public void translate(float dx, float dy) { moved[0] = dx; moved[1] = dy; }
            @Override
            public void scale(float sx, float sy) { moved[2] = sx; moved[3] = sy; }
        }, "标签Ag", 0, 2, 10, 0, 50, 60, paint);
        // Drawing at x 10 moves right by the left margin to 13 and scales by that same factor, 3,
        // on both axes.
        assertArrayEquals(new float[]{13, 5, 3, 3}, moved, 0);
    }
}
