/*
 * Starts the in-process stub server before each test and stops it after, then sends a user request
 * through ApiRequest and checks the answer. Between sending and asserting, await keeps the main
 * looper running until the shared callback records either a typed answer or an error code.
 */
package com.pridatra.app.http;

import com.pridatra.app.model.LoginUser;
import com.pridatra.app.model.response.ResObj;
import com.pridatra.app.host.Host;
import com.pridatra.server.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The newer HTTP client reaches stubs/server through the server setting; answers come back typed
 * as RouteRegistry says.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    private Server server;
    /**
     * Set only by the callback, answer on success and errorCode on error; await stops as soon as
     * either is non-null.
     */
    private ResObj answer;
    private Integer errorCode;

    private final ApiClient.ResponseCallback callback = new ApiClient.ResponseCallback() {
        @Override
        public void onResponse(String url, ResObj obj, boolean fromCache) {
            answer = obj;
        }

        @Override
        public void onError(String url, int code, String message) {
            errorCode = code;
        }
    };

    @Before
    public void setUp() {
        // useServer starts the server on a free port and stores its address under curr_server_ip,
        // which is how the client finds it.
        server = Host.useServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Up to 200 rounds of 25 ms sleep and 25 ms looper time, about 5 seconds; on timeout it
     * returns quietly, leaving answer null so the assertions fail.
     */
    private void await() throws InterruptedException {
        for (int i = 0; i < 200 && answer == null && errorCode == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void aUserComesBackAsTheRegisteredModel() throws Exception {
        new ApiRequest(callback).sendWithParams(ApiUrls.USER_GET, false, "1");
        await();
        assertEquals(ResObj.CODE_SUCCESS, answer.getCode());
        assertTrue(answer.getData() instanceof LoginUser);
        assertEquals("13800000000", ((LoginUser) answer.getData()).getUser().getMphonenum());
    }
}
