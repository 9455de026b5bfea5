/*
 * Serializable, cloneable, sortable product shown in a live room, with prices, stock, currency,
 * top flag and its seckill activity list. The seckill helpers all iterate getSkList, which swaps a
 * null list for an empty one, and read each LiveSeckillEntity's ActivityState: 2 is running, and 3
 * or 4 are not yet started. getIndexText turns those results and topProduct into tag text.
 * compareTo orders products top first, then running seckill, then any seckill, then by productNo
 * descending. Equality and hash use productId.
 */
package com.dradator.sqseller.live.models;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dradator.sqseller.common.YmatouEnvironment;
import com.dradator.sqseller.utils.StringUtil;
import com.dradator.sqseller.utils.YmatouTime;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InteractiveLiveProduct implements Serializable, Cloneable, Comparable<InteractiveLiveProduct> {

    public String productId;
    public int productNo;
    public String productName;
    public String mainPic;
    public String startPrice;
    public String endPrice;
    public int virtualStockNum;//虚拟库存数量
    public int realStockNum;//真实库存数量
    public boolean fastPublishProduct;
    public int liveProductStatus; //选品状态 0 全部，1 待审核，2 审核不通过，4 审核通过
    public int agentType;  //代理类型 0 本地，1 香港，2 跨境，3 国内
    public Currency currency;
    public List<LiveSeckillEntity> liveActivityList;
    public boolean topProduct;
    public boolean isChecked;

    public String getSymbol() {
        // Falls back to the ¥ sign when currency is null or its symbol is empty.
        return (currency != null ? StringUtil.isEmpty(currency.symbol) ? "¥" : currency.symbol : "¥");
    }

    public boolean showSeckillTag() {
        boolean show = false;

        for (LiveSeckillEntity entity : getSkList()) {
            // Any state above 1 counts, so running (2) and upcoming (3, 4) activities show the
            // tag, while ended (1) or lower do not.
            if (entity.ActivityState > 1) {
                show = true;
                break;
            }
        }

        return show;
    }

    public boolean hasSeckilling() {
        boolean seckilling = false;

        for (LiveSeckillEntity entity : getSkList()) {
            // Stops at the first running activity; this is the same test getSeckill uses.
            if (entity.ActivityState == 2) {
                seckilling = true;
                break;
            }
        }

        return seckilling;
    }

    public boolean isSeckillBlock() {
        //已开始、开始（刚设置，还未开始），还在禁止时间内时，屏敝其它操作
        boolean blocked = false;
        for (LiveSeckillEntity entity : getSkList()) {
            if (entity.ActivityState == 2) {
                blocked = true;
                break;
            }

            if (entity.ActivityState == 3
                    || entity.ActivityState == 4) {
                // Setup time is in minutes and is scaled by 1000*60 to milliseconds; e.g. a setup
                // time of 5 and a start 180000 ms away gives 0 < 180000 < 300000, so the product
                // is blocked, while a start already passed (leftTime <= 0) does not block.
                long leftTime = entity.ActivityStartTime - YmatouTime.getCurrentTime();

                if (0 < leftTime && leftTime < YmatouEnvironment.getSeckillSetupTime() //分钟
                        * 1000 * 60) {
                    blocked = true;
                    break;
                }
            }
        }

        return blocked;
    }

    /**
     * Returns the first running (state 2) activity, or null when none is running.
     */
    public LiveSeckillEntity getSeckill() {
        for (LiveSeckillEntity entity : getSkList()) {
            if (entity.ActivityState == 2) {
                return entity;
            }
        }
        return null;
    }

    @NonNull
    public List<LiveSeckillEntity> getSkList() {

        // Stores the empty list in the field, so additions through the returned list stay on this
        // product and the loops here never see null when the server sent no activities.
        if (liveActivityList == null)
            liveActivityList = new ArrayList<>();

        return liveActivityList;
    }

    public String getIndexText() {
        String text = "";

        // Examples: a running seckill alone gives the in-progress label, and an upcoming one alone
        // gives the plain seckill label.
        if (showSeckillTag()) {
            text = hasSeckilling() ? "秒杀中" : "秒杀";
        }

        // Top with no seckill label gives the spaced top label, and top with any seckill label
        // gives the combined top-seckill text, which drops the in-progress wording.
        if (topProduct) {
            text = TextUtils.isEmpty(text) ? "置 顶" : "置顶秒杀";
        }

        return text;
    }

    public String getWrappedPrice() {
        // Collapses a range to one value when both ends match; e.g. 10 and 10 give 10, while 10
        // and 20 give 10 ~ 20.
        if (startPrice.equals(endPrice)) {
            return startPrice;
        }

        return startPrice + " ~ " + endPrice;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so currency and liveActivityList are shared with the
        // original.
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        InteractiveLiveProduct that = (InteractiveLiveProduct) o;
        // Only productId decides equality, matching hashCode.
        return productId.equals(that.productId);
    }

    @Override
    public int hashCode() {
        return productId == null ? 0 : productId.hashCode();
    }

    //共有三种可能的值 0:相等  -1:小于  1:大于
    @Override
    public int compareTo(@NonNull InteractiveLiveProduct o) {
        //o代表新产品，以如下顺序优先排列：1.置顶 2.秒杀 3.-1：老机制（商品序号越大序越前）

        if (o.topProduct != topProduct) {
            // Returning 1 places this product after o, so top products come first in an ascending
            // sort.
            return o.topProduct ? 1 : -1;
        }

        if (o.hasSeckilling() != hasSeckilling()) {
            return o.hasSeckilling() ? 1 : -1;
        }

        // A product with any seckill activities, even ended ones, goes before one with none.
        if (o.getSkList().isEmpty() != getSkList().isEmpty()) {
            return o.getSkList().isEmpty() ? -1 : 1;
        }

        // A larger productNo sorts earlier; e.g. 12 comes before 7.
        if (o.productNo > this.productNo) return 1;
        else if (o.productNo < this.productNo) return -1;
        else return 0;
    }
}
