/*
 * Runs a countdown that also listens to list scrolling. Each tick first calls the subclass hook
 * tick, then, only while the list is idle, calls render for every visible row.
 * onScrollStateChanged records the scroll state, and onTick checks it both before and during the
 * row loop, so rendering stops as soon as scrolling starts. An exception from render is printed
 * per row, so the remaining rows still render.
 */
package com.dradator.sqseller.live.utils;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public abstract class ListCountDown extends CountDownTimer implements AbsListView.OnScrollListener {

    private ListView mListView;

    /**
     * Starts as SCROLL_STATE_IDLE; any other value means the list is moving.
     */
    private int mScrollState = SCROLL_STATE_IDLE;
    private int mFirstVisibleItem = 0;
    private int mVisibleItemCount;

    public ListCountDown(ListView listView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mListView = listView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mFirstVisibleItem = firstVisibleItem;
        mVisibleItemCount = visibleItemCount;
    }

    public abstract void tick(long millisUntilFinished);

    @Override
    public void onTick(long millisUntilFinished) {
        // tick runs on every interval even while scrolling; only row rendering is skipped.
        tick(millisUntilFinished);
        if (mScrollState != SCROLL_STATE_IDLE) {
            return;
        }
        // The loop condition re-reads the scroll state, so a scroll that begins mid-loop ends it
        // early.
        for (int index = 0; index < mListView.getChildCount() && mScrollState == SCROLL_STATE_IDLE; index++) {
            try {
                View view = mListView.getChildAt(index);
                // Converts the child index into an adapter position, e.g. first visible position 5
                // and child index 2 give position 7.
                int position = mListView.getFirstVisiblePosition() + index;
                render(position, view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public abstract void render(int position, View view) throws Exception;

    @Override
    public void onFinish() {
    }
}
