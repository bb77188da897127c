/*
 * Resolves picture files under the app's private files directory, in a pictures folder.
 */
package com.alsavo.utils;

import com.alsavo.ui.context.DDUIApplication;

import java.io.File;

public class DDStorageUtils {
    /** 图片目录下的文件; fresh 时建目录并删去旧文件 */
    public static File getPicSaveFile(boolean fresh, String name) {
        File dir = new File(DDUIApplication.getApp().getFilesDir(), "pictures");
        File file = new File(dir, name);
        // Without fresh, only the path is built, and the folder may not exist yet.
        if (fresh) {
            dir.mkdirs();
            file.delete();
        }
        return file;
    }
}
