/*
 * Exercises the login, quick-login, WeChat, older mobile login, registration, password-reset and
 * terms screens under Robolectric against the Backend test server. Each test checks both what the
 * screens show and what the server recorded or stored. Screens opened through open() are kept in a
 * list and taken down in @After, together with a ShareSDK reset, so one test's activities and
 * signed-in WeChat user do not leak into the next. Most tests type into fields, click through the
 * click helper, which idles the main looper, then use waitFor for replies that arrive later as
 * toasts or finishing screens. The logged-in user is read from BuildingMaterialApp, and SMS codes
 * are read back from the server.
 */
package com.weltaza.buildingmaterialmall.app.login;

import static com.weltaza.buildingmaterialmall.testsupport.AccountSteps.idle;
import static com.weltaza.buildingmaterialmall.testsupport.AccountSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.User;
import com.weltaza.buildingmaterialmall.testsupport.AccountSteps;
import com.weltaza.buildingmaterialmall.testsupport.Backend;
import com.weltaza.buildingmaterialmall.utils.md5.MD5Utlis;
import com.weltaza.swissgearlibrary.rxbus.RxBus;
import com.weltaza.swissgearlibrary.rxbus.annotation.Subscribe;
import com.weltaza.swissgearlibrary.rxbus.annotation.Tag;
import com.weltaza.swissgearlibrary.utils.SPUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import mallserver.handlers.AccountHandlers;

