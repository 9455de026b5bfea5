/*
 * A FrameLayout that paints its own rounded card in a background color, with an optional blurred
 * shadow beneath it, inside the padded area. setPadding stores the requested values and, while the
 * shadow shows, raises each side's real padding so the blur has room. onDraw then places the card
 * by the stored values. The shadow setters route changes back through setPadding, so padding and
 * drawing stay in step.
 */
package com.dradator.sqseller.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.dradator.sqseller.R;

public class ShadowLayout extends FrameLayout {
    private int mLeftPadding;
    private int mRightPadding;
    private int mTopPadding;
    private int mBottomPadding;
    private int mShadowColor;
    private float mShadowDx;
    private float mShadowDy;
    private Paint mShadowPaint;
    private Paint mPaint;
    private int mBgColor;
    private float mShadowRadius;
    private boolean isShowShadow = true;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // onDraw paints the card and shadow, so it must run even without a background.
        setWillNotDraw(false);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShadowLayout);
        mShadowRadius = a.getDimension(R.styleable.ShadowLayout_shadowRadius, 0);
        mShadowDx = a.getDimension(R.styleable.ShadowLayout_shadowDx, 0);
        mShadowDy = a.getDimension(R.styleable.ShadowLayout_shadowDy, 0);
        mShadowColor = a.getColor(R.styleable.ShadowLayout_shadowColor,
                getResources().getColor(R.color.default_shadow_color));
        mBgColor = a.getColor(R.styleable.ShadowLayout_shadowBackColor,
                getResources().getColor(R.color.default_shadowback_color));
        a.recycle();

        mShadowPaint = new Paint();
        mShadowPaint.setAntiAlias(true);
        mShadowPaint.setStyle(Paint.Style.FILL);
        mShadowPaint.setColor(Color.TRANSPARENT);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mBgColor);

        // mPaint was colored earlier, but onDraw sets its color from mBgColor on every draw, so a
        // ColorDrawable background still decides the card color.
        Drawable d = getBackground();
        if (d instanceof ColorDrawable) {
            mBgColor = ((ColorDrawable) d).getColor();
        }
        mLeftPadding = getPaddingLeft();
        mTopPadding = getPaddingTop();
        mRightPadding = getPaddingRight();
        mBottomPadding = getPaddingBottom();
        // Passing the XML padding through the override adds shadow room from the start.
        setPadding(mLeftPadding, mTopPadding, mRightPadding, mBottomPadding);

    }

    public void setShadowDx(float shadowDx) {
        // Equal values return early; otherwise re-applying the stored padding recomputes the room
        // for the new offset.
        if (mShadowDx == shadowDx) return;
        mShadowDx = shadowDx;
        setPadding(mLeftPadding, mTopPadding, mRightPadding, mBottomPadding);
    }

    public void setShadowDy(float shadowDy) {
        if (mShadowDy == shadowDy) return;
        mShadowDy = shadowDy;
        setPadding(mLeftPadding, mTopPadding, mRightPadding, mBottomPadding);
    }

    public void setShadowRadius(int shadowRadius) {
        if (mShadowRadius == shadowRadius) return;
        mShadowRadius = shadowRadius;
        setPadding(mLeftPadding, mTopPadding, mRightPadding, mBottomPadding);
    }

    public void setShadowColor(int shadowColor) {
        // Color does not change padding, so a redraw is enough.
        mShadowColor = shadowColor;
        invalidate();
    }

    public void setShowShadow(boolean isShowShadow) {
        if (isShowShadow == this.isShowShadow) return;
        this.isShowShadow = isShowShadow;
        setPadding(mLeftPadding, mTopPadding, mRightPadding, mBottomPadding);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        // Tracks the color because onDraw paints the card with mBgColor, not through the
        // background.
        mBgColor = color;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Stored first; applyShadowPadding then replaces any zero values.
        mLeftPadding = left;
        mTopPadding = top;
        mRightPadding = right;
        mBottomPadding = bottom;
        if (isShowShadow) {
            applyShadowPadding(left, top, right, bottom);
        } else {
            super.setPadding(left, top, right, bottom);
        }
    }

    private void applyShadowPadding(int left, int top, int right, int bottom) {
        int origLeft = left;
        int origRight = right;
        int origTop = top;
        int origBottom = bottom;
        // Each side becomes at least (int)(radius/2), minus the offset on the left and top and
        // plus it on the right and bottom. With radius 20 and dx 4, the left needs 10-4=6 and the
        // right 10+4=14. A requested 0 becomes 6 and 14, while a requested left of 8 stays 8.
        left = (int) (origLeft < (int) (mShadowRadius / 2) - mShadowDx ?
                (int) (mShadowRadius / 2) - mShadowDx : origLeft);
        right = (int) (origRight < (int) (mShadowRadius / 2) + mShadowDx ?
                (int) (mShadowRadius / 2) + mShadowDx : origRight);
        top = (int) (origTop < (int) (mShadowRadius / 2) - mShadowDy ?
                (int) (mShadowRadius / 2) - mShadowDy : origTop);
        bottom = (int) (origBottom < (int) (mShadowRadius / 2) + mShadowDy ?
                (int) (mShadowRadius / 2) + mShadowDy : origBottom);
        // Only sides requested as 0 take the computed value into the stored padding that onDraw
        // uses. Non-zero requests keep their value even when the real padding was raised.
        mLeftPadding = mLeftPadding == 0 ? left : mLeftPadding;
        mRightPadding = mRightPadding == 0 ? right : mRightPadding;
        mTopPadding = mTopPadding == 0 ? top : mTopPadding;
        mBottomPadding = mBottomPadding == 0 ? bottom : mBottomPadding;
        super.setPadding(left, top, right, bottom);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The card is the view minus the stored padding. The rect is shifted by the offset for the
        // shadow, then shifted back so the card covers it at the unshifted position.
        RectF rect = new RectF(mLeftPadding, mTopPadding, getWidth() - mRightPadding, getHeight() - mBottomPadding);
        rect.offset(mShadowDx, mShadowDy);
        if (isShowShadow) {
            drawShadow(canvas, rect);
        }
        rect.offset(-mShadowDx, -mShadowDy);
        mPaint.setColor(mBgColor);
        // The shadow radius also serves as the card's corner radius.
        canvas.drawRoundRect(rect, mShadowRadius, mShadowRadius, mPaint);
    }

    private void drawShadow(Canvas canvas, RectF rectF) {
        Log.i("shadow", "drawShadow: " + mShadowColor);
        // The paint itself is transparent, so only the shadow layer shows. The shape is already
        // offset, so the layer adds no second offset.
        mShadowPaint.setShadowLayer(mShadowRadius, 0, 0, mShadowColor);
        canvas.drawRoundRect(rectF, mShadowRadius, mShadowRadius, mShadowPaint);
    }


}
