/*
 * Click ranking list plus its update time; getTime shows a calculating placeholder while that time
 * is empty.
 */
package com.dradator.sqseller.live.models;

import android.text.TextUtils;

import java.util.List;

public class ProductClickResult {
    public List<ProdClickInfor> ProductList;
    public String HitUpdateTime;

    public String getTime() {
        return TextUtils.isEmpty(HitUpdateTime) ? "（正在计算）" : HitUpdateTime;
    }
}
