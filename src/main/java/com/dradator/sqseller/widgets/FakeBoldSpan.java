/*
 * Draws the covered text in simulated bold by turning on the paint's fake-bold flag.
 */
package com.dradator.sqseller.widgets;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

/**
 * 加粗部分文字
 *
 */
public class FakeBoldSpan extends CharacterStyle {

	@Override
	public void updateDrawState(TextPaint paint) {
		paint.setFakeBoldText(true);
	}

}
