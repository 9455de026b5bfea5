/*
 * Holds the app's server-supplied configuration as one process-wide EnvironmentEntity and exposes
 * each setting through a static getter. apply keeps a new entity in memory and writes it as JSON
 * under the BaseConfig key. onRestoreEnvironment reads that JSON back. getInstance calls it lazily
 * when the cached entity is null and otherwise falls back to an empty entity, so getters always
 * receive an object. Most getters return a field as is; a few substitute defaults for blank or
 * non-positive values, and some derive a timestamp or a URL path from the config.
 */
package com.dradator.sqseller.common;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.dradator.sqseller.utils.GlobalUtil;
import com.dradator.sqseller.utils.JsonUtil;
import com.dradator.sqseller.utils.SpKit;
import com.dradator.sqseller.utils.YmatouTime;

public class YmatouEnvironment {

   private static final String BASE_CONFIG_SETTINGS = "ConfigSettings";
   /**
    * Returned by getHostAddress whenever the configured HostAddress is null or empty.
    */
   public static final String BASE_HOST_URL = "https://api.seller-app.example/sqseller";
   /**
    * Storage key shared by apply, onRestoreEnvironment and clearEnvironment, so all three read or
    * write the same persisted JSON.
    */
   private static final String ENVIRONMENT_KEY = "BaseConfig";
   public static final String GETUI_PUSH_CLIENT_ID = "GETUI_PUSH_CLIENT_ID";

   /**
    * Cached configuration; null until apply, onRestoreEnvironment or getInstance assigns it.
    */
   private static EnvironmentEntity environment;

   /**
    * Used by getDiagnoseHost when DiagnoseHost is null or its Host is empty.
    */
   private static final String DIAGNOSE_DEFAULT_HOST = "seller-host.example";
   /**
    * Path template whose {0} placeholder getDiagnosePath replaces with the device token.
    */
   private static final String DIAGNOSE_DEFAULT_PATH = "/api/system/Diagnose?identifier={0}&testOnly=true";

   /**
    * Updates the in-memory copy first, then persists it, so the same settings can be restored by
    * onRestoreEnvironment after the process restarts.
    */
   public static void apply( EnvironmentEntity config ) {
      environment = config;
      SpKit.write(ENVIRONMENT_KEY, JsonUtil.toJson( config ) );
   }

   /**
    * Synchronized, so concurrent first calls share one restore-then-default sequence. Callers can
    * rely on a non-null result even when nothing was ever persisted.
    */
   public static synchronized EnvironmentEntity getInstance() {
      if ( environment == null ) {
         onRestoreEnvironment();
      }
      // Reached when nothing is stored or parsing produced null; an empty entity keeps every
      // getter from dereferencing null.
      if ( environment == null ) {
         environment = new EnvironmentEntity();
      }
      return environment;
   }

   /**
    * 恢复环境
    */
   public static void onRestoreEnvironment() {
      // An empty string is the default here and is also what clearEnvironment writes, so both
      // cases skip parsing.
      String cache = SpKit.read(ENVIRONMENT_KEY, "");
      // When the cache is empty, any entity already in memory is left unchanged rather than reset.
      if (!TextUtils.isEmpty( cache ) )
         environment = JsonUtil.fromJson(cache, EnvironmentEntity.class );
   }

   /**
    * Checks only the in-memory copy and never triggers a restore, so it reports true until apply,
    * onRestoreEnvironment or getInstance has run.
    */
   public static boolean isEmpty() {
      return environment == null || TextUtils.isEmpty( environment.HostAddress );
   }

   /**
    * 清除环境信息
    */
   public static void clearEnvironment() {
      // Clears only the persisted JSON; the in-memory entity keeps serving getters until the
      // process restarts or apply replaces it.
      SpKit.write(ENVIRONMENT_KEY, "" );
   }

   /**
    * 获取主机地址
    */
   public static String getHostAddress() {
      String address = getInstance().HostAddress;
      // For example, an empty HostAddress yields the constant base URL, while a configured one is
      // returned unchanged.
      return TextUtils.isEmpty(address) ? BASE_HOST_URL : address;
   }

   /**
    * 获取WAP链接主机地址
    */
   public static String getWapLinkHost() {
      return getInstance().WapLinkHost;
   }

