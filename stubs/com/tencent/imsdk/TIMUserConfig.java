// Stand-in for the Tencent IM SDK (a server and sign-in service): the signed-in user's settings.
package com.tencent.imsdk;

public class TIMUserConfig {
    private boolean readReceiptEnabled;
    private TIMGroupSettings groupSettings;
    private TIMUserStatusListener userStatusListener;

    public TIMUserConfig setReadReceiptEnabled(boolean enabled) {
        readReceiptEnabled = enabled;
        return this;
    }

    public TIMUserConfig setGroupSettings(TIMGroupSettings settings) {
        groupSettings = settings;
        return this;
    }

    public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
        return this;
    }

    TIMUserStatusListener getUserStatusListener() {
        return userStatusListener;
    }
}
