/*
 * Request parameters for creating or deleting a live activity and attaching its video; the field
 * comments list the accepted codes for state, type, theme, deletion and video settings.
 */
package com.dradator.sqseller.live.models;

public class LiveParams {

    public String ActivityId;
    public String ActivityName;
    public String StartTime;
    public String EndTime;
    public String PicUrl;// 封面图请求地址
    public String MarketId;//市场ID
    public String Position;//地址
    public String Latlng;//定位坐标
    public String Title;
    public String ActivityCover;
    /**
     * 1 - 暂存；2 - 直接创建
     */
    public int ActivityState;
    /**
     * 来源类型产品数据线上互动直播场时：3 - VIP专属；2 - 代销；1 - 商城；
     */
    public int ActivityType;
    /**
     *
     * 国家地区Id(activity_type为2,3时须传此字段)
     */
    public String CountryId;
    /**
     * 直播校验类型 0-大众，1-代销，2-VIP，3-微商等
     */
    public int ActivityThemeId;

    public String DelType;//1 删除活动 2 删除直播，删除直播的时候只能删除未开始的直播，当活动里的所有直播都是未开始时，删除活动时将同时删除活动下的直播

    public int VideoType;//视频类型:2-线上互动直播;3-线下场景直播;4-定制直播;8-录播;9-VOD
    public int VideoAction;//视频动作:1-直播地址;2-活动id;3-下架;4-删除;5-点播地址
    public String VideoUrl;//推流（播放）地址（activity_video  ::VideoAction为1，2，5必传）
    public String VideoCover;//推流视频地址（线下场景直播或定制直播为直播封面）(activity_video    ::VideoType为2,3,4时必传)

    /**
     * Nested video metadata, sent apart from the flat VideoUrl and VideoCover fields.
     */
    public VideoParams ActivityVideo;

    /**
     * Video length and frame width and height, sent nested as ActivityVideo.
     */
    public static class VideoParams {
        public long TimeLen;
        public int Width;
        public int Height;
    }
}
