/*
 * Loads the app's configuration once from the assets and exposes it through three static fields.
 * These stay null until init runs, which DDUIApplication.onCreate does at startup. The nested
 * classes only mirror the JSON shape for Gson, so a field name here must match its key in the
 * file.
 */
package com.alsavo.commons.config;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * 应用配置, 启动时从 assets/config.json 读取
 */
public class DDConfig {
    public static AppConfig appConfig;
    public static Menu menu;
    public static List<DDModule> moduleList;

    public static void init(Context context) {
        try (InputStreamReader reader = new InputStreamReader(context.getAssets().open("config.json"), StandardCharsets.UTF_8)) {
            Data data = new Gson().fromJson(reader, Data.class);
            appConfig = data.appConfig;
            menu = data.menu;
            moduleList = data.moduleList;
        } catch (Exception e) {
            // Any read or parse failure is rethrown unchecked, so startup stops instead of running
            // with null configuration.
            throw new IllegalStateException("config.json", e);
        }
    }

    private static class Data {
        AppConfig appConfig;
        Menu menu;
        List<DDModule> moduleList;
    }

    public static class AppConfig {
        public AppInfo appInfo;
        public DDSharekey shareKey;
        public Extras extras;
    }

    public static class AppInfo {
        public String id;
    }

    public static class Extras {
        public boolean favoritesInMenu;
        public boolean uCenterInMenu;
    }

    public static class Menu {
        public int itemWidth;
        public int itemHeight;
        public DDColor homeBg;
        public NavBar navBar;
        public DDColor mainColor;

        public int getThemeColor() {
            return mainColor.getColor();
        }
    }

    public static class NavBar {
        public DDColor bg;
    }

    public static class DDColor {
        public String color;

        /**
         * Parsed on each call, so "#FF0000" gives 0xFFFF0000; a string Color.parseColor does not
         * recognise throws IllegalArgumentException.
         */
        public int getColor() {
            return Color.parseColor(color);
        }

        /**
         * The context is not used; each call builds a new ColorDrawable.
         */
        public Drawable getDrawable(Context context) {
            return new ColorDrawable(getColor());
        }

        public Drawable getBackgroud(Context context) {
            return getDrawable(context);
        }
    }
}
