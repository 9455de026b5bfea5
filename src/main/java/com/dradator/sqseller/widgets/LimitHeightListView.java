package com.dradator.sqseller.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * listview 可以设置 最大高度的那种
 *
 */
public class LimitHeightListView extends ListView {

    private int maxHeight = -1;

    public LimitHeightListView(Context context) {
        super(context);
    }

    public LimitHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LimitHeightListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int specHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        // Caps the height only when maxHeight is set (not -1) and the parent offers more than it;
        // otherwise the parent's spec is kept unchanged.
        int heightSpec = maxHeight >= 0 && maxHeight < specHeight ? View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec
                .AT_MOST) : heightMeasureSpec;

        super.onMeasure(widthMeasureSpec, heightSpec);
    }

    public void setMaxHeight(int maxHeight) {
        // Takes effect at the next measure pass; no relayout is requested here.
        this.maxHeight = maxHeight;
    }
}
