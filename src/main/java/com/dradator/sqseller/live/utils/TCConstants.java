/*
 * Holds shared constants for the live-streaming feature. They cover user-facing error messages for
 * camera, microphone and network failures, network type codes, close and exit action strings, and
 * numeric codes for chat message kinds. Codes 1 to 13 are user chat actions. The 2xx, 6xx and 9xx
 * values are system messages such as seckill notices, host info changes, rankings, heartbeats and
 * announcements.
 */
package com.dradator.sqseller.live.utils;

public class TCConstants {

    public final static String ERROR_MSG_OPEN_CAMERA_FAIL = "无法打开摄像头，需要摄像头权限";
    public final static String ERROR_MSG_OPEN_MIC_FAIL = "无法打开麦克风，需要麦克风权限";
    public final static String ERROR_MSG_NET_DISCONNECTED = "网络异常，请检查网络";

    /**
     * Network type codes are not ordered by speed: WIFI is 0 and NONE is 1, before 2G to 4G.
     */
    public static final int NETTYPE_WIFI = 0;
    public static final int NETTYPE_NONE = 1;
    public static final int NETTYPE_2G = 2;
    public static final int NETTYPE_3G = 3;
    public static final int NETTYPE_4G = 4;


    /**
     * The string values match the constant names.
     */
    public static final String CLOSE_LIVE = "CLOSE_LIVE";
    public static final String EXIT_LIVE = "EXIT_LIVE";


    //聊天类型
    public static final int IMCMD_PAILN_TEXT = 1; //纯文本消息
    public static final int IMCMD_ENTER_LIVE = 2; //用户加入直播
    public static final int IMCMD_EXIT_LIVE = 3; //用户退出直播
    public static final int IMCMD_PRAISE = 4;     //点击点赞
    public static final int IMCMD_DANMU = 5; //弹幕消息
    public static final int IMCMD_FOLLOW = 6; //关注发消息 or 取关消息  抬头发包
    public static final int IMCMD_JOIN_PAKAGES = 7;  //用户发来加包请求
    public static final int IMCMD_BUYING = 8;   //点击抢购
    public static final int IMCMD_COUPON = 9;   //转盘

    /**
     * These codes continue the user command range after 9.
     */
    public static final int IMCMD_PRODUCT_DETAIL = 10;  //播主查看商品详情
    public static final int IMCMD_SECKILL_DETAIL = 11;  //播主查看秒杀详情
    public static final int IMCMD_PAID = 12;  //支付状况
    public static final int IMCMD_SHARE = 13;  //分享


    /**
     * Every system code shown lies outside 1 to 13 and differs from the others, so a message kind
     * can be told from its code alone.
     */
    public static final int SYSTEM_HEART_BEAT = 901; //发送心跳包
    public static final int SYSTEM_FOCUS_TIP = 902; //关注成功提示心跳

    public static final int SYSTEM_LIVE_PRE_SECKILL = 201;//预告秒杀

    public static final int SYSTEM_LIVE_START_SECKILL = 203;//开始秒杀


    public static final int SYSTEM_LIVE_NOTICE = 903; //公告

    public static final int SYSTEM_LIVE_RANK = 604; //直播排行


    public static final int SYSTEM_LIVE_INFOR = 600;//修改主播信息


}
