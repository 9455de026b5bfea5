// Stand-in for the Tencent IM SDK (a server and sign-in service): init, sign-in, listeners and conversations in this process.
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TIMManager {
    private static final String TAG = "imsdk";
    private static final TIMManager INSTANCE = new TIMManager();

    private TIMSdkConfig sdkConfig;
    private TIMUserConfig userConfig;
    private String loginUser;
    private final List<TIMMessageListener> listeners = new ArrayList<>();
    private final Map<String, TIMConversation> conversations = new HashMap<>();

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, TIMSdkConfig config) {
        if (config.logPath == null) {
            File base = context != null && context.getFilesDir() != null
                    ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
            config.logPath = new File(base, "imsdk_log").getPath();
        }
        sdkConfig = config;
        log("init appId " + config.getSdkAppId());
    }

    public TIMSdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config;
    }

    public void login(String identifier, String userSig, final TIMCallBack callBack) {
        if (sdkConfig == null) {
            post(() -> callBack.onError(6001, "IM not initialized"));
            return;
        }
        if (TextUtils.isEmpty(identifier) || TextUtils.isEmpty(userSig)) {
            log("login refused: empty identifier or userSig");
            post(() -> callBack.onError(6002, "empty identifier or userSig"));
            return;
        }
        // Any non-empty identifier and userSig sign in here, while the IM SDK checks the userSig
        // with its server.
        loginUser = identifier;
        log("login " + identifier);
        post(callBack::onSuccess);
    }

    public String getLoginUser() {
        return loginUser;
    }

    public void logout(final TIMCallBack callBack) {
        if (loginUser == null) {
            post(() -> callBack.onError(6003, "not logged in"));
            return;
        }
        log("logout " + loginUser);
        loginUser = null;
        post(callBack::onSuccess);
    }

    public void addMessageListener(TIMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + "/" + peer;
        TIMConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    public boolean deleteConversation(TIMConversationType type, String peer) {
        log("deleteConversation " + peer);
        return conversations.remove(type + "/" + peer) != null;
    }

    // A message from the server: kept in its conversation, handed to the listeners while a user is in.
    void receive(TIMMessage msg) {
        msg.getConversation().history.add(msg);
        log("message " + msg.getConversation().getPeer() + " from " + msg.getSender());
        if (loginUser == null) {
            return;
        }
        List<TIMMessage> list = new ArrayList<>();
        list.add(msg);
        for (TIMMessageListener listener : new ArrayList<>(listeners)) {
            if (listener.onNewMessages(list)) {
                break;
            }
        }
    }

    // The server drops the signed-in user and tells the user's status listener.
    void dropUser(boolean sigExpired) {
        if (loginUser == null) {
            return;
        }
        log((sigExpired ? "userSig expired " : "force offline ") + loginUser);
        loginUser = null;
        TIMUserStatusListener listener = userConfig == null ? null : userConfig.getUserStatusListener();
        if (listener != null) {
            if (sigExpired) {
                listener.onUserSigExpired();
            } else {
                listener.onForceOffline();
            }
        }
    }

    // One line into today's file in the log folder.
    void log(String line) {
        if (sdkConfig == null) {
            return;
        }
        if (sdkConfig.logPrint) {
            Log.i(TAG, line);
        }
        Date now = new Date();
        File dir = new File(sdkConfig.getLogPath());
        dir.mkdirs();
        File file = new File(dir, "imsdk_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".log");
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now) + " " + line + "\n");
        } catch (IOException e) {
            Log.w(TAG, "log write failed", e);
        }
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
