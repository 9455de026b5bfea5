// Stand-in for the Tencent IM server: what other members and the server do to this process's IM client (tests and the host example play it).
package com.tencent.imsdk;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TIMServer {
    private static final Map<String, Long> silences = new ConcurrentHashMap<>();

    private TIMServer() {
    }

    /**
     * Another member sends a message to a group: it lands in the group's history and reaches the
     * message listeners, on the main thread.
     */
    public static void deliver(final String groupId, final String sender, final TIMElem... elems) {
        TIMManager.post(() -> {
            TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
            TIMManager.getInstance().receive(new TIMMessage(sender, conversation, Arrays.asList(elems)));
        });
    }

    /**
     * Signs the user out as another device's login would, then calls onForceOffline.
     */
    public static void forceOffline() {
        TIMManager.post(() -> TIMManager.getInstance().dropUser(false));
    }

    /**
     * Signs the user out because the signature ran out, then calls onUserSigExpired.
     */
    public static void expireUserSig() {
        TIMManager.post(() -> TIMManager.getInstance().dropUser(true));
    }

    /**
     * Records a member's silence in seconds (what modifyMemberInfo sends).
     */
    public static void setSilence(String groupId, String identifier, long seconds) {
        silences.put(groupId + "/" + identifier, seconds);
        TIMManager.getInstance().log("silence " + identifier + " in " + groupId + " for " + seconds + "s");
    }

    /**
     * The member's recorded silence in seconds, 0 when none.
     */
    public static long getSilence(String groupId, String identifier) {
        Long seconds = silences.get(groupId + "/" + identifier);
        return seconds == null ? 0 : seconds;
    }
}
