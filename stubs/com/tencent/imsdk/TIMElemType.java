// Stand-in for the Tencent IM SDK (a server and sign-in service): kinds of message element.
package com.tencent.imsdk;

public enum TIMElemType {
    Text,
    Custom,
    GroupSystem
}
