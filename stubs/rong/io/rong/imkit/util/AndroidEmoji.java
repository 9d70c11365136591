/*
 * Stand-in for the RongCloud IM SDK (io.rong.*), a chat cloud service that is not rebuilt and that no
 * registry serves: own code written from the app's callers. Prepares message text for display.
 */
package io.rong.imkit.util;

/** Message texts carry their emoji as plain Unicode here, so the text is shown as it is. */
public class AndroidEmoji {

	public static CharSequence ensure(String input) {
		return input == null ? "" : input;
	}
}
