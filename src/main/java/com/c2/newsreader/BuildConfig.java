package com.c2.newsreader;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