   /**
    * 获取最多可以上传图片的数量
    */
   public static int getMaxUploadPicNum() {
      // Clamps negative values to 0, so callers can use the result directly as an upload limit.
      return Math.max(0, getInstance().MaxProductPicNum);
   }

   /**
    * 获取销量地址
    */
   public static String getSalesUrl() {
      return getInstance().SalesDetailUrl;
   }

   /**
    * @return 获取分享链接地址
    */
   public static String getShareProductUrl() {
      return getInstance().ProductPage;
   }

   /**
    * 获取分享专场地址
    */
   public static String getShareLiveUrl() {
      return getInstance().ActivityListShareUrl;
   }

   /**
    * 互动直播，分享地址
    */
   public static String getShareInteractiveLiveUrl() {
      return getInstance().LiveShareUrl;
   }

   /**
    * 互动预告，分享地址
    */
   public static String getInteractiveForeshowShareUrl() {
      return getInstance().LiveVideoForeshowSharePath;
   }

   /**
    * 物流详情页地址
    */
   public static String getLogisticsUrl() {
      // Concatenating an empty string turns a null field into the text "null" instead of returning
      // null.
      return getInstance().LogisticsUrl + "";
   }

   /**
    * 获取VIP价格比率
    */
   public static int getVipPriceRate() {
      return getInstance().VipPriceRate;
   }

   /**
    * 获取会员商品最低定价标准
    */
   public static double getMinVipPrice() {
      return getInstance().MinVipPrice;
   }

   /**
    * 直播价值引导页地址
    */
   public static String getLiveGuideUrl(){
      return getInstance().ValueGuidanceContent;
   }

   /**
    * 分享优惠券开关
    */
   public static boolean isOpenShareCoupon() {
      return getInstance().ShareCouponSwitch;
   }

   /**
    * 短视频展示开关
    */
   public static boolean isOpenQuickVideoShowSwitch() {
      return getInstance().QuickVideoShowSwitch;
   }

   /**
    * 获取安全通讯介绍页地址
    */
   public static String getSafeChatTipUrl() {
      // Url and Remark both come from the entity's fraud configuration object.
      return getInstance().getFraudConfig().Url;
   }

   public static String getSafeChatTip() {
      return getInstance().getFraudConfig().Remark;
   }

   /**
    * 卖家是否支持昵称登录
    */
   public static boolean isCanNicknameLogin(){
      return getInstance().IsCanNicknameLogin;
   }

   /**
    * 是否隐藏邮箱登录
    */
   public static boolean isHideEmailLogin(){
      return getInstance().HideEmailLogin;
   }

   /***
    * 支持昵称登录切换的截至日期
    */
   public static String cancelNicknameLoginDate() {
      return getInstance().CancelNicknameLoginDate;
   }

   /**
    * 商家服务协议 地址
    */
   public static String getMerchantServiceAgreementUrl(){
      return getInstance().MerchantServiceAgreementUrl;
   }

   /**
    * 卖家服务协议 地址
    */
   public static String getSellerServiceAgreementUrl(){
      return getInstance().SellerServiceAgreementUrl;
   }

   /**
    * 获取企业收费服务协议 地址
    */
   public static String getCompanyChargedServiceAgreementUrl(){
      return getInstance().EnterpriseAgreementUrl;
   }

   /**
    * 获取个人收费服务协议 地址
    */
   public static String getPersonalChargedServiceAgreementUrl(){
      return getInstance().PersonalAgreementUrl;
   }

   /**
    * 个人 卖家服务协议 名字（名字可能变化修改，不允许写死）
    */
   public static String getPersonalSellerServiceAgreementName(){
      return getInstance().PersonalSellerServiceAgreementName;
   }

   /**
    * 企业 卖家服务协议 名字（名字可能变化修改，不允许写死）
    */
   public static String getEnterpriseSellerServiceAgreementName(){
      return getInstance().EnterpriseSellerServiceAgreementName;
   }

   /**
    * 获取跨境进口通 卖家服务协议 名字（名字可能变化修改，不允许写死）
    */
   public static String getImportTradeAgreementName(){
      return getInstance().ImportTradeAgreementName;
   }

   /**
    * 获取跨境进口通保证金 服务协议 名字（名字可能变化修改，不允许写死）
    */
   public static String getImportTradeBailAgreementName(){
      return getInstance().ImportTradeBailAgreementName;
   }

