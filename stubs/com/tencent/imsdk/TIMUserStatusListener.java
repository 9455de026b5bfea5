// Stand-in for the Tencent IM SDK (a server and sign-in service): told when the signed-in user is dropped.
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
