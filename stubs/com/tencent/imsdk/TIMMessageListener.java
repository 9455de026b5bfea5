// Stand-in for the Tencent IM SDK (a server and sign-in service): receives new messages; true stops the rest.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> list);
}
