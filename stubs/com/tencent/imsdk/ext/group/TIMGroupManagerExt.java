// Stand-in for the Tencent IM SDK's group extension (a server and sign-in service): member changes.
package com.tencent.imsdk.ext.group;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMServer;

public class TIMGroupManagerExt {
    private static final TIMGroupManagerExt INSTANCE = new TIMGroupManagerExt();

    public static TIMGroupManagerExt getInstance() {
        return INSTANCE;
    }

    public void modifyMemberInfo(ModifyMemberInfoParam param, final TIMCallBack callBack) {
        if (param.silence != null) {
            TIMServer.setSilence(param.groupId, param.identifier, param.silence);
        }
        new Handler(Looper.getMainLooper()).post(callBack::onSuccess);
    }

    public static class ModifyMemberInfoParam {
        final String groupId;
        final String identifier;
        Long silence;

        public ModifyMemberInfoParam(String groupId, String identifier) {
            this.groupId = groupId;
            this.identifier = identifier;
        }

        public ModifyMemberInfoParam setSilence(long seconds) {
            silence = seconds;
            return this;
        }
    }
}
