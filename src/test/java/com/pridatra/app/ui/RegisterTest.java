/*
 * Covers registration and password recovery from ActivityLogin under Robolectric, each test
 * starting on a fresh server with a running TimerService bound so the code buttons count down.
 * Tests type into fragment fields, tap with click, which settles the login activity for the given
 * time, and read fragments back through Host.shown. Auth codes come from server.lastAuthCode,
 * which gives null when no code was sent, so a null there proves the phone was refused before any
 * request. tearDown takes the login controller through pause, stop and destroy before stopping the
 * server.
 */
package com.pridatra.app.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pridatra.app.R;
import com.pridatra.app.activity.MainActivity;
import com.pridatra.app.host.Host;
import com.pridatra.app.model.User;
import com.pridatra.app.services.TimerService;
import com.pridatra.app.ui.customeview.OneKeyDeleteEditView;
import com.pridatra.app.utils.LoginUtils;
import com.pridatra.server.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registering a new phone and finding a lost password, from the login screen against stubs/server.
 * The auth code is read from the server, where the SMS would carry it from.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * Already registered on the server, so it is used for recovery and as the taken phone in
     * registration.
     */
    private static final String SEED_PHONE = "13800000000";

    private Server server;
    private ActivityController<? extends Activity> controller;
    private ActivityBase login;

    @Before
    public void setUp() throws Exception {
        server = Host.useServer();
        // the system binds the screens' countdown to the running TimerService
        Intent timer = new Intent(Host.context(), TimerService.class);
        // The service is created and kept running, and its binder is registered for the component
        // so that the screens' bindService reaches it.
        TimerService service = Robolectric.buildService(TimerService.class, timer).create().get();
        shadowOf(Host.context()).setComponentNameAndServiceForBindService(
                new ComponentName(Host.context(), TimerService.class), service.onBind(timer));
        Host.addGallery();

        // Every test drives this single login activity. The register, second-step and
        // find-password fragments are shown inside it.
        controller = Host.start(new Intent(Host.context(), ActivityLogin.class));
        login = (ActivityBase) controller.get();
    }

    @After
    public void tearDown() {
        // The activity is torn down before the server stops, so its last calls still have a server
        // to reach.
        controller.pause().stop().destroy();
        Host.stop(server);
    }

    private <T extends Fragment> T shown(Class<T> type) {
        return Host.shown(login, type);
    }

    private static <T extends View> T view(Fragment page, int id) {
        return page.getView().findViewById(id);
    }

    private static void type(Fragment page, int id, String text) {
        ((EditText) view(page, id)).setText(text);
    }

    /**
     * Returns null when the field carries no error, otherwise the error's text.
     */
    private static String error(Fragment page, int id) {
        CharSequence error = ((EditText) view(page, id)).getError();
        return error == null ? null : error.toString();
    }

    private void click(View view, long settleMillis) throws Exception {
        view.performClick();
        Host.settle(login, settleMillis);
    }

    /** Types the phone, taps 获取 and reads the code the server sent to the phone. */
    private String askForCode(Fragment page, String phone) throws Exception {
        type(page, R.id.mobileInputView, phone);
        click(view(page, R.id.getAuthCodeBtn), 500);
        // Gives the last code the server sent to that phone, or null when no code request reached
        // it.
        return server.lastAuthCode(phone);
    }

    private FragmentRegister openRegister() throws Exception {
        click(login.findViewById(R.id.registerView), 200);
        return shown(FragmentRegister.class);
    }

    /**
     * Reaches the second registration step with a valid code and password, as the full
     * registration test does step by step.
     */
    private FragmentRegisterSecond registerUpToTheSecondStep(String phone, String password) throws Exception {
        FragmentRegister register = openRegister();
        String code = askForCode(register, phone);
        type(register, R.id.verifyCodeView, code);
        type(register, R.id.passwordInputView, password);
        click(view(register, R.id.nextStepBtn), 1000);
        return shown(FragmentRegisterSecond.class);
    }

    /** A small PNG in the app's files, as the gallery hands it over. */
    private Uri galleryImage() throws Exception {
        // A 64 by 64 picture with one marked pixel, written as a PNG file and returned as a file
        // URI, as a gallery pick returns it.
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        image.setRGB(10, 10, 0xff0000);
        File file = new File(Host.context().getFilesDir(), "picked.png");
        ImageIO.write(image, "png", file);
        return Uri.fromFile(file);
    }

    @Test
    public void registerANewPhoneFillInTheProfileAndLandOnTheMainScreen() throws Exception {
        FragmentRegister register = openRegister();
        String code = askForCode(register, "13900000001");
        assertEquals("验证码获取成功", ShadowToast.getTextOfLatestToast());
        Button codeButton = view(register, R.id.getAuthCodeBtn);
        assertFalse(codeButton.isEnabled());
        // The countdown starts at 60 seconds with the button disabled.
        assertEquals("剩余60秒", codeButton.getText().toString());
        // TimerService ticks once a second on its own thread
        Thread.sleep(1200);
        Host.settle(login, 200);
        assertTrue(codeButton.getText().toString(), codeButton.getText().toString().matches("剩余5\\d秒"));

        type(register, R.id.verifyCodeView, code);
        type(register, R.id.passwordInputView, "abc123456");
        click(view(register, R.id.nextStepBtn), 1000);

        FragmentRegisterSecond second = shown(FragmentRegisterSecond.class);
        type(second, R.id.nicknameView, "新用户");
        type(second, R.id.signatureView, "你好");
        click(view(second, R.id.sexChooseView), 100);
        AlertDialog sexes = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the sex dialog shows as 男 and is stored as sex 1, which is checked on the
        // logged-in user below.
        sexes.getListView().performItemClick(null, 1, 1);
        assertEquals("男", ((TextView) view(second, R.id.sexView)).getText().toString());

        click(view(second, R.id.settingFavicon), 100);
        Host.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册中选择").performClick();
        Host.settle(login, 300);
        // The avatar request leaves an ACTION_PICK intent, which is answered with the file URI
        // from galleryImage.
        Intent pick = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(login).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(galleryImage()));
        Host.settle(login, 1000);

        Button done = view(second, R.id.nextStepBtn);
        assertTrue(done.isEnabled());
        // Settles for 3000 ms because finishing the profile includes uploading the avatar.
        click(done, 3000);

        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(LoginUtils.isLoggedIn());
        User user = LoginUtils.getLoginUser().getUser();
        assertEquals("13900000001", user.getMphonenum());
        assertEquals("新用户", user.getNickname());
        assertEquals(1, user.getSex());
        // Steps is 0 once the profile is complete. It is 1 when registration stops at the second
        // step, as the nickname test shows.
        assertEquals(0, user.getSteps());
        // the avatar landed on the server and the profile points at it
        HttpURLConnection avatar = (HttpURLConnection) new URL(user.getHeadimg()).openConnection();
        assertEquals(200, avatar.getResponseCode());
        try (InputStream in = avatar.getInputStream()) {
            assertTrue(in.read() != -1);
        }
    }

    @Test
    public void findPasswordWithACodeThenLogInWithTheNewOne() throws Exception {
        click(login.findViewById(R.id.findPwdView), 200);
        FragmentFindPwd find = shown(FragmentFindPwd.class);
        String code = askForCode(find, SEED_PHONE);
        type(find, R.id.verifyCodeView, code);
        type(find, R.id.newPwdView, "newpass2024");
        click(view(find, R.id.nextStepBtn), 1000);
        // After the reset, the find-password fragment gives way to FragmentLogin, where the new
        // password is used.
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());

        FragmentLogin page = shown(FragmentLogin.class);
        ((OneKeyDeleteEditView) view(page, R.id.mobileInputView)).setText(SEED_PHONE);
        ((OneKeyDeleteEditView) view(page, R.id.passwordInputView)).setText("newpass2024");
        click(view(page, R.id.nextStepBtn), 1000);
        // A successful login finishes the login activity and leaves the user logged in.
        assertTrue(login.isFinishing());
        assertTrue(LoginUtils.isLoggedIn());
    }

    @Test
    public void registerPageChecksPhoneCodePasswordAndTakenPhone() throws Exception {
        FragmentRegister register = openRegister();
        // A seven-digit phone is refused locally, so no code is sent and an error is set on the
        // phone field.
        assertNull(askForCode(register, "1390000"));
        assertEquals("请输入正确的手机号码", error(register, R.id.mobileInputView));

        Button next = view(register, R.id.nextStepBtn);
        type(register, R.id.mobileInputView, "13900000002");
        type(register, R.id.verifyCodeView, "12");
        // With a two-digit code and no password, the button stays disabled. Typing a password
        // enables it, and unchecking the agreement box disables it again.
        assertFalse(next.isEnabled());
        type(register, R.id.passwordInputView, "12345678");
        assertTrue(next.isEnabled());
        ((CheckBox) view(register, R.id.argeeServierCheckBox)).setChecked(false);
        assertFalse(next.isEnabled());
        ((CheckBox) view(register, R.id.argeeServierCheckBox)).setChecked(true);

        click(next, 100);
        // The two-digit code is refused on tap, before the password is looked at.
        assertEquals("验证码错误", error(register, R.id.verifyCodeView));
        type(register, R.id.verifyCodeView, "123456");
        click(next, 100);
        // With a six-digit code, the check moves on to the password, and 12345678 is refused.
        assertTrue(error(register, R.id.passwordInputView).startsWith("无效的密码"));

        String code = askForCode(register, SEED_PHONE);
        type(register, R.id.verifyCodeView, code);
        type(register, R.id.passwordInputView, "abc123456");
        click(next, 1000);
        // The seed phone is taken, so the server's refusal is shown as a toast and the login
        // fragment comes back.
        assertEquals("手机号码已经被注册,请直接登录", ShadowToast.getTextOfLatestToast());
        shown(FragmentLogin.class);
    }

    @Test
    public void secondStepNeedsNicknameSignatureAndSex() throws Exception {
        FragmentRegisterSecond second = registerUpToTheSecondStep("13900000003", "abc123456");
        Button done = view(second, R.id.nextStepBtn);
        // A nickname of spaces alone still enables the button. It is refused only when the tap is
        // checked, with the nickname_error text.
        type(second, R.id.nicknameView, "   ");
        type(second, R.id.signatureView, "你好");
        assertFalse(done.isEnabled());
        click(view(second, R.id.sexChooseView), 100);
        ShadowDialog.getLatestDialog().dismiss();
        // Dismissing the dialog without choosing leaves the default sex, 女.
        assertEquals("女", ((TextView) view(second, R.id.sexView)).getText().toString());
        type(second, R.id.signatureView, "你好呀");
        assertTrue(done.isEnabled());

        click(done, 300);
        assertEquals(login.getString(R.string.nickname_error), error(second, R.id.nicknameView));
        assertNotNull(LoginUtils.getLoginUser());
        // The first step has already registered and logged in the user, who stays at step 1 when
        // the second step is refused.
        assertEquals(1, LoginUtils.getLoginUser().getUser().getSteps());
    }

    @Test
    public void findPasswordPageChecksPhoneCodeAndPassword() throws Exception {
        click(login.findViewById(R.id.findPwdView), 200);
        FragmentFindPwd find = shown(FragmentFindPwd.class);
        // A ten-digit number starting with 2 is refused locally, so no code is sent.
        assertNull(askForCode(find, "2380000000"));
        assertEquals("请输入正确的手机号码", error(find, R.id.mobileInputView));

        Button next = view(find, R.id.nextStepBtn);
        type(find, R.id.mobileInputView, SEED_PHONE);
        type(find, R.id.verifyCodeView, "12");
        assertFalse(next.isEnabled());
        // A six-digit new password is enough to enable the button, even with a two-digit code.
        type(find, R.id.newPwdView, "123456");
        assertTrue(next.isEnabled());
        click(next, 100);
        assertEquals("请输入正确的验证码", error(find, R.id.verifyCodeView));
        type(find, R.id.verifyCodeView, "123456");
        click(next, 100);
        // Once the code has six digits, 123456 is refused as the new password.
        assertEquals("无效的密码", error(find, R.id.newPwdView));
    }
}
