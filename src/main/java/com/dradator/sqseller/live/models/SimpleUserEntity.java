/*
 * Chat user profile: id, nickname, avatar, level, crown and newcomer flag; getNickname falls back
 * to the user id when no nickname is set.
 */
package com.dradator.sqseller.live.models;

import android.text.TextUtils;

public class SimpleUserEntity {

    public String userid;
    public String nickname;
    public String headpic;
    public int buyerLevel;
    public int crown; // 冠冕
    public int newComer; //1是才加入，0是加入超过24小时，-1没有信息
    
    public String action;

    public SimpleUserEntity () {
    }

    /**
     * ProtocolEntity.getUser builds users through this constructor, which leaves action null.
     */
    public SimpleUserEntity(String userid, String nickname, String headpic, int buyerLevel, int crown, int newComer) {
        this.userid = userid;
        this.nickname = nickname;
        this.headpic = headpic;
        this.buyerLevel = buyerLevel;
        this.crown = crown;
        this.newComer = newComer;
    }

    public String getNickname() {
        return TextUtils.isEmpty(nickname) ? userid : nickname;
    }
}
