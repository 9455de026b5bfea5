/*
 * A LinearLayout that renders its content through an offscreen layer and trims it to a rounded
 * rectangle, with an optional stroked border. Radii, border and shape come from the RoundLayout
 * styleable at construction. onMeasure can recompute the radii from the measured size. Both draw
 * and dispatchDraw save a layer, draw, erase the corners in clipRound and restore. All drawing
 * reads the shared radiusArray, which the two setRadius methods overwrite before invalidating.
 */
package com.dradator.sqseller.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradator.sqseller.R;

import java.util.Arrays;

public class RoundLayout extends LinearLayout {

    private boolean isClipBackground;
    private int borderColor;
    private int borderWidth;
    private Paint borderPaint;
    private Paint roundPaint;
    /**
     * Corner pairs (x, y) clockwise from top-left, as Path.addRoundRect reads them.
     */
    private float[] radiusArray = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
    private int borderRadius;
    private int shape;

    public RoundLayout(@NonNull Context context) {
        this(context, null);
    }

    public RoundLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundLayout);

        isClipBackground = typedArray.getBoolean(R.styleable.RoundLayout_roundClipBackground, true);
        boolean isSrcOver = typedArray.getBoolean(R.styleable.RoundLayout_roundSrcOver, true);

        borderColor = typedArray.getColor(R.styleable.RoundLayout_roundBorderColor, Color.WHITE);
        borderWidth = typedArray.getDimensionPixelSize(R.styleable.RoundLayout_roundBorderWidth, 0);

        shape = typedArray.getInt(R.styleable.RoundLayout_roundShape, -1);

        borderRadius = typedArray.getDimensionPixelSize(R.styleable.RoundLayout_roundRadius, 0);
        // The per-corner attributes only apply when no positive roundRadius is given.
        if (borderRadius > 0) {
            Arrays.fill(radiusArray, borderRadius);
        } else {
            radiusArray[0] = radiusArray[1] = typedArray.getDimensionPixelSize(R.styleable.RoundLayout_roundTopLeftRadius, 0);
            radiusArray[2] = radiusArray[3] = typedArray.getDimensionPixelSize(R.styleable.RoundLayout_roundTopRightRadius, 0);
            radiusArray[4] = radiusArray[5] = typedArray.getDimensionPixelSize(R.styleable.RoundLayout_roundBottomRightRadius, 0);
            radiusArray[6] = radiusArray[7] = typedArray.getDimensionPixelSize(R.styleable.RoundLayout_roundBottomLeftRadius, 0);
        }
        typedArray.recycle();


        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        // DST_OVER keeps existing content in front, so the border appears only in
        // still-transparent pixels; SRC_OVER draws it on top.
        borderPaint.setXfermode(new PorterDuffXfermode(isSrcOver ? PorterDuff.Mode.SRC_OVER : PorterDuff.Mode.DST_OVER));


        roundPaint = new Paint();
        roundPaint.setColor(Color.WHITE);
        roundPaint.setAntiAlias(true);
        roundPaint.setStyle(Paint.Style.FILL);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For shape 1, a 60x100 measurement becomes 100x100 with radii of 50. For shape 2, a
        // height of 48 gives radii of 24 whatever the width.
        if (shape == 1) {
            int maxDiameter = Math.max(getMeasuredWidth(), getMeasuredHeight());
            setMeasuredDimension(maxDiameter, maxDiameter);
            Arrays.fill(radiusArray, maxDiameter / 2f);
        } else if (shape == 2) {
            Arrays.fill(radiusArray, getMeasuredHeight() / 2f);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Clipping the background needs the full draw pass inside the layer; without a background,
        // or with clipping off, the children alone are clipped in dispatchDraw.
        if (getBackground() != null && isClipBackground) {
            int saveLayerCount = canvas.saveLayer(getClipRect(0), null, Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            //background
            clipRound(canvas);
            canvas.restoreToCount(saveLayerCount);
        } else {
            super.draw(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        // Erasing with DST_OUT inside this layer clears only this view's pixels, not the window
        // content behind it.
        int saveLayerCount = canvas.saveLayer(getClipRect(0), null, Canvas.ALL_SAVE_FLAG);

        super.dispatchDraw(canvas);

        clipRound(canvas);

        // The border must follow the erase or its outer edge near the corners could be cleared.
        drawBorder(canvas);

        canvas.restoreToCount(saveLayerCount);

    }

    private void drawBorder(Canvas canvas) {
        // The default color doubles as the "no border" value.
        if (borderColor != Color.WHITE) {
            // The path is inset by half the stroke width so the stroke's outer half stays in
            // bounds; integer division makes a width of 3 give an inset of 1.
            Path path = getRoundPath(radiusArray, borderWidth / 2);
            canvas.drawPath(path, borderPaint);
        }
    }

    private void clipRound(Canvas canvas) {
        Path roundPath = getRoundPath(radiusArray, 0);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {// Path.op 需要 API 19 及以上
            roundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawPath(roundPath, roundPaint);
        } else {
            // Subtracting the rounded path from the full rect leaves the corner areas, which
            // DST_OUT turns transparent.
            roundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            Path pathView = new Path();
            pathView.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            pathView.op(roundPath, Path.Op.DIFFERENCE);
            canvas.drawPath(pathView, roundPaint);
        }
    }

    private void clipBackground(Canvas canvas) {
        Path roundPath = getRoundPath(radiusArray, 0);
        canvas.clipPath(roundPath, Region.Op.INTERSECT);
    }

    /**
     * A new path each call, sized to the current view.
     */
    private Path getRoundPath(float[] radiusArray, float inset) {
        RectF rect = getClipRect(inset);
        Path roundRectPath = new Path();
        roundRectPath.addRoundRect(rect, radiusArray, Path.Direction.CW);
        roundRectPath.close();
        return roundRectPath;
    }

    /**
     * The size is zero until layout, so an earlier call gives an empty rect.
     */
    private RectF getClipRect(float inset) {
        return new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
    }

    public void setRadius(int radius) {
        Arrays.fill(radiusArray, radius);
        invalidate();
    }

    /**
     * leftRadius sets top-left (0, 1) and bottom-left (6, 7); rightRadius sets top-right (2, 3)
     * and bottom-right (4, 5). For example, setRadius(16, 0) rounds only the left side.
     */
    public void setRadius(float leftRadius, float rightRadius) {
        radiusArray[0] = leftRadius;
        radiusArray[1] = leftRadius;
        radiusArray[6] = leftRadius;
        radiusArray[7] = leftRadius;
        radiusArray[2] = rightRadius;
        radiusArray[3] = rightRadius;
        radiusArray[4] = rightRadius;
        radiusArray[5] = rightRadius;
        invalidate();
    }
}
