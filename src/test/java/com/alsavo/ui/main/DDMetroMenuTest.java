/*
 * Exercises the main metro menu under Robolectric, with one activity built per test. The tests
 * cover the tile names on every pager page, the avatar and background, module clicks, the toolbar
 * buttons, subscription changes and a picked background picture. tiles() flattens the pager into
 * one string, so each test can assert the whole layout at once. back() replays a return to the
 * menu, so changes made in another screen show up before the menu is read.
 */
package com.alsavo.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavo.TestApp;
import com.alsavo.app.ui.FavoriteActivity;
import com.alsavo.app.ui.SettingActivity;
import com.alsavo.app.ui.SubscriptionActivity;
import com.alsavo.app.user.LoginActivity;
import com.alsavo.app.user.UserCenterActivity;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.ui.R;
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.ui.plugins.WebViewActivity;
import com.alsavo.ui.view.DDViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class DDMetroMenuTest {
    /**
     * The controller is kept, not only the activity, because back() needs it to pause and resume
     * this same menu.
     */
    private final ActivityController<DDMainActivity> launcher = Robolectric.buildActivity(DDMainActivity.class).setup();
    private final DDMainActivity menu = launcher.get();

    /**
     * Each pager child holds one GridView of tiles under list_view. index must be a page that is
     * currently a child of the pager.
     */
    private GridView page(int index) {
        return (GridView) ((DDViewPager) menu.findViewById(R.id.pager_view)).getChildAt(index).findViewById(R.id.list_view);
    }

    /**
     * Reads every page in adapter order, ends each page with "| " and appends the tv_index text.
     * Two pages give "要闻 本地 财经 体育 娱乐 科技 视频 图集 | 投票 服务 | 1/2". Only grid children that have been
     * laid out are counted, so the menu needs a layout pass before this is read.
     */
    private String tiles() {
        StringBuilder names = new StringBuilder();
        for (int p = 0; p < ((DDViewPager) menu.findViewById(R.id.pager_view)).getAdapter().getCount(); p++) {
            GridView grid = page(p);
            for (int i = 0; i < grid.getChildCount(); i++) {
                names.append(((TextView) grid.getChildAt(i)).getText()).append(' ');
            }
            names.append("| ");
        }
        // names is a StringBuilder, so + appends its contents ahead of the page indicator.
        return names + ((TextView) menu.findViewById(R.id.tv_index)).getText().toString();
    }

    /**
     * Pausing then resuming runs the menu's return callbacks, and idling the main looper lets
     * posted work finish. The measure and the 320 by 470 layout give the grids their children
     * again; without them tiles() would read empty pages.
     */
    private void back() {
        launcher.pause().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        menu.findViewById(R.id.pager_view).measure(0, 0);
        menu.getWindow().getDecorView().layout(0, 0, 320, 470);
    }

    @Test
    public void showsModulesAndOpensOne() {
        System.out.println("menu: " + tiles());
        // Ten modules split eight and two over two pages, and the indicator reads 1/2 while the
        // first page is shown.
        assertEquals("要闻 本地 财经 体育 娱乐 科技 视频 图集 | 投票 服务 | 1/2", tiles());
        ImageView avatar = menu.findViewById(R.id.user_center_head_img);
        assertEquals(R.drawable.metro_default_icon, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        ColorDrawable bg = (ColorDrawable) ((ImageView) menu.findViewById(R.id.bg_view)).getDrawable();
        assertEquals(DDConfig.menu.homeBg.getColor(), bg.getColor());

        // Position 6 is the seventh tile, 视频. Its module URL must reach WebViewActivity as the
        // data_url extra.
        page(0).performItemClick(page(0).getChildAt(6), 6, 6);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(DDConfig.moduleList.get(6).url, intent.getStringExtra("data_url"));
    }

    @Test
    public void buttonsOpenTheirScreens() {
        // With no saved user the avatar leads to LoginActivity. Once a user JSON is saved it leads
        // to UserCenterActivity without rebuilding the menu, so the choice is made at click time.
        menu.findViewById(R.id.iv_favor).performClick();
        TestApp.next(menu, FavoriteActivity.class);
        menu.findViewById(R.id.user_center_head_img).performClick();
        TestApp.next(menu, LoginActivity.class);
        DDUserSharePreference.getSp().save("{\"memberId\":\"1\",\"nickName\":\"小明\"}");
        menu.findViewById(R.id.user_center_head_img).performClick();
        TestApp.next(menu, UserCenterActivity.class);
    }

    @Test
    public void subscribedModulesLeaveTheMenu() {
        // Rows 0 and 9 of the subscription list take 要闻 and 服务 out of the menu. After back() the
        // remaining eight tiles fit on one page, so the string ends in "| " followed by an empty
        // indicator.
        menu.findViewById(R.id.iv_add).performClick();
        SubscriptionActivity subscription = TestApp.next(menu, SubscriptionActivity.class);
        ListView list = subscription.findViewById(com.zenbefen.android.app17246.R.id.list_view);
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(9), 9, 9);
        back();
        assertEquals("本地 财经 体育 娱乐 科技 视频 图集 投票 | ", tiles());

        // Clicking row 0 again brings 要闻 back to the front and restores the second page; only the
        // two ends of the string are asserted.
        list.performItemClick(list.getChildAt(0), 0, 0);
        back();
        assertTrue(tiles(), tiles().startsWith("要闻 本地"));
        assertTrue(tiles(), tiles().endsWith("1/2"));
    }

    @Test
    public void pickedPictureIsTheBackground() throws Exception {
        // The settings screen asks for a picture with ACTION_PICK. The result is fed back as the
        // file URI of a PNG copied from the app's resources. After back() the menu background must
        // have changed from a ColorDrawable to a BitmapDrawable.
        menu.findViewById(R.id.iv_setting).performClick();
        SettingActivity setting = TestApp.next(menu, SettingActivity.class);
        setting.pickBackground(null);
        Intent pick = shadowOf(setting).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = File.createTempFile("picked", ".png");
        Files.copy(Paths.get("src/main/res/drawable/metro_default_icon.png"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        back();
        assertTrue(((ImageView) menu.findViewById(R.id.bg_view)).getDrawable() instanceof BitmapDrawable);
    }
}
