/*
 * Static helpers for the live-seller endpoints: each call builds its request parameters, either as
 * a JSONObject or as a string map, and passes them to YmatouRequest together with a callback. Most
 * methods hand the caller's callback straight to the request. getLiveProducts, getLiveCoupons and
 * getLiveDetail instead wrap it in an adapter that pulls one field out of the response model and
 * turns a null response into an error. The class keeps no state, so calls are independent and can
 * be made in any order.
 */
package com.dradator.sqseller.live.manager;

import com.dradator.sqseller.common.http.JsonCallback;
import com.dradator.sqseller.common.http.YmatouRequest;
import com.dradator.sqseller.common.http.callback.AbsCallBack;
import com.dradator.sqseller.live.models.FloatSeckillResult;
import com.dradator.sqseller.live.models.InteractiveLiveEntity;
import com.dradator.sqseller.live.models.InteractiveLiveProduct;
import com.dradator.sqseller.live.models.InteractiveLiveProductListModel;
import com.dradator.sqseller.live.models.LiveCoupon;
import com.dradator.sqseller.live.models.LiveCouponEntity;
import com.dradator.sqseller.live.models.LiveDetailModel;
import com.dradator.sqseller.live.models.ProductClickResult;
import com.dradator.sqseller.utils.AccountService;
import com.dradator.sqseller.utils.YmatouTime;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InteractiveHttpManager {

    /**
     * closeType is sent as a string; TXIMManager.closeLive passes 2. If a put throws, the
     * exception is only printed and the request is still posted with whatever keys were already
     * set.
     */
    public static void closeInteractiveLive(String liveId, int closeType, JsonCallback callback) {
        JSONObject requestParams = null;
        try {
            requestParams = new JSONObject();
            requestParams.put("liveId", liveId);
            requestParams.put("closeType", String.valueOf(closeType));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        YmatouRequest.post("liveseller/api/live/CloseSellerLive", requestParams, callback);
    }

    /**
     * 获取点击及秒杀产品信息
     */
    public static void getProdClickInfor(String liveId, JsonCallback<ProductClickResult> jsonAbsCallBack) {

        // userId is not a parameter: it is read from AccountService each time the request is
        // built, so it follows whichever account is current at that moment.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("liveId", liveId);
            jsonObject.put("userId", AccountService.getInstance().getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        YmatouRequest.post("liveseller/api/live/LiveProductHitList", jsonObject, jsonAbsCallBack);
    }

    /**
     * 获取互动直播间产品
     */
    public static void getInteractiveLiveProduct(String liveId, String pageIndex, String productName, int showHobby, JsonCallback<InteractiveLiveProductListModel> jsonCallback) {
        // The pageIndex argument is sent under the key "tabIndex", so the server reads it as a tab
        // selector.
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("tabIndex", pageIndex);
        params.put("productName", productName);
        YmatouRequest.post("liveseller/api/live/LiveProductList", params, jsonCallback);
    }

    /**
     * 直播点击产品列表
     */
    public static void getLiveProducts(String liveId, JsonCallback<List<InteractiveLiveProduct>> callBack) {
        // Always asks for tab "1" with an empty product-name filter. A null model is routed
        // through this adapter's own onError, which forwards "数据出错" to the caller.
        getInteractiveLiveProduct(liveId, "1", "", 2, new JsonCallback<InteractiveLiveProductListModel>() {
            @Override
            public void onSuccess(InteractiveLiveProductListModel data) {
                if (data == null) {
                    onError("数据出错");
                } else {
                    // Server time is recorded before the list is delivered, so code inside the
                    // caller's onSuccess already sees the updated time.
                    YmatouTime.buildServerTime(data.serverTime);
                    callBack.onSuccess(data.productList);
                }
            }

            @Override
            public void onError(String msg) {
                callBack.onError(msg);
            }
        });
    }

    /**
     * 置顶产品
     */
    public static void setTopProduct(String liveId, String productId, AbsCallBack jsonCallback) {

        // Same pattern as closeInteractiveLive: a failing put is printed and the request still
        // goes out.
        JSONObject requestParams = null;
        try {
            requestParams = new JSONObject();
            requestParams.put("liveId", liveId);
            requestParams.put("productId", productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        YmatouRequest.post("liveseller/api/live/SetLiveProductTop", requestParams, jsonCallback);
    }

    /**
     * 发送优惠券
     */
    public static void sendLiveCoupon(String liveId, String batchCode, AbsCallBack jsonCallback) {

        // The batchCode chooses which coupon batch the server pushes into the live room.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("liveId", liveId);
            jsonObject.put("batchCode", batchCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        YmatouRequest.post("liveseller/api/live/SendCoupon", jsonObject, jsonCallback);
    }

    /**
     * 获取优惠券
     */
    public static void getLiveCoupons(String liveId, JsonCallback<List<LiveCouponEntity>> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        // Only couponList is handed on. A null LiveCoupon goes through this adapter's onError, so
        // the caller gets "数据出错" and not a null list.
        YmatouRequest.post("liveseller/api/live/GetCouponList", params, new JsonCallback<LiveCoupon>() {
            @Override
            public void onSuccess(LiveCoupon data) {
                if (data == null) {
                    onError("数据出错");
                } else {
                    callBack.onSuccess(data.couponList);
                }
            }

            @Override
            public void onError(String msg) {
                callBack.onError(msg);
            }
        });
    }

    /**
     * 获取直播间详情
     */
    public static void getLiveDetail(String liveId, JsonCallback<InteractiveLiveEntity> callBack) {
        Map<String, String> params = new HashMap<>();
        // String.valueOf turns a null liveId into the text "null" instead of leaving the key's
        // value null.
        params.put("liveId", String.valueOf(liveId));
        YmatouRequest.post("liveseller/api/live/SellerLiveDetail", params, new JsonCallback<LiveDetailModel>() {
            @Override
            public void onSuccess(LiveDetailModel data) {
                // Unlike the other adapters, this one reports a null model to the caller directly
                // with its own message.
                if (data == null) {
                    callBack.onError("返回数据为空");
                } else {
                    // Only the liveRoomDto part of LiveDetailModel reaches the caller.
                    callBack.onSuccess(data.liveRoomDto);
                }
            }

            @Override
            public void onError(String msg) {
                callBack.onError(msg);
            }
        });
    }

    /**
     * 悬浮窗秒杀抢购
     */
    public static void getLiveSeckillCard(String liveActivityId, JsonCallback<FloatSeckillResult> jsonCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("LiveActivityId", liveActivityId);
        // The only GET request here; its parameter key starts with a capital letter.
        YmatouRequest.get("liveseller/api/live/ActivityProductCard", params, jsonCallback);
    }
}
