/*
 * Serializable description of one live broadcast room: seller, category, schedule, cover and
 * preview video, audit and live status, push and play addresses, viewer and like counts, top
 * ranking info and notice text. Two entities are equal when their id strings match, with
 * TextUtils.equals treating two null ids as equal, and hashCode follows the same id, so instances
 * can serve as set or map keys.
 */
package com.dradator.sqseller.live.models;

import android.text.TextUtils;

import java.io.Serializable;

public class InteractiveLiveEntity implements Serializable {

    public String id;
    public String UserId;
    public String SellerName;
    public String LiveCategoryId;
    public String LiveCategoryName;

    public String LiveAddress;  //直播地址
    public String LiveActivityName;   //直播名称
    public String LiveTitle;  //直播名称
    public String LiveDesc;              //直播描述
    public int LiveActivityState; //直播状态
    public int LiveProductNum; //直播产品数量
    public String StartTime; //开始时间
    public String EndTime;  //结束时间
    public String LiveCover;  //封面图
    public int PreVideoHeight;  //预览视频高度
    public int PreVideoWidth;  //预览视频宽度
    public String PreVideoUrl;  //预览视频地址
    public String PreVideoPic;  //预览视频封面
    public int PreVideoLength;  //预览视频长度
    public String LiveStatusText; //直播状态
    public int AuditState;  //审核状态 0—待审核，1—审核中，2—审核失败，3—审核通过
    public String HistoryPlayUrl; //历史回放地址
    public int LiveNoticeId;
    public String StopReson;  //关闭原因
    public boolean IsSchedule; //是否定时
    public long startPlayTime;

    /**
     * Ranking banner data; Rank.swap builds one from a system message and returns null when there
     * is no top name.
     */
    public Rank topInfo;

    public String groupId;
    public String pushUrl; // 推流地址
    public String PlayUrl; // 播放地址
    public int liveStatus; // 直播状态值: 0 待开播，1 播放， 2 停止， 3 用户主动退出，5 直播过，6 已结束
    public int viewNum;    // 在线人数
    public int likeNum;    // 点赞数

    // Title 通知消息
    public String liveNoticeContent;

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;

        if (o instanceof InteractiveLiveEntity) {

            InteractiveLiveEntity other = (InteractiveLiveEntity) o;

            // Only id is compared, so a copy with an updated viewNum or liveStatus still equals
            // the older one.
            return TextUtils.equals(other.id, id);
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // A null id hashes to 0, which matches equals treating two null ids as equal.
        return id == null ? 0 : id.hashCode();
    }
}
