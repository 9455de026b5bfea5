/*
 * Shows a collapsible notice panel: a title bar that toggles and a scrollable text body, inflated
 * from a layout. setNotice and updateNotice clean up the text and set visibility and the shared
 * isExpanded flag. toggle drives one ValueAnimator per click. Each frame slides the text's top
 * margin, moves this view's right margin, changes the title bar's right padding and changes the
 * corner radii, so the collapse and expand both follow one animation fraction.
 */
package com.dradator.sqseller.live.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradator.sqseller.R;
import com.dradator.sqseller.utils.DeviceUtil;
import com.dradator.sqseller.widgets.RoundLayout;

public class LiveRoomNotice extends RoundLayout{
    /**
     * True when the text body is shown. toggle reads it to choose the animation direction, then
     * flips it at once, before the animation ends.
     */
    boolean isExpanded = true;

    LinearLayout llTitleBar;
    TextView tvNotice;
    ImageView ivArrow;

    private final int mDefaultRadius = DeviceUtil.dip2px(4);
    private final int mDefaultMarginRight = DeviceUtil.dip2px(16);

    public LiveRoomNotice(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The title bar is the click target for toggling. ScrollingMovementMethod lets long notice
     * text scroll inside the TextView instead of being cut off.
     */
    public LiveRoomNotice(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.live_room_notice_layout, this);
        setOrientation(LinearLayout.VERTICAL);
        llTitleBar = findViewById(R.id.llTitleBar);
        tvNotice = findViewById(R.id.tvNotice);
        ivArrow = findViewById(R.id.ivArrow);

        llTitleBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        tvNotice.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * Resets to the expanded state without animating. Empty or null text hides the view with
     * INVISIBLE, which keeps its layout space, and marks it collapsed.
     */
    public void setNotice(String data){
        if(TextUtils.isEmpty(data)){
            this.setVisibility(View.INVISIBLE);
            isExpanded = false;
        }else{
            this.setVisibility(View.VISIBLE);
            isExpanded = true;
            tvNotice.setText(filteNoticeBr(data));
        }
    }

    /**
     * Unlike setNotice, this keeps the current state. If the panel is collapsed, it expands it on
     * a posted toggle, so the animation reads tvNotice's height after the new text has been laid
     * out.
     */
    public void updateNotice(String notice) {
        if(TextUtils.isEmpty(notice)){
            this.setVisibility(View.INVISIBLE);
            isExpanded = false;
        }else{
            this.setVisibility(View.VISIBLE);
            tvNotice.setText(filteNoticeBr(notice));
            if(!isExpanded){
                post(() -> toggle());
            }
        }
    }

    /**
     * The arrow is set from the state before the flip: collapsing shows arrow_down and expanding
     * shows arrow_up.
     */
    public void toggle() {
        animator(isExpanded);
        ivArrow.setBackgroundResource(isExpanded ? R.drawable.live_notice_arrow_down : R.drawable.live_notice_arrow_up);
        isExpanded = !isExpanded;
    }

    /**
     * Slides tvNotice by its own height through a negative top margin. Closing goes from 0 to
     * -height, and opening goes the other way.
     */
    public void animator(boolean isClose) {
        int contentHeight = tvNotice.getHeight();
        int startOffset = isClose ? 0: -contentHeight;
        int stopOffset = isClose ? -contentHeight : 0;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startOffset, stopOffset);
        valueAnimator.addUpdateListener(animation -> {
            applyToggleAnim((int) animation.getAnimatedValue());
            float animatedFraction = animation.getAnimatedFraction();
            applyRightTransAnim(animatedFraction, isClose);
            applyRadiusAnim(animatedFraction, isClose);
        });
        valueAnimator.start();
    }

    private void applyToggleAnim(int topMargin) {
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) tvNotice.getLayoutParams();
        marginLayoutParams.topMargin = topMargin;
        tvNotice.requestLayout();
    }

    /**
     * The first radius grows from mDefaultRadius to half the title bar height while closing, and
     * the second shrinks to 0. Example: bar 40px and small radius 8px at half-way closing gives
     * 8+(20-8)*0.5=14 and 8*0.5=4.
     */
    private void applyRadiusAnim(float animatedFraction, boolean isClose) {
        float leftFraction = isClose ? animatedFraction : 1 - animatedFraction;
        int bigRadius = llTitleBar.getHeight() / 2;
        int smallRadius = mDefaultRadius;
        float rightFraction = (isClose ?  1 - animatedFraction : animatedFraction);

        setRadius(smallRadius + (bigRadius - smallRadius) * leftFraction,
                  smallRadius * rightFraction);
    }

    /**
     * Closing moves the right margin from 16dp down to -18dp, since (18+16)*(1-f)-18 is 16 at f=0
     * and -18 at f=1. Opening reverses this. The title bar's right padding goes from 0 to 12dp
     * while closing.
     */
    private void applyRightTransAnim(float animatedFraction, boolean isClose) {
        int maxOffset = DeviceUtil.dip2px(18);
        float transRight = isClose ? 1 - animatedFraction : animatedFraction;
        float marginRightValue = (maxOffset + mDefaultMarginRight) * transRight - (maxOffset);
        MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
        layoutParams.rightMargin = (int) marginRightValue;

        float paddingRight = (!isClose ? 1 - animatedFraction : animatedFraction) * DeviceUtil.dip2px(12);
        llTitleBar.setPadding(llTitleBar.getPaddingLeft(), llTitleBar.getPaddingTop(), (int)paddingRight, llTitleBar.getPaddingBottom());
    }

    /**
     * Keeps the expanded-state right margin of 16dp, which the animation returns to, whenever
     * LinearLayout params are assigned. Other param types pass through unchanged.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if(params instanceof LinearLayout.LayoutParams){
            ((LinearLayout.LayoutParams)params).rightMargin = mDefaultMarginRight;
        }
        super.setLayoutParams(params);
    }

    /**
     * 公告 过滤空行
     */
    public String filteNoticeBr(String srcStr){
        // Drops empty lines and joins the rest with single newlines, with no trailing newline.
        // Example: "a\n\n\nb\n" becomes "a\nb". Only "\n" separates lines. Lines holding only
        // spaces are kept, because isEmpty checks length only.
        if(TextUtils.isEmpty(srcStr)){
            return "";
        }

        StringBuffer result = new StringBuffer();
        String[] split = srcStr.split("\n");
        int length = split.length;
        for (int i = 0; i < length; i++) {
            String itemStr = split[i];
            if(!TextUtils.isEmpty(itemStr)){
                result.append(itemStr);

                // Appends a separator only if some later line is non-empty, so nothing follows the
                // last kept line.
                for (int j = i + 1; j < length; j++) {
                    if(!TextUtils.isEmpty(split[j])){
                        result.append("\n");
                        break;
                    }
                }
            }
        }
        return result.toString();
    }
}
