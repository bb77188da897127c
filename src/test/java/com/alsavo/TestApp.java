package com.alsavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alsavo.commons.constants.DDConstants;

import org.robolectric.Robolectric;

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

    /** The screen that from started, set up as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
