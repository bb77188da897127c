/*
 * WebView with JavaScript on. Its client forwards page-finished and load-error events to optional
 * callbacks, and it holds a file-upload callback until the host forwards the activity result.
 * Callbacks are read when events fire, so they can be set or changed at any time.
 */
package com.alsavo.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DDWebView extends WebView {

    public interface IOnPageLoaded {
        void pageLoaded(WebView view, String url);
    }

    public interface IOnReceivedError {
        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
    }

    private int outlinkType;
    private IOnPageLoaded onPageLoaded;
    private IOnReceivedError onReceivedError;
    private ValueCallback<Uri> uploadMessage;

    public DDWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                if (onPageLoaded != null) {
                    onPageLoaded.pageLoaded(view, url);
                }
            }

            // 主页面加载失败时, 新接口的默认实现也会调用这里
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (onReceivedError != null) {
                    onReceivedError.onReceivedError(view, errorCode, description, failingUrl);
                }
            }
        });
    }

    public void setOutlinkType(int outlinkType) {
        this.outlinkType = outlinkType;
    }

    public void setOnPageLoaded(IOnPageLoaded onPageLoaded) {
        this.onPageLoaded = onPageLoaded;
    }

    public void setOnReceivedError(IOnReceivedError onReceivedError) {
        this.onReceivedError = onReceivedError;
    }

    public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
        this.uploadMessage = uploadMessage;
    }

    /** 把选中的文件交给网页, 取消时交 null */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not examined: any result that arrives while a callback is pending answers
        // it.
        if (uploadMessage == null) {
            return;
        }
        // Even on RESULT_OK, an Intent without a data Uri yields null.
        Uri result = (resultCode == Activity.RESULT_OK && data != null) ? data.getData() : null;
        uploadMessage.onReceiveValue(result);
        // Cleared so each callback is answered once; a later call returns early.
        uploadMessage = null;
    }
}
