package com.torroro.feedthepenguin_free;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
