/*
 * Exposes the name of the app's JPUSH_MESSAGE permission as a string constant.
 */
package com.zy.part_timejob;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.zy.part_timejob.permission.JPUSH_MESSAGE";
    }
}
