/*
 * Drives the singleton HttpRequestManager against a local server that setUp starts, then checks
 * the NetworkResult it delivers. One shared callback stores the request code and the result in
 * fields. await polls those fields while it idles the main looper, and each test then reads what
 * the callback left there. The server has to be running before any request is made, and tearDown
 * stops it after each test.
 */
package com.pridatra.app.http;

import com.pridatra.app.constant.Constants;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.MainCatergory;
import com.pridatra.app.host.Host;
import com.pridatra.server.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/**
 * The old HTTP layer reaches stubs/server through the server address the splash stores, and
 * parses its envelope.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestManagerTest {

    private Server server;
    private NetworkResult result;
    private int requestCode;

    /**
     * Runs on the main looper, so it only fires while await idles that looper; a later answer
     * overwrites an earlier one.
     */
    private final HttpRequestManager.HttpCallback callback = new HttpRequestManager.HttpCallback() {
        @Override
        public void onHttpResult(int code, NetworkResult networkResult) {
            requestCode = code;
            result = networkResult;
        }
    };

    @Before
    public void setUp() {
        server = Host.useServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls at most 200 times, each time sleeping 25 ms and then idling the main looper for 25 ms,
     * so an answer that never comes fails after about 5 seconds of sleeping.
     */
    private NetworkResult await() throws InterruptedException {
        for (int i = 0; i < 200 && result == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
        }
        assertNotNull("no answer", result);
        return result;
    }

    @Test
    public void categoriesComeFromTheServerAsModels() throws Exception {
        HttpRequestManager.getInstance().getCategories(null, 1, callback);
        NetworkResult answer = await();
        assertEquals(1021, requestCode);
        assertEquals(0, answer.getCode());
        List<MainCatergory> categories = answer.getObjectList(MainCatergory.class);
        assertFalse(categories.isEmpty());
        assertNotNull(categories.get(0).getName());
    }

    @Test
    public void aRequestWithoutTokenIsSentToLogin() throws Exception {
        HttpRequestManager.getInstance().requestOrderList("test", 1, -1, 2, callback);
        assertEquals(11, await().getCode());
        assertNotNull(Constants.errorMessages.get(11));
    }

    @Test
    public void aServerThatIsDownGivesTheNoServerMessage() throws Exception {
        // With the server stopped before the request, the failed connection still comes back
        // through the callback as code -5; tearDown then calls stop a second time.
        server.stop();
        HttpRequestManager.getInstance().getCategories(null, 1, callback);
        int code = await().getCode();
        assertEquals(-5, code);
        assertEquals("连接不到服务器", Constants.errorMessages.get(code));
    }
}
