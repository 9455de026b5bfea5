// Stand-in for the Tencent IM SDK (a server and sign-in service): kinds of conversation the app uses.
package com.tencent.imsdk;

public enum TIMConversationType {
    Group
}
