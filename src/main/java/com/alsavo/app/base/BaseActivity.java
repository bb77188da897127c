/*
 * Base for the app's screens that adds two things to the titled activity it extends. It opens a
 * writable handle to the local favourites database in onCreate and closes it in onDestroy. It also
 * adds a right-swipe gesture that closes the screen. Each instance opens its own helper and
 * connection, so db is usable only between those two callbacks.
 */
package com.alsavo.app.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.alsavo.ui.activity.DDBaseActivity;

public class BaseActivity extends DDBaseActivity {
    protected SQLiteDatabase db;
    private GestureDetector gesture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = new DBHelper(this).getWritableDatabase();
        // A fling counts when the finger moves more than 200 px to the right and drifts less than
        // 100 px vertically. For example, x 50→300 with a y drift of 40 calls left2Right, while x
        // 300→50 does not. e1 is checked because the detector can report a fling without a start
        // event.
        gesture = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 != null && e2.getX() - e1.getX() > 200 && Math.abs(e2.getY() - e1.getY()) < 100) {
                    left2Right();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every touch first, but its result is ignored, so views still receive
        // each event.
        gesture.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /** 从左向右滑动 */
    protected void left2Right() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        db.close();
    }

    /** 应用的数据库: 收藏表 */
    private static class DBHelper extends SQLiteOpenHelper {
        DBHelper(Context context) {
            super(context, "dd.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Column names here must match those DDFavouriteUtils reads with
            // getColumnIndexOrThrow.
            db.execSQL("CREATE TABLE IF NOT EXISTS favourite (id INTEGER PRIMARY KEY AUTOINCREMENT, data_id TEXT, content_type TEXT,"
                    + " title TEXT, pic1 TEXT, pic2 TEXT, pic3 TEXT, count INTEGER, save_time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
