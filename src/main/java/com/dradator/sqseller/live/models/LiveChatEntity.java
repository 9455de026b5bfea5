/*
 * One chat line: the sender's SimpleUserEntity and the message text, with getters that read
 * through to that user.
 */
package com.dradator.sqseller.live.models;

public class LiveChatEntity {

    public SimpleUserEntity user;
    public String msg;

    public LiveChatEntity(String msg) {
        this.msg = msg;
    }

    public LiveChatEntity(SimpleUserEntity user, String msg) {
        // A null user becomes an empty SimpleUserEntity, giving level and crown 0 and a null
        // nickname.
        this.user = (user == null ? new SimpleUserEntity() : user);
        this.msg = msg;
    }

    public int getLevel() {
        return user.buyerLevel;
    }

    public int getCrown() {
        return user.crown;
    }

    public String getNickname() {
        return user.getNickname();
    }

    public String getIdentifier() {
        return user == null ? null : user.userid;
    }

    public String getContent() {
        return msg;
    }
}
