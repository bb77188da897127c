package com.alsavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavo.app.user.LoginActivity;
import com.alsavo.commons.bean.DDUserBean;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.ui.main.DDMainActivity;
import com.zenbefen.android.app17246.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/** What the tests share: the API stand-in and following the app from screen to screen. */
public final class TestApp {
    private static ApiServer server;

    /** The stand-in, started once on a free port, with the app pointed at it. */
    public static ApiServer server() {
        if (server == null) {
            server = ApiServer.start(0);
        }
        DDConstants.API_HOST = "http://localhost:" + server.port() + "/";
        return server;
    }

    /** Runs the main looper until done holds: HTTP answers come from other threads. */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    public static void type(Activity screen, int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
    }

    /** The view under root that shows text (a button of a dialog, say). */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static DDUserBean user() {
        return DDUserSharePreference.getSp().getUser();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The launcher's menu, then its avatar: the login screen when signed out. */
    public static LoginActivity login() {
        DDMainActivity menu = Robolectric.buildActivity(DDMainActivity.class).setup().get();
        menu.findViewById(R.id.user_center_head_img).performClick();
        return next(menu, LoginActivity.class);
    }

    /** The screen that from started, set up as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
