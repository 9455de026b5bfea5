// Stands in for TUIKit's conversation list manager; the app keeps no conversation list in it.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.util.Log;

public class ConversationManagerKit {
    private static final ConversationManagerKit INSTANCE = new ConversationManagerKit();

    public static ConversationManagerKit getInstance() {
        return INSTANCE;
    }

    public void destroyConversation() {
        Log.i("ConversationManagerKit", "conversation list destroyed");
    }
}