   /**
    * 获取跨境进口保证金 服务协议 地址
    */
   public static String getImportTradeBailAgreementUrl(){
      return getInstance().ImportTradeBailAgreementUrl;
   }

   /**
    *获取跨境进口通 服务协议地址
    */
   public static String getImportTradeAgreementUrl(){
      return getInstance().ImportTradeAgreementUrl;
   }

   /**
    * 企业佣金协议 名字（名字可能变化修改，不允许写死）
    */
   public static String getEnterpriseCommissionAgreementName(){
      return getInstance().EnterpriseCommissionAgreementName;
   }

   /**
    * 个人佣金协议 命字（名字可能变修改，不允许写死）
    */
   public static String getPersonalCommissionAgreementName(){
      return getInstance().PersonalCommissionAgreementName;
   }

   /**
    * 企业保证金协议 命字（名字可能变修改，不允许写死）
    */
   public static String getEnterpriseBailAgreementName(){
      return getInstance().EnterpriseBailAgreementName;
   }

   /**
    * 个人保证金协议 命字（名字可能变修改，不允许写死）
    */
   public static String getPersonalBailAgreementName(){
      return getInstance().PersonalBailAgreementName;
   }

   /**
    * 个人保证金协议 地址
    */
   public static String getPersonalBailAgreementUrl(){
      return getInstance().PersonalBailAgreementUrl;
   }

   /**
    * 企业保证金协议 地址
    */
   public static String getEnterpriseBailAgreementUrl(){
      return getInstance().EnterpriseBailAgreementUrl;
   }

   /**
    * 获取设置页链接
    */
   public static String getSettingSchoolUrl() {
      return getInstance().PersonalCenterSettingSchoolUrl;
   }

   /**
    * 获取授权委托书地址
    */
   public static String getPowerAttorneyUrl() {
      // As with the logistics URL, a null field comes back as the string "null".
      return getInstance().PowerAttorneyUrl + "";
   }

   /**
    * 获取商品属性的最大数量
    */
   public static int getProductSpecMaxCount() {
      return getInstance().MaxCatalogPropertysSelected;
   }

   /**
    * 获取登录地址
    */
   public static String getLoginUrl() {
      return getInstance().LoginUrl;
   }

   /**
    * 规格属性过滤符号
    */
   public static String getFilterSpecAttrSymbol() {
      return getInstance().BanCatalogPropertyValueWord;
   }

   /**
    * 视频域名
    */
   public static String getVideoDomain() {
      return getInstance().VideoDomain;
   }

   /**
    * 视频空间
    */
   public static String getVideoSpace() {
      return getInstance().VideoSpace;
   }

   /**
    * 卖家分享标题
    */
   public static String getShareSellerTitle() {
      return getInstance().ShareSellerTitle;
   }

   /**
    * 卖家分享内容
    */
   public static String getShareSellerContent() {
      return getInstance().ShareSellerContent;
   }

   /**
    * 卖家分享标题微信朋友圈
    */
   public static String getShareSellerMoment() {
      return getInstance().ShareSellerMoment;
   }

   /**
    * 卖家分享标题微博
    */
   public static String getShareSellerWeibo() {
      return getInstance().ShareSellerWeibo;
   }

   /**
    * 卖家分享链接
    */
   public static String getShareSellerHomeUrl() {
      return getInstance().ShareSellerHomeUrl;
   }

   /**
    * 获取商品属性值的最大数量
    */
   public static int getSpecAttrMaxCount() {
      return getInstance().MaxCatalogPropertysValueSet;
   }

   /**
    * 是否开启新订单卡片
    */
   public static boolean isOpenNewOrderCard() {
      return getInstance().IsOpenNewOrderCard;
   }

   /**
    * 最小买家秀图片宽度
    */
   public static int getMinDiaryImageWidth() {
      int value = getInstance().CommentMinDiaryImageWidth;
      // Any value of 0 or less falls back to 800, which also covers an unset field.
      return value <= 0 ? 800 : value;
   }

   /**
    * 获取视频码率调整
    */
   public static boolean adjustBitrate() {
      return getInstance().AdjustBitrateSwitch;
   }

   /**
    * 获取视频分辨率调整
    */
   public static boolean adjustResolution() {
      return getInstance().AdjustResolutionSwitch;
   }

