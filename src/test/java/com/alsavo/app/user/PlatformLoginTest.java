/*
 * Drives the login screen under Robolectric. The first test checks which sign-in platforms the
 * list offers, signs in through the first row (Sina Weibo), then opens the user centre from the
 * main menu and logs off. The steps must run in this order because the user saved in
 * DDUserSharePreference and the ShareSDK account record are read back after each one. The second
 * test changes the WeChat settings in DDConfig.appConfig and checks that the WeChat row drops out
 * of the list.
 */
package com.alsavo.app.user;

import static com.alsavo.TestApp.await;
import static com.alsavo.TestApp.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavo.TestApp;
import com.alsavo.commons.bean.DDUserBean;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.ui.main.DDMainActivity;
import com.zenbefen.android.app17246.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.sharesdk.framework.ShareSDK;

@RunWith(RobolectricTestRunner.class)
public class PlatformLoginTest {

    /**
     * Joins the tv_name text of every adapter row with single spaces. Each row is built through
     * getView with no recycled view, so rows that are not laid out on screen count too. Four rows
     * give "A B C D", with the trailing space trimmed.
     */
    private static String plats(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            names.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name)).getText()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void signsInWithWeiboAndLogsOff() {
        TestApp.server();
        LoginActivity login = TestApp.login();
        ListView list = login.findViewById(R.id.list_view);
        assertEquals("新浪微博 QQ 微信 手机", plats(list));
        // Row 0 is checked by the drawable resource it was created from, which Robolectric's
        // shadow records. The Weibo row must be first because the click below uses position 0.
        ImageView icon = list.getAdapter().getView(0, null, list).findViewById(R.id.iv_icon);
        assertEquals(R.drawable.user_icon_weibo_2x, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Position 0 starts the Weibo sign-in. The saved user is read only after await sees the
        // login screen finishing.
        list.performItemClick(null, 0, 0);
        await(login::isFinishing);
        DDUserBean user = DDUserSharePreference.getSp().getUser();
        assertEquals("sina", user.type);
        // The app's nickname must equal the name the Weibo platform record holds for the signed-in
        // account.
        assertEquals(ShareSDK.getPlatform(login, "SinaWeibo").getDb().getUserName(), user.nickName);

        // The menu is built after sign-in, so the avatar click sees the saved user and opens
        // UserCenterActivity instead of the login screen.
        DDMainActivity menu = Robolectric.buildActivity(DDMainActivity.class).setup().get();
        menu.findViewById(R.id.user_center_head_img).performClick();
        UserCenterActivity center = next(menu, UserCenterActivity.class);
        assertEquals("通过新浪微博登录", ((TextView) center.findViewById(R.id.user_center_mark_tv)).getText().toString());
        // logOff raises a dialog here. Clearing is checked only after its 退出 button is clicked:
        // both the app's saved user and the Weibo account id must then be gone.
        center.logOff(null);
        TestApp.find(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView(), "退出").performClick();
        assertNull(DDUserSharePreference.getSp().getUser());
        assertNull(ShareSDK.getPlatform(login, "SinaWeibo").getDb().getUserId());
    }

    @Test
    public void weChatIsListedOnlyWhenItsSecretIsSetAndLoginIsOn() {
        // With wxLogin off the WeChat row is hidden. With wxLogin on but wxAppSecret empty it
        // stays hidden, so both values gate the row.
        DDConfig.appConfig.shareKey.wxLogin = false;
        assertEquals("新浪微博 QQ 手机", plats((ListView) TestApp.login().findViewById(R.id.list_view)));
        DDConfig.appConfig.shareKey.wxLogin = true;
        DDConfig.appConfig.shareKey.wxAppSecret = "";
        assertEquals("新浪微博 QQ 手机", plats((ListView) TestApp.login().findViewById(R.id.list_view)));
    }
}
