package com.alsavo.app.user;

import static com.alsavo.TestApp.await;
import static com.alsavo.TestApp.next;
import static com.alsavo.TestApp.toast;
import static com.alsavo.TestApp.type;
import static com.alsavo.TestApp.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavo.TestApp;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.ui.main.DDMainActivity;
import com.zenbefen.android.app17246.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneTest {
    private final String tel = "139" + String.valueOf(System.nanoTime()).substring(0, 8);
    private ApiServer server;

    @Before
    public void startServer() {
        server = TestApp.server();
    }

    private static <T extends Activity> T after(Activity from, Class<T> type) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, type);
    }

    /** The login screen's phone item (the last), then the number typed and sent. */
    private PhoneInputActivity phoneInput(String number) {
        LoginActivity login = TestApp.login();
        ListView plats = login.findViewById(com.alsavo.base.R.id.list_view);
        plats.performItemClick(null, plats.getCount() - 1, 0);
        PhoneInputActivity input = next(login, PhoneInputActivity.class);
        type(input, R.id.tel_login_input_et, number);
        input.login(null);
        return input;
    }

    /** On the code screen: the code that the stand-in sent, then the password twice: signed in. */
    private void confirm(PhoneConfirmActivity confirm, String password) {
        await(() -> server.code(tel) != null);
        type(confirm, R.id.tel_confirm_code_et, server.code(tel));
        confirm.ok(null);
        SettingPasswordActivity setting = after(confirm, SettingPasswordActivity.class);
        type(setting, R.id.set_pwd_et, password);
        type(setting, R.id.set_pwd_again_et, password);
        setting.ok(null);
        await(setting::isFinishing);
    }

    @Test
    public void registersANewNumber() {
        PhoneConfirmActivity confirm = after(phoneInput(tel), PhoneConfirmActivity.class);
        assertEquals("你的手机  " + tel, ((TextView) confirm.findViewById(R.id.tel_confirm_tel_tv)).getText().toString());
        TextView countdown = confirm.findViewById(R.id.tel_confirm_send_time_btn);
        await(() -> countdown.getText().toString().matches("重新发送验证码\\(5\\d\\)"));
        await(() -> server.code(tel) != null);
        type(confirm, R.id.tel_confirm_code_et, "000000".equals(server.code(tel)) ? "111111" : "000000");
        confirm.ok(null);
        await(() -> "验证码输入不正确".equals(toast()));

        confirm(confirm, "pw1");
        assertEquals(tel, user().mobile);
        assertEquals("shouji", user().type);
        assertEquals(user().accessToken, DDUserSharePreference.getSp().getToken());
    }

    @Test
    public void logsInAndResetsAForgottenPassword() throws Exception {
        confirm(after(phoneInput(tel), PhoneConfirmActivity.class), "pw1");
        DDUserSharePreference.getSp().clear();
        PhoneLoginActivity login = after(phoneInput(tel), PhoneLoginActivity.class);
        type(login, R.id.login_tel_pwd_et, "wrong");
        HttpServer spy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String[] query = new String[1];
        spy.createContext("/", x -> {
            query[0] = "" + x.getRequestURI().getRawQuery();
            x.sendResponseHeaders(500, -1);
            x.close();
        });
        spy.start();
        DDConstants.API_HOST = "http://localhost:" + spy.getAddress().getPort() + "/";
        login.login(null);
        await(() -> "HTTP 500".equals(toast()));
        spy.stop(0);
        assertFalse(query[0], query[0].contains("wrong")); // 密码不在网址里
        TestApp.server();
        login.login(null);
        await(() -> "手机号或密码错误".equals(toast()));
        View forgot = login.findViewById(R.id.login_tel_forgte_btn);
        assertEquals(View.VISIBLE, forgot.getVisibility());
        forgot.performClick();
        confirm(next(login, PhoneConfirmActivity.class), "pw2");
        assertEquals(tel, user().memberName);

        DDUserSharePreference.getSp().clear();
        login = after(phoneInput(tel), PhoneLoginActivity.class);
        type(login, R.id.login_tel_pwd_et, "pw2");
        login.login(null);
        await(login::isFinishing);
        assertEquals(tel, user().mobile);
    }

    @Test
    public void bindsANumberFromTheUserCentre() throws Exception {
        try (InputStream in = new URL(DDConstants.API_HOST + "member/register?platformType=m2o&password=1&userName=u" + tel).openStream()) {
            DDUserSharePreference.getSp().save(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        DDUserSharePreference.getSp().saveToken(user().accessToken);
        DDMainActivity menu = Robolectric.buildActivity(DDMainActivity.class).setup().get();
        menu.findViewById(R.id.user_center_head_img).performClick();
        ActivityController<UserCenterActivity> center = Robolectric.buildActivity(UserCenterActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup();
        center.get().bindPhone(null);
        PhoneInputActivity input = next(center.get(), PhoneInputActivity.class);
        type(input, R.id.tel_login_input_et, tel);
        input.login(null);
        PhoneConfirmActivity confirm = next(input, PhoneConfirmActivity.class);
        await(() -> server.code(tel) != null);
        type(confirm, R.id.tel_confirm_code_et, server.code(tel));
        confirm.ok(null);
        await(confirm::isFinishing);
        assertEquals(tel, user().mobile);
        center.pause().resume();
        assertEquals(tel, ((TextView) center.get().findViewById(R.id.user_center_bind_tel_tv)).getText().toString());
    }

    @Test
    public void refusesBadInput() {
        phoneInput("");
        assertEquals("请输入手机号", toast());
        phoneInput("1391234");
        assertEquals("手机号格式不正确", toast());

        SettingPasswordActivity setting = Robolectric.buildActivity(SettingPasswordActivity.class).setup().get();
        type(setting, R.id.set_pwd_et, "a");
        type(setting, R.id.set_pwd_again_et, "b");
        setting.ok(null);
        assertEquals("两次密码没输入不一致，请重新输入", toast());
        assertEquals("", ((TextView) setting.findViewById(R.id.set_pwd_et)).getText().toString());

        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        String offline = "网络未连接，请检查网络设置";
        phoneInput(tel);
        assertEquals(offline, toast());
        setting.ok(null);
        assertEquals(offline, toast());
    }
}
