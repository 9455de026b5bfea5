/*
 * Ties one IM group, given by its room id, to a ChatRoomListener. The constructor registers the
 * instance as a global TIMManager message listener and opens the group conversation. build()
 * reopens the conversation and replays up to 100 history messages. History and live messages both
 * go through foreachMessages. It marks one message as read, takes sender data from the message's
 * custom element, and sends live group-system notices to the listener by BizType. It also turns
 * text elements into chat callbacks, limited by a FrequeController. removeMsgListener ends this:
 * it drops the listener, unregisters from TIMManager and deletes the local group conversation.
 */
package com.dradator.sqseller.live.manager;

import android.text.TextUtils;

import com.dradator.sqseller.common.http.callback.AbsCallBack;
import com.dradator.sqseller.live.models.ProtocolEntity;
import com.dradator.sqseller.live.models.SimpleUserEntity;
import com.dradator.sqseller.live.models.WrapSystemProtocol;
import com.dradator.sqseller.live.utils.FrequeController;
import com.dradator.sqseller.live.utils.TCConstants;
import com.dradator.sqseller.utils.AccountService;
import com.dradator.sqseller.utils.GlobalUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveChatRoomManager implements TIMMessageListener {

    /**
     * Set to null by removeMsgListener. Of the dispatch paths, only handleChatMsg checks it first;
     * handleTextMsg relies on its try/catch.
     */
    private ChatRoomListener mChatRoomListener;

    private String mRoomId;

    private String mUserId;

    /**
     * Used to report read messages and to fetch history. Both users check it for null first.
     */
    private TIMConversation mGroupConversation;

    /**
     * Consulted once for each non-custom element that passes the room filter. A denied check stops
     * processing of the rest of that message's elements.
     */
    private FrequeController mMsgFreque;

    public interface ChatRoomListener {
        void onReceiveMsg(int msgType, SimpleUserEntity userModel, String msg);

        void onUpdateLiveInfor(WrapSystemProtocol.LiveInforEntity liveInforEntity);

        void onFocusTip(String msg);

        void onUpdateNotice(String msg);

        void onChangeRank(WrapSystemProtocol.LiveInforEntity liveInforEntity);

        void onSeckill(String liveId, String activityId);
    }

    /**
     * Maps heartbeat debug ids to the time they were seen, in milliseconds as a string.
     * heartBeatMonitor empties it whenever it reaches 10 entries.
     */
    private Map<String, String> mHeartBeatMap = new HashMap<>();

    /**
     * From this point, this instance receives every new message TIMManager delivers, including
     * messages from other groups that foreachMessages filters out. It keeps receiving them until
     * removeMsgListener is called.
     */
    public LiveChatRoomManager(String roomId, ChatRoomListener chatRoomListener) {
        mRoomId = roomId;
        mChatRoomListener = chatRoomListener;
        mUserId = AccountService.getInstance().getPrimaUserId();
        TIMManager.getInstance().addMessageListener(this);
        mGroupConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, mRoomId);

        mMsgFreque = new FrequeController(60, 1);
    }

    /**
     * Fetches the conversation again before loading history, so the history read uses a fresh
     * conversation handle for mRoomId.
     */
    public void build() {
        mGroupConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, mRoomId);
        getRoamMessage();
    }

    /**
     * 禁言某人
     */
    public void silenceMember(String userId) {
        // Mutes userId in this room only. The outcome, the SDK's error text or "禁言成功", is shown as
        // a toast instead of being returned.
        TIMGroupManagerExt.ModifyMemberInfoParam param = new TIMGroupManagerExt.ModifyMemberInfoParam(mRoomId, userId);
        // Integer.MAX_VALUE is the largest duration the int setter accepts, so the mute lasts as
        // long as the SDK allows.
        param.setSilence(Integer.MAX_VALUE);
        TIMGroupManagerExt.getInstance().modifyMemberInfo(param, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                GlobalUtil.shortToast(s);
            }

            @Override
            public void onSuccess() {
                GlobalUtil.shortToast("禁言成功");
            }
        });
    }

    public static void createGroup(final AbsCallBack<String> callBack) {
        // Creates a group with type "AVChatRoom" and name "TVShow". The string the SDK returns on
        // success is passed straight to callBack.
        TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam("AVChatRoom", "TVShow");
        TIMGroupManager.getInstance().createGroup(param, new TIMValueCallBack<String>() {
            @Override
            public void onError(int i, String s) {
                callBack.onError(s);
            }

            @Override
            public void onSuccess(String s) {
                callBack.onSuccess(s);
            }
        });
    }

    //获取漫游消息
    public void getRoamMessage() {
        if (mGroupConversation == null) {
            return;
        }
        // Loads up to 100 messages. A failure is ignored, so the room simply starts with no
        // history shown.
        mGroupConversation.getMessage(100, null, new TIMValueCallBack<List<TIMMessage>>() {

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                if (timMessages != null) {
                    // Reversing makes the list run oldest to newest, so replayed chat reaches the
                    // listener in time order. The read marker in foreachMessages also depends on
                    // this order.
                    Collections.reverse(timMessages);
                    foreachMessages(timMessages, true);
                }
            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        foreachMessages(list, false);
        // Returning false leaves the new messages available to the other listeners registered with
        // TIMManager.
        return false;
    }

    /**
     * isHistory selects how messages are handled. History never fires system notices and only
     * passes plain text on. Live messages fire system notices and pass every whitelisted action
     * through handleTextMsg.
     */
    private void foreachMessages(List<TIMMessage> list, boolean isHistory) {
        if (list != null && !list.isEmpty()) {
            if (mGroupConversation != null) {
                // One message is reported as read: the first of a live batch, or for history, after
                // the reverse, the last one, which is the newest.
                mGroupConversation.setReadMessage(list.get(isHistory ? list.size() - 1 : 0), new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {

                    }

                    @Override
                    public void onSuccess() {

                    }
                });
            }

            for (TIMMessage timMessage : list) {
                String sender = timMessage.getSender();
                TIMConversation conversation = timMessage.getConversation();

                // Sender data comes from the message's custom element. If none carries a userId,
                // protocol is null and the message's text elements are ignored.
                ProtocolEntity protocol = getCustomProtocol(timMessage);

                for (int i = 0; i < timMessage.getElementCount(); ++i) {
                    TIMElem elem = timMessage.getElement(i);
                    TIMElemType type = elem.getType();
                    // Custom elements are skipped here because getCustomProtocol has already
                    // consumed them.
                    if (elem == null || type == TIMElemType.Custom) {
                        continue;
                    }

                    // 跳过其他群组的消息
                    if (conversation != null && conversation.getPeer() != null
                            && (TIMConversationType.Group == conversation.getType())
                            && !mRoomId.equals(conversation.getPeer())) {
                        continue;
                    }

                    if (type == TIMElemType.GroupSystem) {
                        TIMGroupSystemElem e = (TIMGroupSystemElem) elem;
                        // Requiring !isHistory means replayed history never fires live-info,
                        // seckill, notice or rank callbacks a second time.
                        if (TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO == e.getSubtype() && !isHistory) {
                            WrapSystemProtocol wrap = WrapSystemProtocol.from(e.getUserData());
                            // A payload that does not parse, or that has no BizData, is dropped
                            // silently. A BizType that matches no branch is also ignored.
                            if (wrap != null && wrap.BizData != null) {
                                if (wrap.BizType == TCConstants.SYSTEM_LIVE_INFOR) {
                                    //直播信息变更
                                    mChatRoomListener.onUpdateLiveInfor(wrap.BizData);
                                } else if (wrap.BizType == TCConstants.SYSTEM_HEART_BEAT) {
                                    //心跳
                                    heartBeatMonitor(wrap.BizData.DebugId);
                                } else if (wrap.BizType == TCConstants.SYSTEM_LIVE_PRE_SECKILL || wrap.BizType == TCConstants.SYSTEM_LIVE_START_SECKILL) {
                                    //秒杀
                                    mChatRoomListener.onSeckill(wrap.BizData.LiveId, wrap.BizData.LiveActivityId);
                                } else if (wrap.BizType == TCConstants.SYSTEM_FOCUS_TIP) {
                                    //关注主播提示
                                    mChatRoomListener.onFocusTip(wrap.BizData.Message);
                                } else if (wrap.BizType == TCConstants.SYSTEM_LIVE_NOTICE) {
                                    //修改公告
                                    mChatRoomListener.onUpdateNotice(wrap.BizData.LiveNotice);
                                } else if (wrap.BizType == TCConstants.SYSTEM_LIVE_RANK) {
                                    //用户榜排序变更
                                    mChatRoomListener.onChangeRank(wrap.BizData);
                                }
                            }
                        }
                    }

                    // The check comes after system dispatch, so a denied check only stops text
                    // handling and skips this message's remaining elements. The next message is
                    // checked again.
                    if (!mMsgFreque.canTrigger()) {
                        break;
                    }

                    if (type == TIMElemType.Text && protocol != null) {
                        // The parsed text body is stored on the shared protocol object before
                        // dispatch. A second text element in the same message overwrites it.
                        protocol.msg = ProtocolEntity.TextMsg.from(((TIMTextElem) elem).getText()).msg;
                        if (isHistory) {
                            handleChatMsg(protocol);
                        } else {
                            handleTextMsg(protocol);
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores each debug id with the current time and returns while the map has fewer than 10
     * entries. For example, after nine distinct ids the size is 9 and the method returns. The
     * tenth id brings it to 10: "roomId" is added, making 11, and the map is cleared. A repeated
     * debugId only refreshes its time, so the map does not grow.
     */
    private void heartBeatMonitor(final String debugId) {
        mHeartBeatMap.put(debugId, "" + System.currentTimeMillis());
        if (mHeartBeatMap.size() < 10) {
            return;
        }
        
        mHeartBeatMap.put("roomId", mRoomId);
        if (mHeartBeatMap.size() >= 10) {
            mHeartBeatMap.clear();
        }
    }

    /**
     * Returns the first custom element whose parsed protocol has a non-empty userId, skipping
     * earlier custom elements that fail that test. Returns null if none qualifies.
     */
    private ProtocolEntity getCustomProtocol(TIMMessage timMessage) {
        for (int i = 0; i < timMessage.getElementCount(); ++i) {
            TIMElem elem = timMessage.getElement(i);
            if (elem != null && elem instanceof TIMCustomElem) {
                ProtocolEntity protocol = ProtocolEntity.from(((TIMCustomElem) elem).getData());
                if (protocol != null && !TextUtils.isEmpty(protocol.userId)) {
                    return protocol;
                }
            }
        }
        return null;
    }

    /**
     * Only the listed actions reach the listener; any other action code is dropped. Exceptions,
     * including a null listener after removeMsgListener, are printed and swallowed, so the message
     * loop keeps going.
     */
    private void handleTextMsg(ProtocolEntity protocol) {
        try {
            if (protocol.getAction() == TCConstants.IMCMD_ENTER_LIVE
                    || protocol.getAction() == TCConstants.IMCMD_EXIT_LIVE
                    || protocol.getAction() == TCConstants.IMCMD_PRAISE
                    || protocol.getAction() == TCConstants.IMCMD_FOLLOW
                    || protocol.getAction() == TCConstants.IMCMD_JOIN_PAKAGES
                    || protocol.getAction() == TCConstants.IMCMD_BUYING
                    || protocol.getAction() == TCConstants.IMCMD_PAILN_TEXT
                    || protocol.getAction() == TCConstants.IMCMD_DANMU
                    || protocol.getAction() == TCConstants.IMCMD_COUPON
                    || protocol.getAction() == TCConstants.IMCMD_PRODUCT_DETAIL
                    || protocol.getAction() == TCConstants.IMCMD_SECKILL_DETAIL
                    || protocol.getAction() == TCConstants.IMCMD_PAID
                    || protocol.getAction() == TCConstants.IMCMD_SHARE) {
                mChatRoomListener.onReceiveMsg(protocol.getAction(), protocol.getUser(), protocol.getMsg(String.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleChatMsg(ProtocolEntity protocol) {
        // History replay passes on only plain chat text. Entries, likes, purchases and similar
        // events are not replayed.
        if (protocol.getAction() == TCConstants.IMCMD_PAILN_TEXT) {
            if (mChatRoomListener != null) {
                mChatRoomListener.onReceiveMsg(protocol.getAction(), protocol.getUser(), protocol.getMsg(String.class));
            }
        }
    }

    /**
     * The listener is cleared first, so work still running on this instance cannot reach the
     * listener through handleChatMsg. After this call, build() would have to be used on a new
     * instance.
     */
    public void removeMsgListener() {
        mChatRoomListener = null;
        TIMManager.getInstance().removeMessageListener(this);
        TIMManager.getInstance().deleteConversation(TIMConversationType.Group, mRoomId);

    }
}
