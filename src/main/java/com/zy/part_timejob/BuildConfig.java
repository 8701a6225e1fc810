package com.zy.part_timejob;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
