/*
 * Checks that calling LiveChatRoomManager.createGroup twice with one shared callback yields two
 * different room ids. The first id must start with the AVChatRoom prefix. Each reply, success or
 * error, is appended to a list that the test polls until both have arrived.
 */
package com.dradator.sqseller.live.manager;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dradator.sqseller.common.http.callback.AbsCallBack;
import com.dradator.sqseller.testing.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class LiveChatRoomGroupTest {
    @Test
    public void createGroupGivesANewChatRoomId() {
        List<String> ids = new ArrayList<>();
        AbsCallBack<String> callBack = new AbsCallBack<String>() {
            public void onResponse(Response response) { }
            public void onSuccess(String id) { ids.add(id); }
            // Errors are recorded as text instead of failing at once, so the prefix assertion's
            // message shows the error.
            public void onError(String error) { ids.add("error " + error); }
        };
        LiveChatRoomManager.createGroup(callBack);
        LiveChatRoomManager.createGroup(callBack);
        // Both requests complete asynchronously, so the test blocks until the list holds two
        // entries.
        TestHost.waitFor(() -> ids.size() == 2);
        assertTrue(ids.get(0), ids.get(0).startsWith("AVChatRoom"));
        assertNotEquals(ids.get(0), ids.get(1));
    }
}
