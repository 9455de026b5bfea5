// Stand-in for the Tencent IM SDK (a server and sign-in service): group settings of the user config.
package com.tencent.imsdk;

public class TIMGroupSettings {
}
