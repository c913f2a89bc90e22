/*
 * Drives the profile editors, the change-password screen and the pay-password screens of
 * ActivityMyAccount and ActivityPayPassword under Robolectric, logged in as the seed user on a
 * fresh server. Screens are reached by opening ActivityMyAccount at a fragment id and finding
 * fragments by their simple class name. editRow plays the system's part of pausing the profile
 * while an editor is in front and handing back the editor's result. openPayPassword binds a real
 * TimerService so the SMS countdown runs. Outcomes are checked in views, errors and toasts, and
 * against the server, sometimes after clearing local user data and logging in again. The account
 * field is only set by openChangePassword.
 */
package com.pridatra.app.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pridatra.app.R;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.host.Host;
import com.pridatra.app.services.TimerService;
import com.pridatra.app.ui.customeview.SettingItemView;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.wigdet.payment.GridPasswordView;
import com.pridatra.server.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile, password and pay password screens against stubs/server, for the seed user.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private static final String PHONE = "13800000000";
    private static final String PASSWORD = "test123456";

    private Server server;
    /** ActivityMyAccount showing the account security page, once openChangePassword ran */
    private ActivityBase account;

    @Before
    public void setUp() throws Exception {
        server = Host.useServer();
        // Each test begins logged in. A code of 0 is what every successful login in these tests
        // returns.
        assertEquals(0, logIn(PASSWORD));
    }

    @After
    public void tearDown() {
        Host.stop(server);
    }

    private int logIn(String password) throws Exception {
        // Returns Host.logIn's result code unchanged, so callers can assert on success or refusal.
        return Host.logIn(null, PHONE, password);
    }

    /**
     * Returns the controller rather than the activity so that editRow can drive the profile's
     * lifecycle.
     */
    private static ActivityController<? extends Activity> start(Constants.FRAGMENT_IDS fragmentID) throws Exception {
        return Host.start(Host.intent(ActivityMyAccount.class, fragmentID));
    }

    private static ActivityBase open(Constants.FRAGMENT_IDS fragmentID) throws Exception {
        return (ActivityBase) start(fragmentID).get();
    }

    /**
     * Fragments are looked up by the tag equal to their simple class name. If that fragment is not
     * shown, the cast result is null and reading rootView throws.
     */
    private static View screen(Activity activity, Class<? extends FragmentBase> type) {
        return ((FragmentBase) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(type.getSimpleName())).rootView;
    }

    private static String rowValue(Activity activity, int row) {
        // A SettingItemView row reports its displayed value through getSettingItemCount.
        return ((SettingItemView) activity.findViewById(row)).getSettingItemCount();
    }

    /**
     * Returns null when the field has no error, so callers that call toString on it expect an
     * error to be there.
     */
    private static CharSequence error(View screen, int field) {
        return ((EditText) screen.findViewById(field)).getError();
    }

    /**
     * The change password screen, reached from the settings.
     */
    private View openChangePassword() throws Exception {
        account = open(Constants.FRAGMENT_IDS.SETTING);
        // Each step settles so the settings screen, and then the change-password fragment, are in
        // place before their views are looked up.
        Host.settle(account, 300);
        account.findViewById(R.id.changePwdView).performClick();
        Host.settle(account, 300);
        return screen(account, FragmentChangePwd.class);
    }

    private static void changePassword(View screen, String current, String password, String ensure) {
        ((EditText) screen.findViewById(R.id.currentPwdView)).setText(current);
        ((EditText) screen.findViewById(R.id.passwordInputView)).setText(password);
        ((EditText) screen.findViewById(R.id.ensurePwdView)).setText(ensure);
        // No settle follows the tap. The validation errors checked by the tests are set during the
        // click itself.
        screen.findViewById(R.id.doneBtn).performClick();
    }

    /**
     * Taps the profile row, which opens ActivityUpdateUserInfo for a result; types the value there and
     * taps 完成. When the editor has finished, the profile gets its result and comes back to the front.
     * Gives the editor.
     */
    private static Activity editRow(ActivityController<? extends Activity> profile, int row, String value) throws Exception {
        profile.get().findViewById(row).performClick();
        ShadowActivity.IntentForResult started = shadowOf(profile.get()).getNextStartedActivityForResult();
        // The profile is paused and stopped while the editor is in front, so restart and resume
        // below replay what happens when the user returns.
        profile.pause().stop();
        Activity editor = Host.start(started.intent).get();
        ((EditText) editor.findViewById(R.id.userInfoView)).setText(value);
        ((ActivityBase) editor).rightTextView.performClick();
        Host.settle(editor, 1000);
        // A result is delivered only if the editor finished. When the value is refused, the editor
        // stays open and the profile gets no result.
        if (editor.isFinishing()) {
            shadowOf(profile.get()).receiveResult(started.intent, shadowOf(editor).getResultCode(),
                    shadowOf(editor).getResultIntent());
        }
        profile.restart().resume();
        Host.settle(profile.get(), 300);
        return editor;
    }

    /**
     * ActivityPayPassword with TimerService bound as the device would bind it.
     */
    private static ActivityController<? extends Activity> openPayPassword() throws Exception {
        // The service is created by Robolectric, and its binder is registered so that bindService
        // from the pay-password screens connects to this running instance.
        TimerService timer = Robolectric.setupService(TimerService.class);
        shadowOf(Host.context()).setComponentNameAndServiceForBindService(
                new ComponentName(Host.context(), TimerService.class), timer.onBind(null));
        // The activity is started after the binding is registered, so it finds the service as soon
        // as it binds.
        return Host.start(new Intent(Host.context(), ActivityPayPassword.class));
    }

    private static void enterCode(Activity pay, String code) throws Exception {
        View screen = screen(pay, FragmentPayPasswordSendCode.class);
        ((EditText) screen.findViewById(R.id.authCodeView)).setText(code);
        // Every code entry is followed by a 1000 ms settle, because the code is checked with the
        // server.
        screen.findViewById(R.id.nextStepBtn).performClick();
        Host.settle(pay, 1000);
    }

    private static void enterPayPassword(Activity pay, String password) throws Exception {
        View screen = screen(pay, FragmentPayPasswordSet.class);
        ((GridPasswordView) screen.findViewById(R.id.payPasswordView)).setPassword(password);
        screen.findViewById(R.id.nextStepBtn).performClick();
        Host.settle(pay, 1000);
    }

    @Test
    public void passwordNicknameSignatureAndSexAreStoredOnTheServer() throws Exception {
        changePassword(openChangePassword(), PASSWORD, "changed789", "changed789");
        // The change is sent to the server, which is why a settle precedes the check on the stored
        // user.
        Host.settle(account, 1000);
        assertEquals("changed789", FragmentBase.getLoginUser().getUser().getPwd());

        // One controller serves both edits, so the second edit starts from the profile state the
        // first left behind.
        ActivityController<? extends Activity> editing = start(Constants.FRAGMENT_IDS.MY_ACCOUNT_INFO);
        editRow(editing, R.id.nameView, "新昵称");
        editRow(editing, R.id.signatureView, "今天也要开心");
        Activity profile = editing.get();
        assertEquals("新昵称", rowValue(profile, R.id.nameView));
        profile.findViewById(R.id.sexView).performClick();
        AlertDialog sexes = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the sex dialog is the one shown as 女.
        sexes.getListView().performItemClick(null, 0, 0);
        Host.settle(profile, 1000);
        assertEquals("女", rowValue(profile, R.id.sexView));

        // reload: only the new password logs in, and the profile shows what the server keeps
        ActivityBase.clearUserData();
        // The old password is now refused, with a result code of 33 instead of 0.
        assertEquals(33, logIn(PASSWORD));
        assertEquals(0, logIn("changed789"));
        profile = open(Constants.FRAGMENT_IDS.MY_ACCOUNT_INFO);
        assertEquals("新昵称", rowValue(profile, R.id.nameView));
        assertEquals("女", rowValue(profile, R.id.sexView));
        assertEquals("今天也要开心", ((TextView) profile.findViewById(R.id.signatureContent)).getText().toString());
    }

    @Test
    public void thePayPasswordIsSetWithTheSmsCode() throws Exception {
        Activity pay = openPayPassword().get();
        screen(pay, FragmentPayPasswordSendCode.class).findViewById(R.id.getCodeBtn).performClick();
        Host.settle(pay, 1500);
        Button getCode = screen(pay, FragmentPayPasswordSendCode.class).findViewById(R.id.getCodeBtn);
        // After the code request, the button shows a countdown starting with 剩余 and stays disabled
        // while it runs.
        assertTrue(getCode.getText().toString().startsWith("剩余"));
        assertFalse(getCode.isEnabled());

        // The server's record of the last code sent to the phone stands in for reading the SMS.
        enterCode(pay, server.lastPayCode(PHONE));
        enterPayPassword(pay, "135790");
        // The server keeps StringUtils.encryptPassword of the digits, and this is compared
        // directly with it.
        assertEquals(StringUtils.encryptPassword("135790"), server.payPassword(PHONE));
        View done = screen(pay, FragmentPayPasswordSet.class);
        assertEquals(View.VISIBLE, done.findViewById(R.id.payPasswordSucceedContainer).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.setPayPasswordContainer).getVisibility());
    }

    @Test
    public void changingThePasswordChecksTheCurrentOneAndTheNewOneFirst() throws Exception {
        View screen = openChangePassword();
        // Each call fails a different check and leaves its error on its own field: wrong current
        // password, a 5-character new password, a mismatched confirmation, then a new password
        // equal to the old one.
        changePassword(screen, "wrong123456", "changed789", "changed789");
        assertEquals("当前密码不正确", error(screen, R.id.currentPwdView).toString());
        changePassword(screen, PASSWORD, "12345", "12345");
        assertEquals("无效的密码", error(screen, R.id.passwordInputView).toString());
        changePassword(screen, PASSWORD, "changed789", "changed780");
        assertEquals("两次输入的密码不一致", error(screen, R.id.ensurePwdView).toString());
        changePassword(screen, PASSWORD, PASSWORD, PASSWORD);
        assertEquals("新旧密码不能相同", error(screen, R.id.passwordInputView).toString());

        // After all four refusals, the original password still logs in.
        Host.settle(account, 500);
        assertEquals(0, logIn(PASSWORD));
    }

    @Test
    public void theProfileEditorsCheckTheirInput() throws Exception {
        ActivityController<? extends Activity> profile = start(Constants.FRAGMENT_IDS.MY_ACCOUNT_INFO);
        // An empty nickname is stopped locally with a toast, and the editor stays open.
        Activity editor = editRow(profile, R.id.nameView, "");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        // longer than the server allows
        editor = editRow(profile, R.id.nameView, "一二三四五六七八九十一二三");
        assertEquals("请求参数错误", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        ActivityBase accountScreen = open(Constants.FRAGMENT_IDS.UPDATE_USER_ACCOUNT);
        EditText name = accountScreen.findViewById(R.id.accountView);
        name.setText("ab_12");
        // The toolbar's done item is triggered through its menu id, which is the path the screen's
        // validation runs on.
        accountScreen.toolbar.getMenu().performIdentifierAction(R.id.done, 0);
        // "ab_12" has only five characters and an underscore, so it fails the 6 to 15
        // letters-or-digits rule.
        assertEquals("账户由6到15个英文字母或者数字组成", name.getError().toString());
        // the account it already has: no question, no request
        name.setText(PHONE);
        // The account equal to the user's phone is accepted at once: success toast, no
        // confirmation dialog.
        accountScreen.toolbar.getMenu().performIdentifierAction(R.id.done, 0);
        assertEquals("账户名称修改成功", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void thePayPasswordScreensCheckTheCodeAndThePassword() throws Exception {
        ActivityController<? extends Activity> controller = openPayPassword();
        Activity pay = controller.get();
        // Before any code has been requested, the screen refuses a code with a toast.
        enterCode(pay, "123456");
        assertEquals("未获取验证码", ShadowToast.getTextOfLatestToast());

        screen(pay, FragmentPayPasswordSendCode.class).findViewById(R.id.getCodeBtn).performClick();
        Host.settle(pay, 500);
        enterCode(pay, "12");
        // A two-digit code is stopped locally with an error on the field.
        assertEquals("无效的验证码", error(screen(pay, FragmentPayPasswordSendCode.class), R.id.authCodeView).toString());
        String code = server.lastPayCode(PHONE);
        // The wrong code always differs from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        enterCode(pay, code.equals("000000") ? "111111" : "000000");
        assertEquals("用户验证码不正确", ShadowToast.getTextOfLatestToast());

        enterCode(pay, code);
        // Four digits fail the six-digit rule, so the server's pay password stays at the value it
        // had before this test.
        enterPayPassword(pay, "1357");
        assertEquals("无效的密码,密码由六个数字组成", ShadowToast.getTextOfLatestToast());
        assertEquals("e14fcd72fc01736928c70c08a0328de5", server.payPassword(PHONE));
        controller.destroy();
    }
}
