package com.alsavo.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavo.TestApp;
import com.alsavo.commons.dbbean.DDFavouriteBean;
import com.alsavo.ui.listview.ListViewLayout;
import com.alsavo.ui.main.DDMainActivity;
import com.alsavo.ui.plugins.WebViewActivity;
import com.zenbefen.android.app17246.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {
    private static final long MIN = 60000;
    private final long now = System.currentTimeMillis();

    private void save(String type, String title, long age, int count) {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("dd.db", 0, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS favourite (id INTEGER PRIMARY KEY AUTOINCREMENT, data_id TEXT,"
                + " content_type TEXT, title TEXT, pic1 TEXT, pic2 TEXT, pic3 TEXT, count INTEGER, save_time INTEGER)");
        ContentValues v = new ContentValues();
        v.put("data_id", "id-" + title);
        v.put("content_type", type);
        v.put("title", title);
        v.put("count", count);
        v.put("save_time", now - age);
        db.insert("favourite", null, v);
        db.close();
    }

    /** 像用户一样: 在首页菜单点收藏 */
    private FavoriteActivity openFromMenu() {
        DDMainActivity main = Robolectric.buildActivity(DDMainActivity.class).setup().get();
        main.findViewById(R.id.iv_favor).performClick();
        return TestApp.next(main, FavoriteActivity.class);
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    private static String titles(ListViewLayout page) {
        ListAdapter adapter = page.getListView().getAdapter();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            s.append(((DDFavouriteBean) adapter.getItem(i)).getTitle()).append(' ');
        }
        return s.toString().trim();
    }

    private static View note(ListViewLayout page) {
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof TextView) {
                return page.getChildAt(i);
            }
        }
        throw new AssertionError("no empty note");
    }

    @Test
    public void menuOpensFavouritesByTab() {
        save("news", "新闻一", 180 * MIN, 0);
        save("livmedia", "视频一", 5 * MIN + 30000, 0);
        save("vote", "投票一", 120 * MIN, 0);
        save("tuji", "图集一", 60 * MIN, 8);
        FavoriteActivity activity = openFromMenu();

        ViewGroup tabs = activity.findViewById(R.id.favorite_columns_view);
        assertEquals(2, tabs.getChildCount());
        assertEquals("文章", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("图集", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertTrue(((Checkable) tabs.getChildAt(0)).isChecked());

        ListView list = activity.itemViews.get(0).getListView();
        assertEquals(3, list.getChildCount());
        String[][] rows = { { "视频一", "视频" }, { "投票一", "投票" }, { "新闻一", "新闻" } };
        for (int i = 0; i < 3; i++) {
            View item = list.getChildAt(i);
            assertEquals(rows[i][0], text(item, R.id.tv_title));
            assertEquals(rows[i][1], text(item, R.id.tv_tag));
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, item.findViewById(R.id.iv_playimg).getVisibility());
        }
        assertEquals("5分钟前", text(list.getChildAt(0), R.id.tv_time));

        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((Checkable) tabs.getChildAt(1)).isChecked());
        assertFalse(((Checkable) tabs.getChildAt(0)).isChecked());
        ListViewLayout page = activity.itemViews.get(1);
        page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 480, 800);
        View item = page.getListView().getChildAt(0);
        assertEquals("图集一", text(item, R.id.tv_title));
        assertEquals("8图", text(item, R.id.tv_pic_count));
        assertEquals(View.GONE, note(page).getVisibility());

        item.performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("data_url").contains("id-图集一"));
    }

    @Test
    public void articleTabHoldsNewsVideoVoteNewestFirst_galleryTabTujiNewestFirst() {
        save("tuji", "旧图集", 50 * MIN, 3);
        save("news", "旧新闻", 40 * MIN, 0);
        save("vote", "新投票", 1 * MIN, 0);
        save("special", "专题", 2 * MIN, 0);
        save("tuji", "新图集", 3 * MIN, 5);
        save("livmedia", "中视频", 20 * MIN, 0);
        FavoriteActivity activity = openFromMenu();

        assertEquals("新投票 中视频 旧新闻", titles(activity.itemViews.get(0)));
        ((ViewGroup) activity.findViewById(R.id.favorite_columns_view)).getChildAt(1).performClick();
        assertEquals("新图集 旧图集", titles(activity.itemViews.get(1)));
    }

    @Test
    public void emptyTabShowsItsNote() {
        save("tuji", "图集一", MIN, 4);
        FavoriteActivity activity = openFromMenu();

        ListViewLayout articles = activity.itemViews.get(0);
        assertEquals(View.VISIBLE, note(articles).getVisibility());
        assertEquals("暂无收藏", ((TextView) note(articles)).getText().toString());
        assertEquals(View.GONE, articles.getListView().getVisibility());
    }

    @Test
    public void swipingBackFromGallerySettlesOnArticles() {
        FavoriteActivity activity = openFromMenu();
        ViewGroup tabs = activity.findViewById(R.id.favorite_columns_view);
        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 300, 0));
        for (int i = 1; i <= 5; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 60 + 70 * i, 300, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 410, 300, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, ((ViewPager) activity.findViewById(R.id.favorite_pager_view)).getCurrentItem());
        assertTrue(((Checkable) tabs.getChildAt(0)).isChecked());
        assertFalse(activity.isFinishing());
    }
}
