package com.telmerex.imusic.simple.controller;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
