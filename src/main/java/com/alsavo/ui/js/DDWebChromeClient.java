/*
 * Routes a page's file-chooser request to fileSelect and converts the single result into the array
 * the WebView expects.
 */
package com.alsavo.ui.js;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class DDWebChromeClient extends WebChromeClient {

    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
        fileSelect(new ValueCallback<Uri>() {

            @Override
            public void onReceiveValue(Uri value) {
                // A null result passes null, which tells the WebView the choice was cancelled.
                filePathCallback.onReceiveValue(value == null ? null : new Uri[]{value});
            }
        });
        // Returning true claims the request, so fileSelect must eventually invoke uploadMsg for
        // the page's chooser to finish.
        return true;
    }

    /** 网页要选文件: 子类打开选择器, 把结果交给 uploadMsg */
    protected void fileSelect(ValueCallback<Uri> uploadMsg) {
    }
}
