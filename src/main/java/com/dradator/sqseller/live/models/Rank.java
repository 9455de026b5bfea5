/*
 * Serializable top-ranking banner: name, number, link and an optional reward; getLogo returns the
 * reward's Logo, or an empty string when no reward is set.
 */
package com.dradator.sqseller.live.models;

import android.text.TextUtils;

import java.io.Serializable;

public class Rank implements Serializable {

    public String TopName;
    public String TopNum;
    public String TopLink;
    public Reward TopReward;

    public String getLogo() {
        return TopReward == null ? "" : TopReward.Logo;
    }

    public Rank (String name, String num) {
        TopName = name;
        TopNum = num;
    }

    public static Rank swap(WrapSystemProtocol.LiveInforEntity entity) {

        // A null entity or an empty TopName gives null, so no banner is built; swap copies name,
        // number and link but leaves TopReward unset.
        if (entity == null || TextUtils.isEmpty(entity.TopName))
            return null;

        Rank rank = new Rank(entity.TopName, entity.TopNum);
        rank.TopLink = entity.TopLink;
        return rank;
    }

    public static class Reward implements Serializable {
        public String Logo;
        public String Icon;
    }
}
