package com.elsavel.alreadyknow;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
