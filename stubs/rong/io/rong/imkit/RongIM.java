/*
 * Stand-in for the RongCloud IM SDK (io.rong.*), a chat cloud service that is not rebuilt and that no
 * registry serves: own code written from the app's callers. The chat kit: connecting, starting chats and the user cache.
 * Starting a chat opens no screen: it records the conversation (as read) and remembers it as the
 * last one started.
 */
package io.rong.imkit;

import android.content.Context;
import android.util.Log;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.HashMap;
import java.util.Map;

public class RongIM {

	private static final String TAG = "RongIM";
	private static final RongIM INSTANCE = new RongIM();

	private final Map<String, UserInfo> userInfoCache = new HashMap<>();
	private Conversation lastStartedConversation;

	private RongIM() {
	}

	public static RongIM getInstance() {
		return INSTANCE;
	}

	/** Connects with this token; see {@link RongIMClient#connect}. */
	public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
		return RongIMClient.connect(token, callback);
	}

	public RongIMClient getRongIMClient() {
		return RongIMClient.getInstance();
	}

	public void disconnect() {
		RongIMClient.getInstance().disconnect();
	}

	public void logout() {
		RongIMClient.getInstance().logout();
	}

	public void startPrivateChat(Context context, String targetUserId, String title) {
		startConversation(context, Conversation.ConversationType.PRIVATE, targetUserId, title);
	}

	public void startGroupChat(Context context, String targetGroupId, String title) {
		startConversation(context, Conversation.ConversationType.GROUP, targetGroupId, title);
	}

	/** Records the conversation, marks its messages read and remembers it as the last started. */
	public synchronized void startConversation(Context context, Conversation.ConversationType conversationType,
			String targetId, String title) {
		Conversation c = RongIMClient.getInstance().getOrStartConversation(conversationType, targetId, title);
		c.setUnreadMessageCount(0);
		lastStartedConversation = c.copy();
		Log.i(TAG, "chat started: " + conversationType + " " + targetId + " " + title);
	}

	/** The conversation started last (a copy as it was then), or null when none was. */
	public synchronized Conversation getLastStartedConversation() {
		return lastStartedConversation;
	}

	/**
	 * Delivers a text message from another user to the current user: it becomes that private
	 * conversation's latest message and counts as unread.
	 */
	public void receiveTextMessage(String fromUserId, String text) {
		RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.PRIVATE, fromUserId, TextMessage.obtain(text));
	}

	public synchronized void refreshUserInfoCache(UserInfo userInfo) {
		if (userInfo != null) {
			userInfoCache.put(userInfo.getUserId(), userInfo);
		}
	}

	/** The user info last given to {@link #refreshUserInfoCache(UserInfo)} for this id, or null. */
	public synchronized UserInfo getUserInfo(String userId) {
		return userInfoCache.get(userId);
	}
}
