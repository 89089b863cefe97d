package com.ixvolia.toyfish_zh;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
