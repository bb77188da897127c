/*
 * Launch screen: shows the home menu fragment and opens a module's URL in WebViewActivity.
 */
package com.alsavo.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alsavo.commons.config.DDModule;
import com.alsavo.ui.plugins.WebViewActivity;

/** 启动页: 显示首页菜单 */
public class DDMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on a fresh start, because after recreation the fragment manager restores the
        // menu itself and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new DDMetroMenu()).commit();
        }
    }

    public void switchModule(DDModule module) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("data_url", module.url);
        startActivity(intent);
    }
}
