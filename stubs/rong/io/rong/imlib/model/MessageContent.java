/*
 * Stand-in for the RongCloud IM SDK (io.rong.*), a chat cloud service that is not rebuilt and that no
 * registry serves: own code written from the app's callers. The content of a chat message.
 */
package io.rong.imlib.model;

/** The content of one message; its kinds are the classes in io.rong.message. */
public abstract class MessageContent {
}
