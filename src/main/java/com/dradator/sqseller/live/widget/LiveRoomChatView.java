/*
 * Combines a chat list with a short list of audience action lines for the live room. onReceiveMsg
 * routes each message code to one of the two adapters. Both adders trim their list before
 * appending, so neither list grows without bound. Long-pressing another user's chat row opens a
 * silence dialog that calls the LiveChatRoomManager given through setChatRoomManager, so that
 * manager must be set before a silence choice is confirmed.
 */
package com.dradator.sqseller.live.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradator.sqseller.R;
import com.dradator.sqseller.live.adapter.ChatRoomAdapter;
import com.dradator.sqseller.live.adapter.LiveRoomActionAdapter;
import com.dradator.sqseller.live.manager.LiveChatRoomManager;
import com.dradator.sqseller.live.models.LiveChatEntity;
import com.dradator.sqseller.live.models.SimpleUserEntity;
import com.dradator.sqseller.utils.AccountService;
import com.dradator.sqseller.utils.DeviceUtil;
import com.dradator.sqseller.widgets.LimitHeightListView;

import java.util.List;

public class LiveRoomChatView extends FrameLayout {
    LiveRoomChatListView mChatListView;
    LimitHeightListView mActionListView;
    View lineV;

    ChatRoomAdapter mChatAdapter;
    LiveRoomActionAdapter mActionAdapter;

    LiveChatRoomManager mChatRoomManager;

    public LiveRoomChatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveRoomChatView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.view_live_room_chat_layout, this);

        mChatListView = findViewById(R.id.chatListView);
        mActionListView = findViewById(R.id.actionListView);
        lineV = findViewById(R.id.v_line);

        // Heights are fractions of the screen height: the chat list takes 36 percent, e.g. 720px
        // on a 2000px screen, and the action list is capped at 6 percent, 120px. The cast requires
        // the chat list's parent in the layout to be a LinearLayout.
        int screenHeight = DeviceUtil.getScreenHeight(context);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mChatListView.getLayoutParams();
        params.height = (int) (screenHeight * 0.36);

        mChatListView.setLayoutParams(params);

        mChatAdapter = new ChatRoomAdapter(context);
        mChatListView.setAdapter(mChatAdapter);
        // Returning true consumes the long press, so the list does not also handle it as a click.
        mChatListView.setOnItemLongClickListener((parent, view, position, id) -> {
            silenceMember(view, mChatAdapter.getItem(position));
            return true;
        });

        mActionAdapter = new LiveRoomActionAdapter(context);
        mActionListView.setAdapter(mActionAdapter);
        mActionListView.setMaxHeight((int) (screenHeight * 0.06));
    }

    /**
     * Code 1 becomes a chat line. Codes 2 and 6 to 13 write a fixed action text onto the passed
     * user object itself and add that object to the action list. Any other code, including 3 to 5,
     * is ignored. The action codes need a non-null user.
     */
    public void onReceiveMsg(int code, SimpleUserEntity user, String content) {
        switch (code) {
            case 1: {
                addChat(new LiveChatEntity(user, content));
                break;
            }
            case 2: {
                user.action = "进入了直播间";
                addAction(user);
                break;
            }
            case 6: {
                user.action = "关注了你";
                addAction(user);
                break;
            }
            case 7: {
                user.action = "加入购物车";
                addAction(user);
                break;
            }
            case 8: {
                user.action = "正在去买";
                addAction(user);
                break;
            }
            case 9: {
                user.action = "领取了优惠券";
                addAction(user);
                break;
            }
            case 10: {
                user.action = "进入商详";
                addAction(user);
                break;
            }
            case 11: {
                user.action = "正在秒杀";
                addAction(user);
                break;
            }
            case 12: {
                user.action = "下单了";
                addAction(user);
                break;
            }
            case 13: {
                user.action = "分享了直播";
                addAction(user);
                break;
            }
        }
    }

    /**
     * Null or empty messages are dropped; any other message becomes a chat entry built from the
     * text alone.
     */
    public void onFocusTip(String message) {
        if (TextUtils.isEmpty(message)) return;
        addChat(new LiveChatEntity(message));
    }

    private void silenceMember(final View view, final LiveChatEntity chatEntity) {
        // Rows with no identifier, and the current account's own messages, open no dialog.
        if (TextUtils.isEmpty(chatEntity.getIdentifier())
                || TextUtils.equals(chatEntity.getIdentifier(), AccountService.getInstance().getPrimaUserId())) {
            return;
        }

        // The following state is saved and then forced off, so new messages don't scroll the
        // highlighted row away while the dialog is open. The dialog callback restores that state
        // and the normal background whatever the choice.
        final boolean canScrolling = mChatListView.canScrolling;
        // 操作浮层弹出时禁止消息列表滚动
        mChatListView.canScrolling = false;
        view.setBackgroundResource(R.drawable.live_msg_circle_shap);

        SilenceLiveMemberDialog.show(view, choice -> {
            mChatListView.canScrolling = canScrolling;
            view.setBackgroundResource(R.drawable.bg_chat_normal);

            // Only choice 1 silences the member; the callback returns true for every choice.
            if (choice.intValue() == 1) {
                mChatRoomManager.silenceMember(chatEntity.getIdentifier());
            }
            return true;
        });
    }

    /**
     * Trims before adding, then lets the list decide between jumping to the end and showing the
     * tip.
     */
    public void addChat(LiveChatEntity chat) {
        checkArrayBound(mChatAdapter.getList());
        mChatAdapter.add(chat);

        mChatListView.scrollToNewMsg();
    }

    public void addAction(SimpleUserEntity user) {
        checkArrayBound(mActionAdapter.getList());
        mActionAdapter.add(user);

        // The divider is shown once any action arrives and is never hidden here. The list then
        // jumps to the newest action.
        lineV.setVisibility(VISIBLE);
        mActionListView.setSelection(mActionListView.getCount() - 1);
    }

    /**
     * Removes entries from the front, oldest first, once the list holds more than 200, leaving
     * 150. Because the adders trim before appending, a list can reach 201; the next add cuts it to
     * 150 and then appends, giving 151. Synchronized on this view.
     */
    public synchronized void checkArrayBound(List list) {
        if (list.size() > 200) {
            int size = list.size();
            while (size > 150) {
                list.remove(0);
                --size;
            }
        }
    }

    public void setChatRoomManager(LiveChatRoomManager chatRoomManager) {
        mChatRoomManager = chatRoomManager;
    }
}
