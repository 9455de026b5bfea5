// Stand-in for the Tencent IM SDK (a server and sign-in service): the result of a call without a value.
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
