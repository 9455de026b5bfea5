/*
 * Wraps a chat ListView that follows new messages to the bottom until the user touches it, and
 * shows a new-message tip while following is off. Touches on the list switch following off, and
 * lifting with the last row visible turns it back on. Tapping the tip turns following on and jumps
 * to the end. canScrolling is package visible so LiveRoomChatView can pause following while a
 * dialog is open.
 */
package com.dradator.sqseller.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.core.view.MotionEventCompat;

import com.dradator.sqseller.R;
import com.dradator.sqseller.widgets.RoundLayout;

public class LiveRoomChatListView extends FrameLayout {
    ListView listView;
    RoundLayout newMsgTip;

    boolean canScrolling = true;

    public LiveRoomChatListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveRoomChatListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.view_live_room_chat_list_layout, this);
        listView = findViewById(R.id.listView);
        newMsgTip = findViewById(R.id.new_msg_tip);

        findViewById(R.id.new_msg_tip).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                canScrolling = true;
                scrollToNewMsg();
            }
        });

        listView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event to the ListView, so it still scrolls normally.
                touchDelegate(event);
                return false;
            }
        });
    }


    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        listView.setOnItemLongClickListener(listener);
    }

    /**
     * Down and move stop following and hide the tip. Following resumes on up only when the last
     * row is visible; with 40 rows, the last visible position must be 39.
     */
    public void touchDelegate(MotionEvent event) {
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                canScrolling = false;
                newMsgTip.setVisibility(GONE);
                break;
            case MotionEvent.ACTION_UP:
                if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
                    canScrolling = true;
                }
                break;
        }
    }

    /**
     * Called after each new message. It jumps to the last row while following; otherwise it shows
     * the tip so the user knows messages arrived below.
     */
    public void scrollToNewMsg() {
        if (canScrolling) {
            if (newMsgTip.getVisibility() == VISIBLE) {
                newMsgTip.setVisibility(GONE);
            }

            listView.setSelection(listView.getCount() - 1);
        } else {
            if (newMsgTip.getVisibility() == GONE) {
                newMsgTip.setVisibility(VISIBLE);
            }
        }
    }
}
