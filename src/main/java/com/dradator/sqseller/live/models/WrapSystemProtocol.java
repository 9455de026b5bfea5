/*
 * System message envelope: BizType says which kind of data BizData holds, per its field comment,
 * and from parses it from raw bytes as JSON. LiveInforEntity carries the top ranking fields that
 * Rank.swap reads, plus notice text and online, view and like counts.
 */
package com.dradator.sqseller.live.models;

import com.dradator.sqseller.utils.JsonUtil;

import java.io.Serializable;

public class WrapSystemProtocol implements Serializable {

    public int BizType; // 0 – 直播头部Top数据  1 – 直播通知公告信息 2 – 系统消息
    public LiveInforEntity BizData;

    public static class LiveInforEntity {

        public String Message;
        public String DebugId;

        public String LiveId;
        public String LiveActivityId;
        public String TopName;
        public String TopNum;
        /**
         * 跳转地址
         */
        public String TopLink;

        public String LiveNotice;

        public int OnLineNum;
        public int ViewNum;
        public int LikeNum;
    }

    public static WrapSystemProtocol from (byte[] dirty) {
        // The bytes are decoded with the platform default charset before JsonUtil parses them.
        return JsonUtil.fromJson(new String(dirty), WrapSystemProtocol.class);
    }
}
