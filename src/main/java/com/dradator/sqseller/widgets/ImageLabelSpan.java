/*
 * An image span that scales its drawable to the height of the text it covers, times ratio, and
 * adds left and right margins. getSize computes the scale and vertical offset into fields that
 * draw then uses, so draw relies on getSize having run first.
 */
package com.dradator.sqseller.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.ImageSpan;

public class ImageLabelSpan extends ImageSpan {

	private float offsetY;
	private float scale;
	private float ratio = 1.0f;
	private int leftMargin;
	private int rightMargin;
	
	
	public ImageLabelSpan(Context context, int resourceId) {
		super(context, resourceId);
	}

	public ImageLabelSpan(Context context, Bitmap b) {
		super(context, b);
	}

	public ImageLabelSpan(Context context, Uri uri) {
		super(context, uri);
	}

	public ImageLabelSpan(Drawable drawable) {
		super(drawable);
	}

	public ImageLabelSpan(Drawable drawable, String source) {
		super(drawable, source);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
			Paint.FontMetricsInt fm) {
		Drawable d = getDrawable();
		int w = d.getIntrinsicWidth();
		int h = d.getIntrinsicHeight();
		Rect textRect = new Rect();
		paint.getTextBounds(text.toString(), start, end, textRect);
		// Example: text bounds top -30 and height 40, drawable height 20 and ratio 1 give offsetY
		// -30 and scale 2, so a drawable 20 wide takes 40 plus the margins.
		offsetY = textRect.top * (ratio / 2 + 0.5f);
		scale = textRect.height()*1.0f / h * ratio;
		return (int)(w*scale) + leftMargin + rightMargin;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start,
			int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        int saved = canvas.save();

        //(0,0)点为原来位置  左上角为(0，0)
        //移动到绘制文字的基线处
        canvas.translate(x + leftMargin ,y + offsetY);
        //对图片进行缩放
        canvas.scale(scale , scale);
        //绘制图片
        d.draw(canvas);
        canvas.restoreToCount(saved);
	}

	public ImageLabelSpan setRatio(float ratio) {
		this.ratio = ratio;
		return this;
	}
	
	public ImageLabelSpan setMargin(int leftMargin,int rightMargin) {
		this.leftMargin = leftMargin;
		this.rightMargin = rightMargin;
		return this;
	}
	
}
