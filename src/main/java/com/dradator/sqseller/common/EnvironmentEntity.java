/*
 * Holds the app's remote configuration as public fields named exactly like the server's keys, so a
 * mapper can fill the entity by name. Five nested groups have their own small classes. Only
 * FraudConfig and SecondKillConfig have getters, and both replace a null before returning, so code
 * going through them never sees null.
 */
package com.dradator.sqseller.common;

/**
 * The environment configuration YmatouEnvironment reads, named as the server's fields. A blank
 * entity has Java defaults; YmatouEnvironment's getters turn unset values into their defaults.
 */
public class EnvironmentEntity {

    /**
     * Unset primitives read 0 or false and unset strings read null, so an absent value cannot be
     * told apart from a real 0 or false.
     */
    public String HostAddress;
    public String WapLinkHost;
    public int MaxProductPicNum;
    public String SalesDetailUrl;
    public String ProductPage;
    public String ActivityListShareUrl;
    public String LiveShareUrl;
    public String LiveVideoForeshowSharePath;
    public String LogisticsUrl;
    public int VipPriceRate;
    public double MinVipPrice;
    public String ValueGuidanceContent;
    public boolean ShareCouponSwitch;
    public boolean QuickVideoShowSwitch;
    public boolean IsCanNicknameLogin;
    public boolean HideEmailLogin;
    public String CancelNicknameLoginDate;
    public String MerchantServiceAgreementUrl;
    public String SellerServiceAgreementUrl;
    public String EnterpriseAgreementUrl;
    public String PersonalAgreementUrl;
    public String PersonalSellerServiceAgreementName;
    public String EnterpriseSellerServiceAgreementName;
    public String ImportTradeAgreementName;
    public String ImportTradeBailAgreementName;
    public String ImportTradeBailAgreementUrl;
    public String ImportTradeAgreementUrl;
    public String EnterpriseCommissionAgreementName;
    public String PersonalCommissionAgreementName;
    public String EnterpriseBailAgreementName;
    public String PersonalBailAgreementName;
    public String PersonalBailAgreementUrl;
    public String EnterpriseBailAgreementUrl;
    public String PersonalCenterSettingSchoolUrl;
    public String PowerAttorneyUrl;
    public int MaxCatalogPropertysSelected;
    public String LoginUrl;
    public String BanCatalogPropertyValueWord;
    public String VideoDomain;
    public String VideoSpace;
    public String ShareSellerTitle;
    public String ShareSellerContent;
    public String ShareSellerMoment;
    public String ShareSellerWeibo;
    public String ShareSellerHomeUrl;
    public int MaxCatalogPropertysValueSet;
    public boolean IsOpenNewOrderCard;
    public int CommentMinDiaryImageWidth;
    public boolean AdjustBitrateSwitch;
    public boolean AdjustResolutionSwitch;
    public int MessageCacheSpan;// 天
    /**
     * Nested groups start as empty objects, so a freshly constructed entity never holds null here;
     * data that carries an explicit null can still replace them.
     */
    public AmConfigEntity AMConfig = new AmConfigEntity();
    public String MarketingQAUrl;
    public int MsgVideoMinTimeLen;
    public DiagnoseHost DiagnoseHost = new DiagnoseHost();
    public int PrdVideoMinTimeLen;
    public int PrdVideoMaxTimeLen;
    public boolean EnableViolateSwitch;
    public String PersonalDemoVideoAddress;
    public String PersonalDemoVideoPic;
    public String EnterpriseDemoVideoAddress;
    public String EnterpriseDemoVideoPic;
    public String ProductPitsUrl;
    public VideoRules VideoRules = new VideoRules();
    public String EditLiveVideoTipUrl;
    public int TagNum;
    /**
     * MinTimeLen, MaxTimeLen and MinCodeRatio are long, while the Prd and Msg video lengths above
     * and below are int.
     */
    public long MinTimeLen;
    public int ProductNum;
    public long MaxTimeLen;
    public int ShortEdge;
    public long MinCodeRatio;
    public int MinFrameRatio;
    public String QuickVideoShareUrl;
    public String GameClubImgUrl;
    public String GameClubPageUrl;
    public String LiveRoomWechatPath;
    public String WechatProgramId;
    public String PublicKey;
    public int MsgLocalVideoMaxTimeLen;
    public int MsgLocalVideoMinTimeLen;
    public FraudConfigEntity FraudConfig = new FraudConfigEntity();
    public SecondKillConfigEntity SecondKillConfig = new SecondKillConfigEntity();

    /**
     * Never null, also when the stored copy had none.
     */
    public FraudConfigEntity getFraudConfig() {
        // Data with an explicit null can leave the field null despite its initializer; an empty
        // entity takes its place, so callers get null Url and Remark instead of a
        // NullPointerException.
        if (FraudConfig == null) {
            FraudConfig = new FraudConfigEntity();
        }
        // Stored back, so later calls return this same instance.
        return FraudConfig;
    }

    /**
     * Never null, also when the stored copy had none.
     */
    public SecondKillConfigEntity getSecondKillConfig() {
        // Same repair as getFraudConfig(): the new entity's MaxGoodsNum and SetupTime read 0.
        if (SecondKillConfig == null) {
            SecondKillConfig = new SecondKillConfigEntity();
        }
        return SecondKillConfig;
    }

    /**
     * 小店旺旺配置
     */
    public static class AmConfigEntity {
        /**
         * Null when the server gives no reply text.
         */
        public String IMOnlineMsg;// 非工作时间回复文本
    }

    /**
     * 诊断主机
     */
    public static class DiagnoseHost {
        public String Host;
        public String Path;// 可含 {0}，替换为设备号
    }

    /**
     * 视频时长规则（秒）
     */
    public static class VideoRules {
        /**
         * Each kind has a min and max pair; all six are 0 when VideoRules comes without them.
         */
        public int BoutiqueLiveVideoMinTimeLen;
        public int BoutiqueLiveVideoMaxTimeLen;
        public int NomalVideoMinTimeLen;
        public int NomalVideoMaxTimeLen;
        public int InteractiveLiveVideoMinTimeLen;
        public int InteractiveLiveVideoMaxTimeLen;
    }

    /**
     * 安全通讯提示
     */
    public static class FraudConfigEntity {
        /**
         * Both null in the empty object that getFraudConfig() creates.
         */
        public String Url;
        public String Remark;
    }

    /**
     * 秒杀配置
     */
    public static class SecondKillConfigEntity {
        public int MaxGoodsNum;// 限购数量
        public int SetupTime;// 最短设置时间
    }
}
