/*
 * Tests logging in and out against the stub server: a malformed phone number is rejected on the
 * screen, a wrong password by the server, and a right one logs the user in. Logging out from the
 * settings screen returns to the main screen and makes the server reject the old token.
 */
package com.pridatra.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.pridatra.app.R;
import com.pridatra.app.activity.MainActivity;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.host.Host;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.ui.customeview.OneKeyDeleteEditView;
import com.pridatra.app.utils.FileUtils;
import com.pridatra.app.utils.LoginUtils;
import com.pridatra.server.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account screens against stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private Server server;

    @Before
    public void setUp() {
        server = Host.useServer();
    }

    @After
    public void tearDown() {
        Host.stop(server);
    }

    private Activity logIn(String phone, String password) throws Exception {
        // Each call opens a new login screen, so the three attempts in one test do not share input
        // state.
        Activity login = Host.start(new Intent(Host.context(), ActivityLogin.class)).get();
        ((OneKeyDeleteEditView) login.findViewById(R.id.mobileInputView)).setText(phone);
        ((OneKeyDeleteEditView) login.findViewById(R.id.passwordInputView)).setText(password);
        login.findViewById(R.id.nextStepBtn).performClick();
        Host.settle(login, 1000);
        return login;
    }

    @Test
    public void logInChecksThePhoneThenTheServerAndKeepsTheUser() throws Exception {
        Activity login = logIn("1380000", "123456");
        OneKeyDeleteEditView phone = login.findViewById(R.id.mobileInputView);
        // The error is set on the EditText that OneKeyDeleteEditView holds as its first child.
        assertEquals("请输入正确的手机号码", ((EditText) phone.getChildAt(0)).getError().toString());

        logIn("13800000000", "wrong123456");
        // The toast shows the message Constants.errorMessages maps to the code 33.
        assertEquals(Constants.errorMessages.get(33), ShadowToast.getTextOfLatestToast());
        assertFalse(LoginUtils.isLoggedIn());

        login = logIn("13800000000", "test123456");
        // A successful login finishes the login screen.
        assertTrue(login.isFinishing());
        assertTrue(LoginUtils.isLoggedIn());
        assertEquals("测试用户", LoginUtils.getLoginUser().getUser().getNickname());
    }

    @Test
    public void logOutFromTheSettingsForgetsTheToken() throws Exception {
        logIn("13800000000", "test123456");
        String token = FileUtils.getString("tokenID");
        // The account screen is opened straight on its settings fragment.
        Activity account = Host.start(Host.intent(ActivityMyAccount.class, Constants.FRAGMENT_IDS.SETTING)).get();
        account.findViewById(R.id.logoutView).performClick();
        Host.settle(account, 1000);

        assertFalse(LoginUtils.isLoggedIn());
        Intent main = shadowOf(Host.context()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        // the server no longer knows the old token
        FileUtils.putString("tokenID", token);
        // A one-element array lets the anonymous callback store the result in a local variable.
        final NetworkResult[] answer = new NetworkResult[1];
        HttpRequestManager.getInstance().requestOrderList("test", 1, -1, -1, new HttpRequestManager.HttpCallback() {
            @Override
            public void onHttpResult(int requestCode, NetworkResult result) {
                answer[0] = result;
            }
        });
        Host.settle(account, 500);
        // The server answers the old token with code 11.
        assertEquals(11, answer[0].getCode());
    }
}
