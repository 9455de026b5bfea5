// Stand-in for the Tencent IM SDK (a server and sign-in service): a message received in a conversation.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final String sender;
    private final TIMConversation conversation;
    private final List<TIMElem> elems;

    TIMMessage(String sender, TIMConversation conversation, List<TIMElem> elems) {
        this.sender = sender;
        this.conversation = conversation;
        this.elems = new ArrayList<>(elems);
    }

    public String getSender() {
        return sender;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public int getElementCount() {
        return elems.size();
    }

    public TIMElem getElement(int i) {
        return elems.get(i);
    }
}
