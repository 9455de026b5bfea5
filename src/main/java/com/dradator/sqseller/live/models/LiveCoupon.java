/*
 * Serializable wrapper around a list of LiveCouponEntity coupons.
 */
package com.dradator.sqseller.live.models;

import java.io.Serializable;
import java.util.List;

public class LiveCoupon implements Serializable {
    public List<LiveCouponEntity> couponList;
}
