package com.lanrovo.soccer.util;

/**
 * Remembers, for the whole process, whether the chat connection is up.
 */
public class ImUtil {

	public static boolean isConnected = false;

	public static void setIsConnected(boolean connected) {
		isConnected = connected;
	}
}
