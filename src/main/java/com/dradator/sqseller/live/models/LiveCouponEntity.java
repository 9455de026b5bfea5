/*
 * Serializable coupon batch with amount, minimum order, currency, claim status, counts and
 * validity times.
 */
package com.dradator.sqseller.live.models;

import com.dradator.sqseller.utils.StringUtil;

import java.io.Serializable;

public class LiveCouponEntity implements Serializable {
    public int couponTotalCount; // 总发放数量
    public double couponAmount;
    public Currency currency;
    public double orderMinAmount;
    public String batchId;
    public String batchName;
    public String batchCode;
    public boolean IsShowOnPage;
    public int sendStatus;       //领取状态 0-未领取，1-已领取，2-已领完
    public int ReceivedCount; // 已领数量
    public long effectiveStartTime;
    public long effectiveEndTime;

    public String getSymbol() {
        // Same fallback as InteractiveLiveProduct: the ¥ sign when currency is null or its symbol
        // is empty.
        return (currency != null ? StringUtil.isEmpty(currency.symbol) ? "¥" : currency.symbol : "¥");
    }
}
