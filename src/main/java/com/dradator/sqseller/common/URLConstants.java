/*
 * Holds endpoint addresses for the seller app's configuration lookup, log reporting and live-room
 * operations as string constants. Only the environment-configuration entry is a full URL; the rest
 * are relative paths. The two private helpers pass through to YmatouEnvironment for the configured
 * API host and WAP link host.
 */
package com.dradator.sqseller.common;

/**
 * URL管理器
 */
public final class URLConstants {

   /**
    * 获取APP环境配置信息(不能调用getHostAddress())
    */
   public final static String APP_ENVIRONMENT_URL = "https://api.seller-app.example/sqseller/app/api/system/ListEnvironmentConstant";

   /**
    * Relative path, like the live-room paths below, so it carries no scheme or host.
    */
   public final static String REPORT_APP_LOG_URL = "appproduct/api/product/RecordText";

   /**
    * 关闭直播互动
    */
   public final static String CLOSE_INTERACVIE_LIVE_URL = "liveseller/api/live/CloseSellerLive";

   /**
    * 获取直播详情
    */
   public final static String GET_LIVE_DETAIL_URL = "liveseller/api/live/SellerLiveDetail";

   /**
    * 开始直播互动推流接口
    */
   public final static String ONLINE_INTERACVIE_LIVE_URL = "liveseller/api/live/SellerLiveOnline";

   /**
    * 直播间商品置顶
    */
   public final static String SET_TOP_LIVE_PRODUCT_URL = "liveseller/api/live/SetLiveProductTop";

   /**
    * 获取IM用户SIG
    */
   public final static String LIVE_USER_SIG_URL = "liveseller/api/live/GetUserSig";

   /**
    * 读取直播间商品列表
    */
   public final static String LIVE_PRODUCT_LIST_URL = "liveseller/api/live/LiveProductList";


   /**
    * 读取优惠券列表
    */
   public final static String LIVE_COUPON_URL= "liveseller/api/live/GetCouponList";

   /**
    * 直播间发放优惠券
    */
   public final static String SEND_LIVE_COUPON_URL = "liveseller/api/live/SendCoupon";
   /**
    * 直播间秒杀卡片
    */
   public final static String LIVE_SECKILL_CARD_URL = "liveseller/api/live/ActivityProductCard";

   /**
    * 直播间商品命中详情
    */
   public final static String LIVE_PRO_INFOR_URL ="liveseller/api/live/LiveProductHitList";



   /**
    * Passes through to YmatouEnvironment, which returns the configured host or the built-in base
    * URL when none is set.
    */
   private final static String getHostAddress() {
      return YmatouEnvironment.getHostAddress();
   }

   /**
    * Passes through to YmatouEnvironment; the result may be null when no WAP host is configured.
    */
   private final static String getWapLinkHost() {
      return YmatouEnvironment.getWapLinkHost();
   }

}
