/*
 * Lets the user pick an image with the system picker and makes it the home background. The picked
 * content is copied into app-private storage, and its path is saved in the setting preferences.
 * The title is set in initActionBar, which the base class calls from its own onCreate before this
 * class inflates its layout.
 */
package com.alsavo.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alsavo.app.base.BaseActivity;
import com.alsavo.ui.context.DDSettingSharePreference;
import com.alsavo.ui.dialog.DDToast;
import com.zenbefen.android.app17246.R;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** 设置: 选一张图片作首页背景 */
public class SettingActivity extends BaseActivity {
    private static final int PICK_BG = 1;

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("设置");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
    }

    /**
     * Takes a View so it can be bound as a click handler; the result arrives in onActivityResult
     * with request code PICK_BG.
     */
    public void pickBackground(View v) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_BG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_BG && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // The copy always goes to the same file name and overwrites it, so the saved path is
            // the same after every pick.
            File file = new File(getFilesDir(), "home_bg");
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                DDSettingSharePreference.getSp().setHomeBackground(file.getAbsolutePath());
                DDToast.showToast(mContext, "首页背景已设置");
            } catch (Exception e) {
                DDToast.showToast(mContext, "图片读取失败");
            }
        }
    }
}
