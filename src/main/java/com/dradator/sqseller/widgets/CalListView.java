/*
 * Lets a list show all its rows inside a scrolling parent by always measuring it with a very large
 * AT_MOST height, so it takes its full content height.
 */
package com.dradator.sqseller.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可以在ScrollView中完美显示的ListView（解决ScrollView中只显示第一个item的问题）
 *
 */
public class CalListView extends ListView{
    public CalListView(Context context){
        super(context);
    }

    public CalListView(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0x1fffffff, View.MeasureSpec.AT_MOST));
    }
}