   /**
    * 获取消息过期的时间
    */
   public static long getChatExpireTime() {
      // MessageCacheSpan counts days; for example, 7 becomes 7 × 86,400,000 = 604,800,000 ms.
      long time = getInstance().MessageCacheSpan * DateUtils.DAY_IN_MILLIS;
      // Returns a cutoff timestamp (the current time minus the span) rather than a duration; with
      // a span of 0 the cutoff equals the current time.
      return YmatouTime.getCurrentTime() - time;
   }

   /**
    * 获取小店旺旺,非工作时间回复文本
    */
   public static String getIMOnlineMsg() {
      EnvironmentEntity.AmConfigEntity amConfigEntity = getInstance().AMConfig;
      // A missing AMConfig and an empty message are treated alike and both yield the built-in
      // text.
      if (amConfigEntity != null && !TextUtils.isEmpty(amConfigEntity.IMOnlineMsg)) {
         return amConfigEntity.IMOnlineMsg;
      } else {
         return "现在是非工作时间,您可以留言,或与管家联系.";
      }
   }

   /**
    * 小店旺旺常见问题Url
    */
   public static String getMarketingQAUrl() {
      return getInstance().MarketingQAUrl;
   }

   /**
    * 消息视频最小时长
    */
   public static int getMinChatVieoTimeLen() {
      int value = getInstance().MsgVideoMinTimeLen;
      // Non-positive values fall back to 5, following the same pattern as the minimum diary image
      // width.
      return value <= 0 ? 5 : value;
   }

   /**
    * 消息是否启用本地缓存
    */
   public static boolean isCacheEnabled() {
      // Uses the same MessageCacheSpan that getChatExpireTime converts into a cutoff, so a span of
      // 0 or less disables caching.
      return getInstance().MessageCacheSpan > 0;
   }

   /**
    * 获取诊断主机地址
    */
   public static String getDiagnoseHost() {
      // 如果没有配置，使用默认配置
      return (getInstance().DiagnoseHost == null || TextUtils.isEmpty(getInstance().DiagnoseHost.Host)) ? DIAGNOSE_DEFAULT_HOST : getInstance().DiagnoseHost.Host;
   }

   /**
    * 获取诊断链接地址(带参数)
    */
   public static String getDiagnosePath() {
      // 如果没有配置，使用默认配置
      String pathFormat = (getInstance().DiagnoseHost == null || TextUtils.isEmpty(getInstance().DiagnoseHost.Path)) ? DIAGNOSE_DEFAULT_PATH : getInstance().DiagnoseHost.Path;
      // String.replace swaps every literal "{0}", giving for example
      // "/api/system/Diagnose?identifier=<token>&testOnly=true" with the default template.
      return pathFormat.replace("{0}", GlobalUtil.getDeviceToken());
   }

   /**
    * 获取发布商品视频最小时后长度（秒）
    */
   public static int getProductVideoMinLength() {
      return getInstance().PrdVideoMinTimeLen;
   }

   /**
    * 获取发布商品视频最大时后长度（秒）
    */
   public static int getProductVideoMaxLength() {
      return getInstance().PrdVideoMaxTimeLen;
   }

   /**
    * 是否开启巡逻
    */
   public static boolean isPatrolEnable() {
      return getInstance().EnableViolateSwitch;
   }

   /**
    * 个人认证 示例视频地址
    */
   public static String getPersonalAuditDemoVideoAddress(){
      return getInstance().PersonalDemoVideoAddress;
   }

   /**
    * 获取个人认证的示例视频封面图链接
    */
   public static String getPersonalAuditDemoVideoCover(){
      return getInstance().PersonalDemoVideoPic;
   }

   /**
    *  企业认证 示例视频地址
    */
   public static String getEnterpriseAuditDemoVideoAddress(){
      return getInstance().EnterpriseDemoVideoAddress;
   }

   /**
    * 获取企业认证的示例视频封面图链接
    */
   public static String getEnterpriseAuditDemoVideoCover(){
      return getInstance().EnterpriseDemoVideoPic;
   }

   /**
    * 获取补款地址
    */
   public static String getProductPitsUrl(){
      return getInstance().ProductPitsUrl;
   }

   /**
    * 获取最小精品视频时长（秒）
    */
   public static int getBoutiqueLiveVideoMinTimeLen() {
      // Each of these duration getters reads from the nested VideoRules object.
      return getInstance().VideoRules.BoutiqueLiveVideoMinTimeLen;
   }

