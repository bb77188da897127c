package com.alsavo.app.user;

import static com.alsavo.TestApp.await;
import static com.alsavo.TestApp.next;
import static com.alsavo.TestApp.toast;
import static com.alsavo.TestApp.type;
import static com.alsavo.TestApp.user;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.TestApp;
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.ui.main.DDMainActivity;
import com.zenbefen.android.app17246.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final String name = "user" + System.nanoTime();

    @Before
    public void startServer() {
        TestApp.server();
    }

    /** Registers name / 123456 from the login screen's register button: signed in. */
    private UserRegisterActivity register() {
        LoginActivity login = TestApp.login();
        login.findViewById(R.id.btn_register).performClick();
        assertTrue(login.isFinishing());
        UserRegisterActivity register = next(login, UserRegisterActivity.class);
        ((EditText) register.findViewById(R.id.et_password)).setText("123456");
        ((EditText) register.findViewById(R.id.et_password_2)).setText("123456");
        ((EditText) register.findViewById(R.id.et_username)).setText(name);
        register.register(null);
        await(register::isFinishing);
        return register;
    }

    @Test
    public void registersThenLogsIn() {
        register();
        assertEquals(name, user().memberName);
        assertEquals("m2o", user().type);
        assertEquals(user().accessToken, DDUserSharePreference.getSp().getToken());

        DDUserSharePreference.getSp().clear();
        LoginActivity login = TestApp.login();
        ((EditText) login.findViewById(R.id.et_username)).setText(name);
        type(login, R.id.et_password, "wrong");
        login.findViewById(R.id.btn_login).performClick();
        await(() -> "用户名或密码错误".equals(toast()));
        assertNull(user());
        type(login, R.id.et_password, "123456");
        login.findViewById(R.id.btn_login).performClick();
        await(login::isFinishing);
        assertEquals(name, user().nickName);
    }

    @Test
    public void refusesIncompleteForms() {
        LoginActivity login = TestApp.login();
        login.login(null);
        assertEquals("请输入用户名", toast());
        type(login, R.id.et_username, name);
        login.login(null);
        assertEquals("请输入密码", toast());

        UserRegisterActivity form = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        String[][] steps = {{"et_username", name, "请输入密码"}, {"et_password", "1", "请输入确认密码"}, {"et_password_2", "2", "密码输入不一致"}};
        form.register(null);
        assertEquals("请输入用户名", toast());
        for (String[] step : steps) {
            ((EditText) form.findViewById(form.getResources().getIdentifier(step[0], "id", form.getPackageName()))).setText(step[1]);
            form.register(null);
            assertEquals(step[2], toast());
        }
        assertEquals("", ((EditText) form.findViewById(R.id.et_password_2)).getText().toString());

        register();
        DDUserSharePreference.getSp().clear();
        ((EditText) form.findViewById(R.id.et_password)).setText("2");
        ((EditText) form.findViewById(R.id.et_password_2)).setText("2");
        form.register(null);
        await(() -> "用户名已存在".equals(toast()));
        assertNull(user());
    }

    @Test
    public void userCenterShowsUserAndLogsOff() {
        register();
        DDMainActivity menu = Robolectric.buildActivity(DDMainActivity.class).setup().get();
        menu.findViewById(R.id.user_center_head_img).performClick();
        UserCenterActivity center = next(menu, UserCenterActivity.class);
        assertEquals(name, ((TextView) center.findViewById(R.id.user_center_name_tv)).getText().toString());
        assertEquals("(ID: " + name + " )", ((TextView) center.findViewById(R.id.tv_memberid)).getText().toString());
        assertEquals("普通注册登录", ((TextView) center.findViewById(R.id.user_center_mark_tv)).getText().toString());
        center.modifyInfo(null);
        next(center, UserInfoEditActivity.class);
        center.bindPhone(null);
        assertTrue(shadowOf(center).getNextStartedActivity().getBooleanExtra("rebind", false));

        center.logOff(null);
        TestApp.find(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView(), "退出").performClick();
        assertNull(user());
        assertTrue(center.isFinishing());
    }

    @Test
    public void editsNicknamePasswordAndAvatar() throws Exception {
        register();
        UserInfoEditActivity edit = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
        String[][] steps = {{"update_pwd_et", "abc", "请输入你的原密码"}, {"update_old_pwd_et", "wrong", "请再输入一次你要修改的密码"},
                {"update_repwd_et", "abd", "两次输入的密码不一致"}, {"update_repwd_et", "abc", "原密码错误"}};
        for (String[] step : steps) {
            ((EditText) edit.findViewById(edit.getResources().getIdentifier(step[0], "id", edit.getPackageName()))).setText(step[1]);
            edit.onMenuClick(1, null);
            await(() -> step[2].equals(toast()));
        }
        ((EditText) edit.findViewById(R.id.update_nick_et)).setText("新昵称");
        ((EditText) edit.findViewById(R.id.update_old_pwd_et)).setText("123456");
        edit.onMenuClick(1, null);
        await(edit::isFinishing);
        assertEquals("新昵称", user().nickName);

        edit = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
        edit.modifyAvatar(null);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap cropped = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        await(() -> user().avatar != null);
        byte[] saved = Files.readAllBytes(new File(edit.getFilesDir(), "pictures/avatar.png").toPath());
        try (InputStream served = new URL(user().avatar).openStream()) {
            assertArrayEquals(saved, served.readAllBytes());
        }
        DDMainActivity menu = Robolectric.buildActivity(DDMainActivity.class).setup().get();
        ImageView avatar = menu.findViewById(R.id.user_center_head_img);
        await(() -> avatar.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void offlineScreensSayNoConnection() {
        register();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        UserInfoEditActivity edit = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
        edit.onMenuClick(1, null);
        assertEquals("网络未连接，请检查网络设置", toast());
    }
}
