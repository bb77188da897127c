package com.zenbefen.android.app17246;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