   /**
    * 获取精品视频直播视频最大时长（秒）
    */
   public static int getBoutiqueLiveVideoMaxTimeLen() {
      return getInstance().VideoRules.BoutiqueLiveVideoMaxTimeLen;
   }

   /**
    * 获取普通视频最小时长（秒）
    */
   public static int getNomalVideoMinTimeLen() {
      return getInstance().VideoRules.NomalVideoMinTimeLen;
   }

   /**
    * 获取普通视频最大时长（秒）
    */
   public static int getNomalVideoMaxTimeLen() {
      return getInstance().VideoRules.NomalVideoMaxTimeLen;
   }

   /**
    * 获取互动直播视频最小时长（秒）
    */
   public static int getInteractiveLiveVideoMinTimeLen() {
      return getInstance().VideoRules.InteractiveLiveVideoMinTimeLen;
   }

   /**
    * 获取直播视频编辑页链接
    */
   public static String getEditVideoTipUrl() {
      return getInstance().EditLiveVideoTipUrl;
   }

   /**
    * 获取互动直播视频最大时长（秒）
    */
   public static int getInteractiveLiveVideoMaxTimeLen() {
      return getInstance().VideoRules.InteractiveLiveVideoMaxTimeLen;
   }

   /**
    * 获取视频标签数量
    */
   public static int getMaxVideoTag() {
      return getInstance().TagNum;
   }

   /* 获取视频最小上传时间 */
   public static long getVideoMinTimeLen() {
      // The field's value is returned as a long without conversion; the unit is whatever the
      // configuration supplies.
      return getInstance().MinTimeLen;
   }

   /**
    * 获取短视频绑定商品数量
    */
   public static int getVideoProductNum() {
      return getInstance().ProductNum;
   }

   /**
    * 获取短视频最大时间
    */
   public static long getQuickVideoMaxTimeLen() {
      return getInstance().MaxTimeLen;
   }

   /**
    * 获取视频最小短边
    */
   public static int getVideoMinEdge() {
      // Only exactly 0 is replaced by 400; negative values pass through unchanged.
      return (getInstance().ShortEdge == 0) ? 400 : getInstance().ShortEdge;
   }

   /**
    * 获取视频最小码率
    */
   public static long getVideoMinCodeRatio() {
      return getInstance().MinCodeRatio;
   }

   /**
    * 获取最低帧率
    */
   public static int getVideoMinFrameRatio() {
      return getInstance().MinFrameRatio;
   }

   /**
    * 短视频分享地址
    */
   public static String getVideoShare() {
      return getInstance().QuickVideoShareUrl;
   }

   /**
    * 获取赛事广场图片
    */
   public static String getGameClubImgUrl(){
      return getInstance().GameClubImgUrl;
   }

   /**
    * 获取赛事广场页面地址
    */
   public static String getGameClubPageUrl(){
      return getInstance().GameClubPageUrl;
   }

   /**
    * 获取秒杀活动时商品限购数量
    */
   public static int getSeckillProductLimits() {
      // Both seckill getters read from the entity's second-kill configuration object.
      return getInstance().getSecondKillConfig().MaxGoodsNum;
   }

   /**
    * 秒杀活动，最短设置时间
    */
   public static int getSeckillSetupTime() {
      return getInstance().getSecondKillConfig().SetupTime;
   }

   /**
    * 直播间调往小程序地址
    */
   public static String getLiveRoomWechatPath() {
      return getInstance().LiveRoomWechatPath;
   }

   /**
    * 微信原始id
    */
   public static String getWxUserName() {
      return getInstance().WechatProgramId;
   }

   /**
    * 登录公钥
    */
   public static String getLoginKey() {
      // The public key is delivered through configuration rather than built into the app.
      return getInstance().PublicKey;
   }

   /**
    * 最大时长信息，单位（秒）
    */
   public static int getMsgLocalVideoMaxTimeLen() {
      // Returned in seconds as configured; unlike getMinChatVieoTimeLen, no default is applied.
      return getInstance().MsgLocalVideoMaxTimeLen;
   }

   /**
    * 最小时长值，单位：秒
    */
   public static int getMsgLocalVideoMinTimeLen() {
      // A value of 0 is returned as is; no fallback is applied.
      return getInstance().MsgLocalVideoMinTimeLen;
   }



}
