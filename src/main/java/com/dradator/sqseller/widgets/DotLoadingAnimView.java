/*
 * Shows a looping frame animation in a view sized to 48dp by 12dp. Construction inflates the
 * layout, builds the animation and hands it to the inner ImageView. The animation then starts
 * whenever the view becomes visible. It stops and rewinds to its first frame when the view is
 * hidden or detached. startAnim and stopAnim both check the running state, so repeated calls do
 * nothing extra.
 */
package com.dradator.sqseller.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dradator.sqseller.R;

/**
 * 加载中的循环帧动画
 *
 */
public class DotLoadingAnimView extends LinearLayout {

    /**
     * The ImageView from the inflated layout that displays frameAnimation.
     */
    private ImageView animView;
    /**
     * Milliseconds each frame is shown; with 26 frames one loop lasts 26 x 25 = 650 ms.
     */
    private static final int FRAME_DURATION = 25;
    /**
     * Null until initAnim runs; every start, stop and rewind checks for null first.
     */
    private  AnimationDrawable frameAnimation;

    public DotLoadingAnimView(Context context) {
        this(context, null);
    }

    public DotLoadingAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.layout_loading_anim_bottom, this);

        animView = rootView.findViewById(R.id.iv_magic_three_anim_view);
        // Must run before setImageDrawable, otherwise frameAnimation is still null when it is
        // handed to the ImageView.
        initAnim();
        animView.setImageDrawable(frameAnimation);
        // Shows the first frame; initAnim has already called startAnim.
        resetAllDotsPos();
    }

    private int dip2px(float dipValue) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: at density 2.0, 48dp gives 48 x 2 + 0.5 = 96.5, cast to 96.
        return (int) (dipValue * scale + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call still measures the children from the parent's specs before this view's
        // own size is replaced below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 不管布局中设置的宽高是什么，都固定为 48dp x 12dp
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(dip2px(48),
                MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
                dip2px(12), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Runs for changes to this view or an ancestor, so the animation also stops when a parent
        // is hidden.
        if (visibility != View.VISIBLE) {
            stopAnim();
        } else {
            startAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the frame loop once the view leaves its window.
        stopAnim();
    }

    @Override
    public void setVisibility(int visibility) {
        // May repeat the start or stop that onVisibilityChanged also triggers; the isRunning
        // checks keep the second call from doing anything more.
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            startAnim();
        } else {
            stopAnim();
        }
    }

    /**
     * Builds a new looping animation from the 26 bottom_refresh drawables in order, each shown for
     * FRAME_DURATION, and starts it at once.
     */
    public void initAnim() {
        frameAnimation = new AnimationDrawable();

        frameAnimation.addFrame(getResources().getDrawable(R.drawable.bottom_refresh_000), FRAME_DURATION);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.bottom_refresh_001), FRAME_DURATION);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.bottom_refresh_002), FRAME_DURATION);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.bottom_refresh_003), FRAME_DURATION);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.bottom_refresh_004), FRAME_DURATION);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.bottom_refresh_005), FRAME_DURATION);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.bottom_refresh_006), FRAME_DURATION);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.bottom_refresh_007), FRAME_DURATION);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.bottom_refresh_008), FRAME_DURATION);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.bottom_refresh_009), FRAME_DURATION);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.bottom_refresh_010), FRAME_DURATION);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.bottom_refresh_011), FRAME_DURATION);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.bottom_refresh_012), FRAME_DURATION);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.bottom_refresh_013), FRAME_DURATION);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.bottom_refresh_014), FRAME_DURATION);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.bottom_refresh_015), FRAME_DURATION);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.bottom_refresh_016), FRAME_DURATION);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.bottom_refresh_017), FRAME_DURATION);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.bottom_refresh_018), FRAME_DURATION);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.bottom_refresh_019), FRAME_DURATION);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.bottom_refresh_020), FRAME_DURATION);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.bottom_refresh_021), FRAME_DURATION);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.bottom_refresh_022), FRAME_DURATION);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.bottom_refresh_023), FRAME_DURATION);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.bottom_refresh_024), FRAME_DURATION);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.bottom_refresh_025), FRAME_DURATION);

        // false makes the last frame wrap back to the first instead of stopping.
        frameAnimation.setOneShot(false);
        startAnim();
    }

    public void startAnim() {
        // Does nothing before initAnim or while the loop already runs.
        if (null != frameAnimation && !frameAnimation.isRunning()) {
            frameAnimation.start();
        }
    }

    public void stopAnim() {
        if (null != frameAnimation && frameAnimation.isRunning()) {
            frameAnimation.stop();
        }
        // Rewinds even when nothing was running, so a stopped view always rests on frame 0.
        resetAllDotsPos();
    }

    private void resetAllDotsPos() {
        if (null != frameAnimation) {
            // Shows frame 0, the first frame added in initAnim.
            frameAnimation.selectDrawable(0);
        }
    }


}