/** The account screens (log in, quick log in, WeChat log in, older login, register, reset password, terms) against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /** what a screen listening on the bus (IndexFragment) gets. */
    public static class BusListener {
        /**
         * Collects every string posted under the IndexFragment.register tag, in arrival order; the
         * SMS login test expects exactly one.
         */
        final List<String> got = new ArrayList<>();

        /**
         * RxBus delivers here only while the listener is registered, and only for this tag.
         */
        @Subscribe(tags = @Tag("IndexFragment.register"))
        public void register(String s) {
            got.add(s);
        }
    }

    /**
     * Every controller built through open() or added by hand, so closeScreens can take each one
     * down.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** opens a screen as the app does (the opener's intent, or none); closed again after the test. */
    <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume; with a null intent
        // Robolectric supplies a plain one with no extras.
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c.get();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) {
            // Takes each screen down in lifecycle order so its own teardown runs before the next
            // test.
            c.pause().stop().destroy();
        }
        // Resets ShareSDK so a WeChat user signed in by one test is not seen by the next.
        ShareSDK.reset();
    }

    /**
     * setText fires the field's text watchers, just as typing would.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs the work the click posted to the main looper, so toasts and dialogs it shows can be
        // asserted right away.
        idle();
    }

    /**
     * Only the most recent toast is returned; an earlier one is lost, so tests check right after
     * the action or poll with waitFor.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static User user() {
        // Null when no one is logged in, which the refusal tests assert.
        return BuildingMaterialApp.getInstance().getUser_2();
    }

    @Test
    public void logInWithSmsCodeKeepsTheUserAndAnswersTheOpener() throws Exception {
        Backend.server();
        BusListener bus = new BusListener();
        // Registered before login so the post made on login is caught; it is unregistered once the
        // screen finishes.
        RxBus.get().register(bus);
        String mobile = "13900000001";
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.edit_text_mobile, mobile);
        click(login, R.id.tv_verify);
        // The code arrives after two requests: an app token for this device, then the code request
        // carrying an encrypted payload.
        waitFor("the SMS code", () -> Backend.smsCode(mobile) != null);
        assertEquals(BuildingMaterialApp.getDeviceId_2(), Backend.lastCall("sms/get_app_token").param("relation_no"));
        // encrypt_str is decoded with MD5Utlis.decode and parsed as JSON that must hold the mobile
        // and the token the server issued for this device id.
        JsonObject sent = new JsonParser().parse(
                MD5Utlis.decode(Backend.lastCall("sms/get_t_code").param("encrypt_str"))).getAsJsonObject();
        assertEquals(mobile, sent.get("mobile").getAsString());
        assertEquals(Backend.store().appToken(BuildingMaterialApp.getDeviceId_2()), sent.get("token").getAsString());
        waitFor("the toast", () -> "验证码已发送,请注意查收".equals(toast()));
        // After sending, the verify button shows a resend countdown label.
        assertTrue(((TextView) login.findViewById(R.id.tv_verify)).getText().toString().startsWith("重新发送"));

        type(login, R.id.edit_text_code, Backend.smsCode(mobile));
        click(login, R.id.btn_login);
        // Login finishes the screen asynchronously, so the checks below run only once isFinishing
        // turns true.
        waitFor("the login", login::isFinishing);
        RxBus.get().unregister(bus);

        assertEquals(mobile, user().getMobile());
        assertTrue(user().isLogined());
        assertNotNull(Backend.store().findUser("mobile", mobile));
        // survives a restart: the app reads it back from SPUtil
        assertEquals(mobile, SPUtil.getObject(login, "user", User.class).getMobile());
        // The login posts exactly once on the IndexFragment.register tag.
        assertEquals(1, bus.got.size());
        // the opener's onActivityResult checks RESULT_OK (IndexFragment, WebActivity, ServiceFragment ...)
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void badMobileEmptyOrWrongCodeAreRefused() {
        Backend.server();
        Backend.clearCalls();
        LoginActivity login = open(LoginActivity.class, null);
        // Seven digits fail the format check before any request, so no token call is recorded.
        type(login, R.id.edit_text_mobile, "1390000");
        click(login, R.id.tv_verify);
        assertEquals("手机号格式不正确,请检查下呦", toast());
        assertNull(Backend.lastCall("sms/get_app_token"));

        type(login, R.id.edit_text_mobile, "13900000002");
        click(login, R.id.btn_login);
        // An empty code is refused on the screen.
        assertEquals("验证码不能为空", toast());

        // A code the server never issued is refused by the server, so no user is set and the
        // screen stays open.
        type(login, R.id.edit_text_code, "123456");
        click(login, R.id.btn_login);
        waitFor("the refusal", () -> "验证码错误".equals(toast()));
        assertNull(user());
        assertFalse(login.isFinishing());
    }

    @Test
    public void captchaComesOnTheTurnAfterACodeWasSent() {
        Backend.server();
        String mobile = "13900000003";
        // With img_code_isShow false in preferences, the send button shows ImgCodeDialog instead
        // of requesting a code.
        SPUtil.put(BuildingMaterialApp.getInstance(), "img_code_isShow", false);
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.edit_text_mobile, mobile);
        click(login, R.id.tv_verify);
        Dialog captcha = ShadowDialog.getLatestDialog();
        assertTrue(captcha instanceof ImgCodeDialog && captcha.isShowing());
        assertNull(Backend.smsCode(mobile));

        ((EditText) captcha.findViewById(R.id.edit_text_native_code)).setText("@@@@");
        assertEquals("图形验证码不正确", toast());
        assertTrue(captcha.isShowing());

        // answerCaptcha enters the right value, which closes the dialog and lets the code request
        // go out.
        AccountSteps.answerCaptcha();
        assertFalse(captcha.isShowing());
        waitFor("the SMS code", () -> Backend.smsCode(mobile) != null);
    }

    @Test
    public void quickLoginByReverseSms() {
        Backend.server();
        String mobile = "13900000004";
        // Built by hand so the controller is kept for the pause and resume below; it is still
        // added to opened for teardown.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        opened.add(controller);
        LoginActivity login = controller.get();
        type(login, R.id.edit_text_mobile, mobile);
        click(login, R.id.quick_login_by_code);
        // The dialog is a framework fragment found by its messageCode tag; its code view shows a
        // prefix followed by a six-character code.
        MessageCodeDialog dialog = (MessageCodeDialog) login.getFragmentManager().findFragmentByTag("messageCode");
        String shown = ((TextView) dialog.getDialog().findViewById(R.id.tv_code)).getText().toString();
        String code = shown.replace("系统验证码: ", "");
        assertEquals(6, code.length());
        assertEquals(mobile, ((EditText) dialog.getDialog().findViewById(R.id.et_mobile)).getText().toString());

        dialog.getDialog().findViewById(R.id.btn_send_message).performClick();
        // Sending starts the SMS app with an smsto intent whose body is YJK- followed by the shown
        // code.
        Intent sms = shadowOf(login).getNextStartedActivity();
        assertEquals("smsto:106900000000000", sms.getDataString());
        assertEquals("YJK-" + code, sms.getStringExtra("sms_body"));

        // back from the SMS app: the dialog asks every 5 s whether the SMS came in
        controller.pause().resume();
        // The server has no SMS yet, so the check answers with a refusal toast and no one is
        // logged in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitFor("the refusal", () -> "还未收到您的短信".equals(toast()));
        assertNull(user());

        // Records the SMS on the server as if the phone had sent it; the next 5 s poll finds it
        // and logs in.
        AccountHandlers.receiveSms(Backend.server(), mobile, "YJK-" + code);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor("the login", login::isFinishing);
        assertEquals(mobile, user().getMobile());
        // The polling request sends the expected message as the content parameter of
        // push_msg_code.
        assertEquals("YJK-" + code, Backend.lastCall("push_msg_code").param("content"));
    }

    @Test
    public void weChatLoginBindsAPhoneOnceThenLogsInDirectly() {
        Backend.server();
        String mobile = "13900000005";
        LoginActivity login = open(LoginActivity.class, null);
        // With no WeChat user signed in through ShareSDK, the app answers that WeChat is not
        // installed.
        click(login, R.id.iv_other_login_wechat);
        assertEquals("You do need install WeChat", toast());

        // Signs in a WeChat user with open id, nickname, avatar and union id; the app then asks
        // get_user_is_exists by union id.
        ShareSDK.setSignedInUser(Wechat.NAME, "wx-open-5", "小五", Backend.baseUrl() + "img/avatar.png", "union-5");
        click(login, R.id.iv_other_login_wechat);
        // An unknown union id hands over to ThirdPartyLoginActivity and closes the login screen.
        waitFor("LoginActivity to hand over", login::isFinishing);
        assertEquals("union-5", Backend.lastCall("get_user_is_exists").param("unionid"));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ThirdPartyLoginActivity.class.getName(), next.getComponent().getClassName());

        ThirdPartyLoginActivity bind = open(ThirdPartyLoginActivity.class, next);
        assertEquals("亲爱的微信用户:", ((TextView) bind.findViewById(R.id.tv_platform_user_label)).getText().toString());
        assertEquals("小五", ((TextView) bind.findViewById(R.id.tv_platform_user_name)).getText().toString());
        type(bind, R.id.edit_text_mobile, mobile);
        click(bind, R.id.tv_verify);
        waitFor("the SMS code", () -> Backend.smsCode(mobile) != null);
        type(bind, R.id.edit_text_code, Backend.smsCode(mobile));
        // Binding logs in with the mobile, keeps the WeChat nickname as username and stores the
        // open id on the server user.
        click(bind, R.id.btn_login);
        waitFor("the binding", bind::isFinishing);
        assertEquals(mobile, user().getMobile());
        assertEquals("小五", user().getUsername());
        assertEquals("wx-open-5", Backend.store().findUser("mobile", mobile).get("wx_openid").getAsString());

        // the bound account now logs in at once
        BuildingMaterialApp.getInstance().setUser(null, false);
        LoginActivity again = open(LoginActivity.class, null);
        click(again, R.id.iv_other_login_wechat);
        // The union id now matches a user, so login finishes with RESULT_OK and no binding screen
        // is started.
        waitFor("the login", again::isFinishing);
        assertEquals(mobile, user().getMobile());
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }

    @Test
    public void olderMobileLoginWithVoiceCodeSwitch() {
        Backend.server();
        String mobile = "13900000006";
        LoginByMobileActivity login = open(LoginByMobileActivity.class, null);
        // The older screen asks check_YY when it opens and shows the voice-code switch only after
        // the answer.
        waitFor("the voice-code switch", () ->
                login.findViewById(R.id.linear_layout_phone_verify_text).getVisibility() == View.VISIBLE);
        assertEquals("YYYZM", Backend.lastCall("check_YY").param("lock"));

        type(login, R.id.edit_text_mobile, mobile);
        // The voice link requests register_code with yytype 1, and the server answers with the
        // calling toast.
        click(login, R.id.textView_verify);
        waitFor("the call", () -> "正在拨打您的电话,请注意接听。".equals(toast()));
        assertEquals("1", Backend.lastCall("register_code").param("yytype"));

        // The plain button requests an SMS code, and its machine_id must be 32 characters long.
        click(login, R.id.btn_verify);
        waitFor("the SMS", () -> "验证码已发送,请注意查收".equals(toast()));
        assertEquals(32, Backend.lastCall("get_code").param("machine_id").length());
        type(login, R.id.edit_text_code, Backend.smsCode(mobile));
        click(login, R.id.btn_login);
        waitFor("the login", login::isFinishing);
        assertEquals(mobile, user().getMobile());
    }

    @Test
    public void registerWithCodeAndPasswordRules() {
        Backend.server();
        String mobile = "13900000007";
        LoginByMobileActivity opener = open(LoginByMobileActivity.class, null);
        // The register link starts RegisterAndForgetPasswordActivity with type register; the same
        // intent is reused below for a second attempt.
        click(opener, R.id.tv_register);
        Intent intent = shadowOf(opener).getNextStartedActivity();
        assertEquals("register", intent.getStringExtra("type"));

        RegisterAndForgetPasswordActivity reg =
                open(RegisterAndForgetPasswordActivity.class, intent);
        assertEquals("注册", ((TextView) reg.findViewById(R.id.tv_register_title)).getText().toString());
        type(reg, R.id.edit_text_mobile, mobile);
        // The first step sends the code and reveals the code panel.
        click(reg, R.id.button_next);
        waitFor("the code step", () -> reg.findViewById(R.id.ll_register_code).getVisibility() == View.VISIBLE
                && "验证码已发送,请注意查收".equals(toast()));
        type(reg, R.id.edit_text_register_code, Backend.smsCode(mobile));
        click(reg, R.id.btn_register_code_next);

        // Five characters fail the minimum-length rule; the next try fails because the
        // confirmation differs.
        type(reg, R.id.edit_pwd, "12345");
        type(reg, R.id.edit_pwd_confirm, "12345");
        click(reg, R.id.button_complete);
        assertEquals("密码最小6位数", toast());
        type(reg, R.id.edit_pwd, "123456");
        type(reg, R.id.edit_pwd_confirm, "1234567");
        click(reg, R.id.button_complete);
        assertEquals("密码与重复密码不一致", toast());
        // The switch turns the password field into visible text: text class plus the
        // visible-password variation.
        click(reg, R.id.swithch_view);
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT,
                ((EditText) reg.findViewById(R.id.edit_pwd)).getInputType());

        type(reg, R.id.edit_pwd_confirm, "123456");
        click(reg, R.id.button_complete);
        waitFor("the registration", reg::isFinishing);
        assertEquals("注册成功", toast());
        assertEquals(mobile, user().getMobile());
        // The server keeps the password as typed, so it is compared directly.
        assertEquals("123456", Backend.store().findUser("mobile", mobile).get("password").getAsString());

        // the same mobile can't register twice
        RegisterAndForgetPasswordActivity twice =
                open(RegisterAndForgetPasswordActivity.class, intent);
        // Reopening with the same intent and mobile makes the first step refuse a number that is
        // already registered.
        type(twice, R.id.edit_text_mobile, mobile);
        click(twice, R.id.button_next);
        waitFor("the refusal", () -> "该手机号已注册".equals(toast()));
    }

    /** register: a rotation at the code step keeps the code panel and the entered mobile. */
    @Test
    public void registerSurvivesARotationAtTheCodeStep() {
        Backend.server();
        String mobile = "13900000009";
        Intent intent = new Intent(BuildingMaterialApp.getInstance(), RegisterAndForgetPasswordActivity.class)
                .putExtra("type", "register");
        ActivityController<RegisterAndForgetPasswordActivity> controller =
                Robolectric.buildActivity(RegisterAndForgetPasswordActivity.class, intent).setup();
        opened.add(controller);
        type(controller.get(), R.id.edit_text_mobile, mobile);
        click(controller.get(), R.id.button_next);
        waitFor("the SMS code", () -> Backend.smsCode(mobile) != null);
        // recreate rebuilds the activity after the code was sent; the code panel comes back
        // visible, and the register call still carries the mobile typed before the rotation.
        controller.recreate();
        RegisterAndForgetPasswordActivity reg = controller.get();
        assertEquals(View.VISIBLE, reg.findViewById(R.id.ll_register_code).getVisibility());
        type(reg, R.id.edit_text_register_code, Backend.smsCode(mobile));
        click(reg, R.id.btn_register_code_next);
        type(reg, R.id.edit_pwd, "123456");
        type(reg, R.id.edit_pwd_confirm, "123456");
        click(reg, R.id.button_complete);
        waitFor("the registration", reg::isFinishing);
        assertEquals(mobile, Backend.lastCall("register").param("mobile"));
    }

    @Test
    public void resetPasswordOfARegisteredMobile() {
        Backend.server();
        String mobile = "13900000008";
        // Logs in with this mobile so the account exists on the server for the reset.
        AccountSteps.login(mobile);
        Intent intent = new Intent(BuildingMaterialApp.getInstance(), RegisterAndForgetPasswordActivity.class)
                .putExtra("type", "forget");

        RegisterAndForgetPasswordActivity unknown =
                open(RegisterAndForgetPasswordActivity.class, intent);
        // An unknown mobile is refused at the first step.
        type(unknown, R.id.edit_text_mobile, "13900000088");
        click(unknown, R.id.button_next);
        waitFor("the refusal", () -> "手机号未注册".equals(toast()));

        // Runs the reset twice with the same new password: the first run succeeds, the second is
        // refused because it equals the stored password.
        for (String expected : new String[]{"修改成功", "你输入的密码与原密码一致，请修改"}) {
            RegisterAndForgetPasswordActivity reset =
                    open(RegisterAndForgetPasswordActivity.class, intent);
            assertEquals("找回密码", ((TextView) reset.findViewById(R.id.tv_register_title)).getText().toString());
            type(reset, R.id.edit_text_mobile, mobile);
            click(reset, R.id.button_next);
            // In forget mode the first step leads to the password fields, so the wait holds until
            // edit_pwd is in the layout.
            waitFor("the password step", () -> reset.findViewById(R.id.edit_pwd) != null);
            type(reset, R.id.edit_pwd, "abcdef");
            type(reset, R.id.edit_pwd_confirm, "abcdef");
            click(reset, R.id.button_complete);
            waitFor(expected, () -> expected.equals(toast()));
        }
        // Only the first run changed the stored password.
        assertEquals("abcdef", Backend.store().findUser("mobile", mobile).get("password").getAsString());
    }

    @Test
    public void termsPageShowsTheAssetText() {
        ClauseActivity clause = open(ClauseActivity.class, null);
        String text = ((TextView) clause.findViewById(R.id.tv_content)).getText().toString();
        // The whole text is the failure message, so a mismatch shows what was loaded.
        assertTrue(text, text.startsWith("用户服务条款") && text.contains("验证码"));
        // The back button finishes the terms screen.
        click(clause, R.id.ib_back);
        assertTrue(clause.isFinishing());
    }
}
