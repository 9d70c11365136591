/*
 * Declares the app's custom push message permission name as a string constant.
 */
package com.lanrovo.soccer;

public final class Manifest {

    public static final class permission {

        public static final String JPUSH_MESSAGE = "com.lanrovo.soccer.permission.JPUSH_MESSAGE";

    }

}
