package com.purplebrain.giftiz.sdk.library;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
