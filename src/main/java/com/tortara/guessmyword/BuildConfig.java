package com.tortara.guessmyword;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
