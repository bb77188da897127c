/*
 * Reads favourites from the table created by BaseActivity's helper and maps each row into a
 * DDFavouriteBean.
 */
package com.alsavo.ui.context;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alsavo.commons.dbbean.DDFavouriteBean;

import java.util.ArrayList;
import java.util.List;

public class DDFavouriteUtils {

    /** 这些类型的收藏, 新的在前 */
    public static List<DDFavouriteBean> getFavorListByContentType(SQLiteDatabase db, String[] contentTypes) {
        List<DDFavouriteBean> list = new ArrayList<DDFavouriteBean>();
        // One placeholder per content type, so {"news","vote"} gives "content_type IN (?,?)"; the
        // types are bound as arguments, not pasted into the SQL.
        StringBuilder in = new StringBuilder("?");
        for (int i = 1; i < contentTypes.length; i++) {
            in.append(",?");
        }
        Cursor c = db.query("favourite", null, "content_type IN (" + in + ")", contentTypes, null, null,
                "save_time DESC");
        try {
            while (c.moveToNext()) {
                DDFavouriteBean bean = new DDFavouriteBean();
                // Columns are found by name and a missing one throws, so these names must match
                // the CREATE TABLE in BaseActivity.
                bean.dataId = c.getString(c.getColumnIndexOrThrow("data_id"));
                bean.contentType = c.getString(c.getColumnIndexOrThrow("content_type"));
                bean.title = c.getString(c.getColumnIndexOrThrow("title"));
                bean.pic1 = c.getString(c.getColumnIndexOrThrow("pic1"));
                bean.pic2 = c.getString(c.getColumnIndexOrThrow("pic2"));
                bean.pic3 = c.getString(c.getColumnIndexOrThrow("pic3"));
                bean.count = c.getInt(c.getColumnIndexOrThrow("count"));
                bean.saveTime = c.getString(c.getColumnIndexOrThrow("save_time"));
                list.add(bean);
            }
        } finally {
            // Closed in finally so that a failing row read still releases the cursor.
            c.close();
        }
        return list;
    }
}
