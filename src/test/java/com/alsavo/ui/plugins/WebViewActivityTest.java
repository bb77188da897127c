/*
 * Opens the first module's web page from the main menu and drives WebViewActivity through the
 * WebView's shadow. Because Robolectric renders nothing, the tests call the chrome and view client
 * callbacks by hand. The cover layer is tracked through three states: only a progress bar while
 * loading, gone once loaded, and a retry text after an error. Other checks cover the "android"
 * JavaScript bridge, the file chooser, and the back control in the action bar, which is read by
 * reflection.
 */
package com.alsavo.ui.plugins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alsavo.TestApp;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.ui.R;
import com.alsavo.ui.activity.DDBaseActivity;
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.ui.js.DefaultInfoJsCallBack;
import com.alsavo.ui.main.DDMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private WebViewActivity activity;
    private WebView webView;
    private ViewGroup cover;
    private View bar;
    private String url;

    /** 在首页菜单点第一个模块, 打开它的网页 */
    @Before
    public void openFirstModule() throws Exception {
        DDMainActivity main = Robolectric.buildActivity(DDMainActivity.class).setup().get();
        ViewGroup pager = main.findViewById(R.id.pager_view);
        GridView grid = pager.getChildAt(0).findViewById(R.id.list_view);
        // A fresh menu is built for each test and its first tile clicked, so url is always the
        // first module's address.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        activity = TestApp.next(main, WebViewActivity.class);
        url = activity.getIntent().getStringExtra("data_url");
        assertEquals(DDConfig.moduleList.get(0).url, url);
        webView = activity.findViewById(R.id.webview);
        cover = activity.findViewById(R.id.coverlayer_layout);
        // actionBar is a private field of DDBaseActivity, so it is reached by reflection.
        java.lang.reflect.Field f = DDBaseActivity.class.getDeclaredField("actionBar");
        f.setAccessible(true);
        bar = (View) f.get(activity);
        // Opening the page loads url once with no reload, and the cover shows only its progress
        // bar until loaded() runs.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals(0, shadowOf(webView).getReloadInvocations());
        assertShown(ProgressBar.class);
    }

    @Test
    public void pageLoadsTalksToThePageAndPicksAFile() {
        // Progress 100 followed by onPageFinished hides the cover and puts the page title into the
        // action bar.
        loaded(url);
        assertEquals(View.GONE, cover.getVisibility());
        assertTrue(TestApp.find(bar, webView.getTitle()) != null);

        // The object registered as "android" answers getUserInfo with "" while nobody is signed
        // in. After a user is saved it answers with that user's JSON, so the value is read fresh
        // on each call.
        DefaultInfoJsCallBack js = (DefaultInfoJsCallBack) shadowOf(webView).getJavascriptInterface("android");
        assertEquals("", js.getUserInfo());
        DDUserSharePreference.getSp().save("{\"memberId\":\"7\",\"nickName\":\"小明\"}");
        assertTrue(js.getUserInfo().contains("\"nickName\":\"小明\""));
        // The bar is checked only after idle(), because the hide is applied through the main
        // looper.
        js.hideActionBar(true);
        idle();
        assertEquals(View.GONE, bar.getVisibility());

        // A one-element array lets the lambda keep the Uris the page's callback receives. The
        // chooser result is delivered through receiveResult and reaches the callback only after
        // idle().
        final Uri[][] picked = new Uri[1][];
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, value -> picked[0] = value, null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri photo = Uri.parse("content://media/external/images/1");
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        idle();
        assertArrayEquals(new Uri[]{photo}, picked[0]);
    }

    @Test
    public void failedPageRetriesAndBackFinishes() {
        String link = url + "#next"; // 页面里点的链接加载失败
        webView.loadUrl(link);
        // An error for the failing link, followed by that page finishing, must leave the cover
        // showing its retry TextView instead of hiding it.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", link);
        loaded(link);
        // Clicking retry shows the progress bar but loads nothing at once, so the last loaded URL
        // is still link. Once one second of looper time has passed, url itself is loaded, not
        // link.
        assertShown(TextView.class).performClick();
        assertShown(ProgressBar.class);
        assertEquals(link, shadowOf(webView).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        // The back control is found by walking first children down from the action bar until a
        // view has a click listener. Clicking it must finish the activity.
        View back = bar;
        while (!back.hasOnClickListeners()) {
            back = ((ViewGroup) back).getChildAt(0);
        }
        back.performClick();
        assertTrue(activity.isFinishing());
    }

    /** 网页加载结束: 进度 100, 然后 onPageFinished */
    private void loaded(String page) {
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, page);
        // Idling after both callbacks lets anything they posted run before the caller asserts.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 覆盖层可见, 其中可见的只有一个 type 的子视图; 返回它 */
    private View assertShown(Class<?> type) {
        assertEquals(View.VISIBLE, cover.getVisibility());
        View shown = null;
        for (int i = 0; i < cover.getChildCount(); i++) {
            View child = cover.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                // A second visible child, or a visible child of another type, fails here. The
                // check after the loop fails when no child is visible.
                assertTrue(shown == null && type.isInstance(child));
                shown = child;
            }
        }
        assertTrue(shown != null);
        return shown;
    }
}
