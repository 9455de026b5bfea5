// Stand-in for the Tencent IM SDK (a server and sign-in service): the app id and log settings given to init.
package com.tencent.imsdk;

public class TIMSdkConfig {
    private final int sdkAppId;
    private int logLevel;
    boolean logPrint;
    // set by TIMManager.init
    String logPath;

    public TIMSdkConfig(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public int getSdkAppId() {
        return sdkAppId;
    }

    public TIMSdkConfig setLogLevel(int level) {
        logLevel = level;
        return this;
    }

    public TIMSdkConfig enableLogPrint(boolean enable) {
        logPrint = enable;
        return this;
    }

    /**
     * The folder the log files are written into.
     */
    public String getLogPath() {
        return logPath;
    }
}
