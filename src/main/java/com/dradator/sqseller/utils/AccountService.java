/*
 * Lazily creates one shared instance that caches the access token, user id and parsed Account, all
 * read through SpKit under fixed keys. The constructor loads all three once. getAccessToken and
 * getUserInfo reload from storage whenever their cached value is empty or null, so they pick
 * values up again after logout or a failed parse. userId is read only at construction.
 * getPrimaUserId prefers mchId over userId.
 */
package com.dradator.sqseller.utils;

import android.util.Log;

public final class AccountService {

    private static AccountService instance;

    private final String USER_DATA = "flutter.USERINFO";
    private final String USER_ID = "flutter.USERID";
    private final String USER_TOKEN = "flutter.ACCESSTOKEN";

    private String userId;
    private String accessToken;// 令牌
    private String mchId;

    private Account account = null;

    /**
     * synchronized keeps two threads from each building an instance on first use.
     */
    public static synchronized AccountService getInstance() {
        if (instance == null) {

            instance = new AccountService();
        }
        return instance;
    }

    private AccountService() {
        init();

    }


    private void init() {

        accessToken = getAccessToken();
        userId = SpKit.read(USER_ID, "");
        getUserInfo();


    }

    public String getAccessToken() {
        if (StringUtil.isEmpty(accessToken)) {
            accessToken = SpKit.read(USER_TOKEN, "");
            Log.i("111", "getAccessToken");

        }
        return accessToken;
    }

    /**
     * 判断用户是否已经登录
     *
     * @return true:处于登录状态, false:未登录
     */
    public boolean isLogined() {
        if (StringUtil.isEmpty(accessToken)) {
            getAccessToken();
        }
        return !StringUtil.isEmpty(accessToken);
    }

    /**
     * 读取用户账号
     */
    public String getUserId() {
        return userId;
    }

    public String getMchId() {
        return StringUtil.isEmpty(mchId) ? "" : mchId;
    }

    public String getPrimaUserId() {
        return StringUtil.isEmpty(mchId) ? userId : mchId;
    }

    /**
     * 登录账号信息
     */
    public Account getUserInfo() {
        if (account == null) {
            String userInfoString = SpKit.read(USER_DATA, "");

            if (!StringUtil.isEmpty(userInfoString)) {
                account = JsonUtil.fromJson(userInfoString, Account.class);
                // A parse failure leaves account null and mchId empty, so the next call reads and
                // parses again.
                mchId = account != null ? account.mchId : "";
            }
        }

        return account;
    }

    public void logout() {

        userId = null;
        accessToken = null;

        account = null;
        mchId = null;
    }
}
