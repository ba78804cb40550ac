package com.example.wuhanapp;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
