/*
 * Shows the web page named by the "data_url" intent extra, keeping it hidden behind a cover layer
 * that shows loading, and shows failure if the load errors. The isFail flag links the callbacks:
 * the error callback sets it and shows the failure layer. At progress 100 the flag decides whether
 * the page becomes visible, and is then cleared, and the page-loaded callback checks it before
 * hiding the cover. Tapping the failure layer shows loading and reloads the same URL one second
 * later. Image picking for the page uses request code 100, whose result goes back to the webview.
 */
package com.alsavo.ui.plugins;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.alsavo.commons.config.DDConfig;
import com.alsavo.ui.R;
import com.alsavo.ui.activity.DDBaseActivity;
import com.alsavo.ui.interfaces.IHideActionBar;
import com.alsavo.ui.js.DDWebChromeClient;
import com.alsavo.ui.js.DefaultInfoJsCallBack;
import com.alsavo.ui.utils.InjectByName;
import com.alsavo.ui.utils.Injection;
import com.alsavo.ui.view.DDCoverLayer;
import com.alsavo.ui.view.DDWebView;

public class WebViewActivity extends DDBaseActivity implements IHideActionBar {
    @InjectByName
    private DDWebView webview;
    @InjectByName
    private DDCoverLayer coverlayer_layout;
    /**
     * Holds only for the current load: the error callback sets it and onProgressChanged clears it
     * at 100, so a retry starts clean.
     */
    private boolean isFail = false;

    @Override
    protected void initActionBar() {
        actionBar.setActionView(getActionView(R.drawable.navbar_back_selector));
        actionBar.setBackgroundDrawable(DDConfig.menu.navBar.bg.getDrawable(mContext));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_webview_layout);
        // Runs after setContentView and before the first use of webview and coverlayer_layout,
        // which are annotated for injection and never assigned elsewhere in this class.
        Injection.init(this);
        // Pages reach this callback object from JavaScript under the name "android".
        webview.addJavascriptInterface(new DefaultInfoJsCallBack(mActivity, webview, this), "android");
        webview.setOutlinkType(4);
        webview.setOnPageLoaded(new DDWebView.IOnPageLoaded() {

            @Override
            public void pageLoaded(final WebView view, String url) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // 加载失败时保留失败层, 由 onProgressChanged 决定网页是否显示
                        if (!isFail && webview.getVisibility() == View.VISIBLE) {
                            coverlayer_layout.hideAll();
                        }
                        actionBar.setTitle(view.getTitle());
                    }
                });

            }
        });
        webview.setWebChromeClient(new DDWebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    // For example, if an error arrived during the load, the page stays GONE here
                    // with the failure layer still up, and the flag is then reset so the next load
                    // can succeed.
                    webview.setVisibility(isFail ? View.GONE : View.VISIBLE);
                    if (!isFail) {
                        coverlayer_layout.hideAll();
                    }
                    isFail = false;
                }
            }

            @Override
            protected void fileSelect(ValueCallback<Uri> uploadMsg) {
                // web调用系统文件选择器
                webview.setUploadMessage(uploadMsg);
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                // Request code 100 is the one onActivityResult matches to pass the chosen image
                // back to the webview.
                WebViewActivity.this.startActivityForResult(Intent.createChooser(i, "完成操作需要使用"), 100);
            }
        });
        webview.setOnReceivedError(new DDWebView.IOnReceivedError() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                coverlayer_layout.showFailure();
                isFail = true;
            }
        });
        coverlayer_layout.setFailureClickLisntener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                coverlayer_layout.showLoading();
                // The reload starts 1000 ms after the loading layer appears and reads the same
                // data_url extra as the first load.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        webview.loadUrl(getIntent().getStringExtra("data_url"));
                    }
                }, 1000);
            }
        });

        coverlayer_layout.setProgressBarColor(DDConfig.menu.mainColor.getColor());
        coverlayer_layout.showLoading();
        // Stays hidden until progress reaches 100 without an error.
        webview.setVisibility(View.GONE);
        webview.loadUrl(getIntent().getStringExtra("data_url"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        webview.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the file-chooser request is forwarded; results for any other request code are
        // dropped here.
        if (requestCode == 100) {
            webview.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check, together with nulling the field afterwards, means the teardown runs only
        // once.
        if (webview != null) {
            layout_2.removeAllViews();
            webview.removeAllViews();
            webview.onPause();
            webview.destroy();
            webview = null;
            layout_2 = null;
        }

    }
}
