/*
 * Serializable chat protocol message carrying the sender's profile, an action code and a payload
 * string. The from methods parse incoming bytes or text with JsonUtil. getUser rebuilds a
 * SimpleUserEntity from the flat sender fields, and getMsg returns the payload either as the raw
 * string or parsed as JSON into the requested class. TextMsg wraps plain text as a JSON object
 * with one msg field.
 */
package com.dradator.sqseller.live.models;

import android.text.TextUtils;

import com.dradator.sqseller.utils.JsonUtil;

import java.io.Serializable;

public class ProtocolEntity implements Serializable {

    public String userId;
    public String nickName;
    public String headPic;
    public int buyerLevel;
    public int crown;
    public int newComer;

    public int userAction;
    public String msg;

    public SimpleUserEntity getUser() {
        return new SimpleUserEntity(userId, nickName, headPic, buyerLevel, crown, newComer);
    }

    public int getAction() {
        return userAction;
    }

    public <T> T getMsg(Class<T> clazz) {
        if (TextUtils.isEmpty(msg)) {
            return null;
        }

        // String requests skip JSON parsing, so a plain-text payload comes back unchanged.
        if (String.class == clazz) {
            return (T) msg;
        }

        return JsonUtil.fromJson(msg, clazz);
    }

    public ProtocolEntity(int userAction, String msg) {
        this.userAction = userAction;
        this.msg = msg;
    }

    public static ProtocolEntity from(byte[] dirty) {
        // Null or empty bytes return null without parsing; other bytes are decoded with the
        // platform default charset.
        if (dirty == null || dirty.length == 0) {
            return null;
        }

        return JsonUtil.fromJson(new String(dirty), ProtocolEntity.class);
    }

    public static ProtocolEntity from(String json) {
        return JsonUtil.fromJson(json, ProtocolEntity.class);
    }

    public static final class TextMsg {

        public String msg;

        public TextMsg(String msg) {
            this.msg = msg;
        }

        public static String toJson(String msg) {
            return JsonUtil.toJson(new TextMsg(msg));
        }

        public static TextMsg from(String json) {
            TextMsg msg = JsonUtil.fromJson(json, TextMsg.class);
            // When JsonUtil returns null for the text, the raw text itself becomes the message.
            return msg == null ? new TextMsg(json) : msg;
        }
    }
}
