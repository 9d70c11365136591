package com.lanrovo.soccer.util;

public class RoleUtil {
	/**
	 * Role codes as plain ints. NOTIN uses -1 so it never equals the others.
	 */
	public static int ADMINROLE = 8;
	public static int CREATORROLE = 9;
	public static int USUALROLE = 0;
	public static int NOTIN = -1;
}
