/*
 * Static helpers for the IM session of a live. login(liveId, callBack) fetches a user signature
 * from the server. The overload then initialises the IM SDK once per process, guarded by
 * isSDKInit, and logs in as the primary user id. A forced offline is sent as a local EXIT_LIVE
 * broadcast. An expired signature destroys the kit's conversations and logs in again with no
 * callback. logout only logs its result. liveOnline and closeLive report the live's state to the
 * server.
 */
package com.dradator.sqseller.live.manager;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dradator.sqseller.YmtApp;
import com.dradator.sqseller.common.http.JsonCallback;
import com.dradator.sqseller.common.http.YmatouRequest;
import com.dradator.sqseller.common.http.callback.SimpleCallBack;
import com.dradator.sqseller.live.models.UserSigEntity;
import com.dradator.sqseller.live.utils.TCConstants;
import com.dradator.sqseller.utils.AccountService;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupSettings;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.rtmp.TXLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TXIMManager {
    public static final String TAG = "TXIMManager";

    /**
     * Static and set only once. The imAppId of the first UserSigEntity, and the liveId captured by
     * its status listener, therefore stay in effect for the rest of the process.
     */
    private static boolean isSDKInit = false;

    /**
     * A later call with a different liveId returns early, so a re-login after signature expiry
     * always uses the liveId from the first successful init.
     */
    private static void init(final Context context, UserSigEntity entity, final String liveId) {
        if (isSDKInit) {
            return;
        }

        // 配置 SDK 参数
        final TIMSdkConfig config = new TIMSdkConfig(entity.imAppId);

        // 打开 SDK 日志
        config.setLogLevel(3);
        config.enableLogPrint(true);

        // 初始化即时通信 IM SDK
        TIMManager.getInstance().init(context, config);

        // 初始化 SDK 后设置用户配置
        TIMUserConfig userConfig = new TIMUserConfig();
        // Read receipts are enabled, but automatic reporting is turned off below. Reads are
        // therefore reported only through explicit setReadMessage calls, such as the one in
        // LiveChatRoomManager.
        userConfig.setReadReceiptEnabled(true);
        userConfig.setGroupSettings(new TIMGroupSettings());
        userConfig.setUserStatusListener(new TIMUserStatusListener() {
                                             @Override
                                             public void onForceOffline() {
                                                 // Sent through LocalBroadcastManager, so only
                                                 // receivers registered in this app for
                                                 // TCConstants.EXIT_LIVE hear about the forced
                                                 // offline.
                                                 LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(TCConstants.EXIT_LIVE));
                                             }

                                             @Override
                                             public void onUserSigExpired() {
                                                 ConversationManagerKit.getInstance().destroyConversation();
                                                 // The re-login passes a null callback, so nothing is
                                                 // told whether it succeeded.
                                                 login(liveId, null);
                                             }
                                         }
        );

        // 关闭已读自动上报
        TIMUserConfigMsgExt ext = new TIMUserConfigMsgExt(userConfig);
        ext.enableAutoReport(false);

        // 将用户配置与通讯管理器进行绑定
        TIMManager.getInstance().setUserConfig(userConfig);

        // The flag is set last. If any earlier step throws, it stays false and the next login
        // retries the whole setup.
        isSDKInit = true;
    }

    /**
     * Works in two steps: the server issues the signature, then the overload logs in with it. A
     * server failure reaches callBack as code -1 with the server's message. callBack may be null.
     */
    public static void login(final String liveId, final TIMCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);

        YmatouRequest.post("liveseller/api/live/GetUserSig", params, new JsonCallback<UserSigEntity>() {

            @Override
            public void onSuccess(UserSigEntity entity) {
                login(liveId, entity, callBack);
            }

            @Override
            public void onError(String msg) {
                if (callBack != null) {
                    callBack.onError(-1, msg);
                }
            }
        });
    }

    /**
     * Can be called directly when a UserSigEntity is already at hand. init is called on every
     * login but returns early after the first.
     */
    public static void login(final String liveId, UserSigEntity userSigEntity, final TIMCallBack callBack) {
        init(YmtApp.instance(), userSigEntity, liveId);
        // Logs in as the same primary user id that LiveChatRoomManager records for itself. The
        // SDK's error code and text are passed on unchanged.
        TIMManager.getInstance().login(AccountService.getInstance().getPrimaUserId(), userSigEntity.userSig, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                if (callBack != null) {
                    callBack.onError(i, s);
                }
            }

            @Override
            public void onSuccess() {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        });
    }

    /**
     * The outcome is only logged, and no caller is told whether the logout succeeded.
     */
    public static void logout() {
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(final int code, final String desc) {
                TXLog.e(TAG, "IMLogout fail ：" + code + " msg " + desc);
            }

            @Override
            public void onSuccess() {
                Log.i(TAG, "IMLogout succ !");
            }
        });
    }


    public static void liveOnline(String liveId) {

        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("liveId", liveId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Nothing reacts to the response: SimpleCallBack receives it and no caller is notified.
        YmatouRequest.post("liveseller/api/live/SellerLiveOnline", requestParams, new SimpleCallBack());
    }

    public static void closeLive(String liveId, JsonCallback callback) {
        // closeType 2 is the only close type used by this class.
        InteractiveHttpManager.closeInteractiveLive(liveId, 2, callback);
    }

}
