// Stand-in for the Tencent IM SDK (a server and sign-in service): a group conversation and its history.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    // oldest first
    final List<TIMMessage> history = new ArrayList<>();
    private TIMMessage lastRead;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /**
     * Newest first, at most count, older than lastMsg when it is given.
     */
    public void getMessage(int count, TIMMessage lastMsg, final TIMValueCallBack<List<TIMMessage>> callBack) {
        // Reads local history only, unlike the IM SDK, which asks the server.
        int end = lastMsg == null ? history.size() : history.indexOf(lastMsg);
        final List<TIMMessage> result = new ArrayList<>();
        for (int i = end - 1; i >= 0 && result.size() < count; i--) {
            result.add(history.get(i));
        }
        TIMManager.getInstance().log("getMessage " + peer + " " + result.size());
        TIMManager.post(() -> callBack.onSuccess(result));
    }

    public void setReadMessage(TIMMessage msg, final TIMCallBack callBack) {
        lastRead = msg;
        TIMManager.getInstance().log("setReadMessage " + peer + " " + history.indexOf(msg));
        TIMManager.post(callBack::onSuccess);
    }
}
