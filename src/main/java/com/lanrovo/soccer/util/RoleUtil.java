/*
 * Holds four fixed integer codes, shared by callers that compare role values.
 */
package com.lanrovo.soccer.util;

public class RoleUtil {
	public static final int ADMINROLE = 8;
	public static final int CREATORROLE = 9;
	public static final int USUALROLE = 0;
	public static final int NOTIN = -1;
}
