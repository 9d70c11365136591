/*
 * Stand-in for the RongCloud IM SDK (io.rong.*), a chat cloud service that is not rebuilt and that no
 * registry serves: own code written from the app's callers. A group notification (only told apart from the others by the app; the stand-in never delivers one).
 */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class NotificationMessage extends MessageContent {
}
