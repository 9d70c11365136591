/*
 * Stand-in for the RongCloud IM SDK (io.rong.*), a chat cloud service that is not rebuilt and that no
 * registry serves: own code written from the app's callers. A conversation: its kind, the other side, its title, and its
 * latest message with the time it was sent and how many messages are unread.
 */
package io.rong.imlib.model;

public class Conversation {

	public enum ConversationType {
		PRIVATE, GROUP, CHATROOM
	}

	private final ConversationType conversationType;
	private final String targetId;
	private String conversationTitle;
	private MessageContent latestMessage;
	private long sentTime;
	private int unreadMessageCount;

	private Conversation(ConversationType conversationType, String targetId, String conversationTitle) {
		this.conversationType = conversationType;
		this.targetId = targetId;
		this.conversationTitle = conversationTitle;
	}

	public static Conversation obtain(ConversationType conversationType, String targetId, String conversationTitle) {
		return new Conversation(conversationType, targetId, conversationTitle);
	}

	/** A copy of this conversation as it is now. */
	public Conversation copy() {
		Conversation c = new Conversation(conversationType, targetId, conversationTitle);
		c.latestMessage = latestMessage;
		c.sentTime = sentTime;
		c.unreadMessageCount = unreadMessageCount;
		return c;
	}

	public ConversationType getConversationType() {
		return conversationType;
	}

	/** The other user's id (private chat) or the group's or room's id. */
	public String getTargetId() {
		return targetId;
	}

	public String getConversationTitle() {
		return conversationTitle;
	}

	public void setConversationTitle(String conversationTitle) {
		this.conversationTitle = conversationTitle;
	}

	/** The latest message, or null when none was sent or received yet. */
	public MessageContent getLatestMessage() {
		return latestMessage;
	}

	public void setLatestMessage(MessageContent latestMessage) {
		this.latestMessage = latestMessage;
	}

	/** When the latest message was sent, in milliseconds since 1970; 0 without one. */
	public long getSentTime() {
		return sentTime;
	}

	public void setSentTime(long sentTime) {
		this.sentTime = sentTime;
	}

	public int getUnreadMessageCount() {
		return unreadMessageCount;
	}

	public void setUnreadMessageCount(int unreadMessageCount) {
		this.unreadMessageCount = unreadMessageCount;
	}
}
