/*
 * Checks how the JSON request layer turns HTTP replies into callbacks, against a local
 * MockWebServer that the global environment points at for each test. setUp swaps the host address
 * to the mock server, and tearDown puts the saved environment back. Each callback writes into the
 * shared `got` slots, and the tests poll those slots because the callback arrives asynchronously.
 * Replies whose code is 200 reach onSuccess with typed data. Other codes, bodies that are not JSON
 * and connection failures all reach onError.
 */
package com.dradator.sqseller.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.dradator.sqseller.common.EnvironmentEntity;
import com.dradator.sqseller.common.YmatouEnvironment;
import com.dradator.sqseller.common.http.callback.SimpleCallBack;
import com.dradator.sqseller.testing.TestHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class JsonCallbackTest {
    /**
     * Minimal element type for the typed list; the tests only read `name` back after parsing.
     */
    static class Item {
        String name;
    }

    private MockWebServer server;
    private EnvironmentEntity saved;
    /**
     * Slot 0 holds what onSuccess received and slot 1 holds the onError text; the waits end as
     * soon as either slot is non-null.
     */
    private final Object[] got = new Object[2];

    @Before
    public void setUp() throws Exception {
        // Kept so tearDown can restore the environment, because apply replaces it for the whole
        // process.
        saved = YmatouEnvironment.getInstance();
        server = new MockWebServer();
        server.start();
        EnvironmentEntity env = new EnvironmentEntity();
        // The host carries an "/api" path, so every request path checked below must begin with
        // "/api/".
        env.HostAddress = server.url("/api").toString();
        YmatouEnvironment.apply(env);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        YmatouEnvironment.apply(saved);
    }

    private JsonCallback<List<Item>> listCallback() {
        return new JsonCallback<List<Item>>() {
            public void onSuccess(List<Item> data) { got[0] = data; }
            // The "error " prefix lets an assertion compare the whole message, including an empty
            // or null error.
            public void onError(String error) { got[1] = "error " + error; }
        };
    }

    private SimpleCallBack simpleCallback() {
        return new SimpleCallBack() {
            public void onSuccess(Void data) { got[0] = "ok"; }
            public void onError(String error) { got[1] = "error " + error; }
        };
    }

    private void reply(String body) {
        // Each enqueued response answers exactly one request, in order.
        server.enqueue(new MockResponse().setBody(body));
    }

    @Test
    public void code200GivesTypedDataAtTheHostAddress() throws Exception {
        reply("{\"code\":200,\"msg\":\"成功\",\"data\":[{\"name\":\"a\"},{\"name\":\"b\"}],\"serverTime\":\"2024-01-01 10:00:00\"}");
        JsonCallback<List<Item>> callback = listCallback();
        YmatouRequest.post("liveseller/api/live/X", new JSONObject().put("liveId", "7"), callback);
        // Blocks until one of the two callbacks has fired, since the request completes on another
        // thread.
        TestHost.waitFor(() -> got[0] != null || got[1] != null);
        List<Item> items = (List<Item>) got[0];
        assertEquals("b", items.get(1).name);
        // The parsed envelope stays on the callback, so fields outside `data`, such as serverTime,
        // can be read after success.
        assertEquals("2024-01-01 10:00:00", callback.result.serverTime);
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/api/liveseller/api/live/X", request.getPath());
        assertEquals("{\"liveId\":\"7\"}", request.getBody().readUtf8());

        // A body holding only the code is enough for a SimpleCallBack to succeed, because it
        // expects no data.
        reply("{\"code\":200}");
        // Cleared because slot 0 still holds the list from the first request, which would end the
        // wait at once.
        got[0] = null;
        YmatouRequest.get("q", Collections.singletonMap("k", "v 1"), simpleCallback());
        TestHost.waitFor(() -> got[0] != null || got[1] != null);
        assertEquals("ok", got[0]);
        // The space in "v 1" must reach the server percent-encoded as %20 in the query string.
        assertEquals("/api/q?k=v%201", server.takeRequest().getPath());
    }

    @Test
    public void otherCodesAndBadBodiesAndFailuresGoToOnError() throws Exception {
        // Three cases: a non-200 code with a message, a body that is not JSON, and null, which
        // means no reply at all because the server is shut down.
        String[] bodies = {"{\"code\":500,\"msg\":\"直播不存在\"}", "<html>502</html>", null};
        // Null means only that some error must be reported; the exact text for a body that is not
        // JSON is left unchecked.
        String[] errors = {"error 直播不存在", null, "error 网络异常，请检查网络"};
        for (int i = 0; i < bodies.length; i++) {
            // Runs every case once with the typed list callback and once with the simple callback.
            for (int simple = 0; simple < 2; simple++) {
                // Both slots are reset because the wait ends on either one.
                got[0] = got[1] = null;
                if (bodies[i] != null) {
                    reply(bodies[i]);
                } else {
                    // With the server down the request fails at connection time, which must
                    // produce the fixed network message.
                    server.shutdown();
                }
                YmatouRequest.post("p", Collections.singletonMap("a", "b"), simple == 0 ? listCallback() : simpleCallback());
                TestHost.waitFor(() -> got[0] != null || got[1] != null);
                assertNull(got[0]);
                assertNotNull(got[1]);
                if (errors[i] != null) {
                    assertEquals(errors[i], got[1]);
                }
            }
        }
    }
}
