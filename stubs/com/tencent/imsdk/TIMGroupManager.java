// Stand-in for the Tencent IM SDK (a server and sign-in service): group creation.
package com.tencent.imsdk;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();
    private int created;

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    public void createGroup(CreateGroupParam param, final TIMValueCallBack<String> callBack) {
        // The ID is built locally from the type, the time and a counter, while the IM SDK's server
        // assigns it.
        final String groupId = param.type + "-" + Long.toString(System.currentTimeMillis(), 36) + "-" + (++created);
        TIMManager.getInstance().log("createGroup " + groupId + " " + param.name);
        TIMManager.post(() -> callBack.onSuccess(groupId));
    }

    public static class CreateGroupParam {
        final String type;
        final String name;

        public CreateGroupParam(String type, String name) {
            this.type = type;
            this.name = name;
        }
    }
}
