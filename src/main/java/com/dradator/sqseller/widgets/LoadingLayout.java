/*
 * Frame layout that holds three built-in pages (a dot loading animation, an empty text and a
 * failed text) beside the views placed inside it, and shows either one page or the content. Every
 * show method goes through showPager, which walks all children and sets each one's visibility. A
 * tap on the failed page is passed to the listener given to setOnRetryClickListener, if one is
 * set.
 */
package com.dradator.sqseller.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Wraps its content and switches between the content and a loading, empty or failed page.
 * The pages are built here; the content is whatever the layout puts inside.
 */
public class LoadingLayout extends FrameLayout {

    private final View loadingPager;
    private final TextView emptyPager;
    private final TextView failedPager;
    private OnClickListener retryListener;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingPager = new DotLoadingAnimView(context);
        // The pages are added in the constructor, before any children from a layout file, so they
        // come first in child order and only visibility decides what shows.
        addView(loadingPager, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        emptyPager = buildText(context);
        emptyPager.setText("暂无数据");
        failedPager = buildText(context);
        // 点击重试
        failedPager.setOnClickListener(v -> {
            if (retryListener != null) {
                retryListener.onClick(v);
            }
        });
        // All pages start hidden, so the content shows until a show method is called.
        loadingPager.setVisibility(GONE);
        emptyPager.setVisibility(GONE);
        failedPager.setVisibility(GONE);
    }

    private TextView buildText(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    public void setOnRetryClickListener(OnClickListener listener) {
        retryListener = listener;
    }

    public void start() {
        showLoadingPager();
    }

    public void showLoadingPager() {
        showPager(loadingPager);
    }

    public void showContentPager() {
        showPager(null);
    }

    public void showEmptyPager() {
        showPager(emptyPager);
    }

    public void showFailedPager(String message) {
        // A null message gives the default two-line text, while "timeout" becomes "timeout"
        // followed by the retry line.
        failedPager.setText(message == null ? "加载失败\n点击重试" : message + "\n点击重试");
        showPager(failedPager);
    }

    /**
     * Shows the given page alone, or the content children when page is null.
     */
    private void showPager(View page) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isPager = child == loadingPager || child == emptyPager || child == failedPager;
            // For example, showPager(null) hides the three pages and shows every other child, and
            // showPager(emptyPager) shows only emptyPager and hides the content too.
            child.setVisibility(child == page || (page == null && !isPager) ? VISIBLE : GONE);
        }
    }
}
