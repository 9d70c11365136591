/*
 * Stand-in for the RongCloud IM SDK (io.rong.*), a chat cloud service that is not rebuilt and that no
 * registry serves: own code written from the app's callers. The chat client: the connection and the conversations, kept in
 * memory per user.
 */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * There is no chat cloud: a non-empty token connects (its text stands for the user), an empty one
 * is refused with onTokenIncorrect(). Conversations are kept in memory for the user who connected
 * last (or, before anybody connected, for nobody in particular), and outlive disconnect and logout
 * as a local store would. Callbacks come on the main thread.
 */
public class RongIMClient {

	public enum ErrorCode {
		UNKNOWN, RC_NET_UNAVAILABLE
	}

	/** Answers a connect: exactly one of the three is called. */
	public static abstract class ConnectCallback {
		public abstract void onTokenIncorrect();

		/** @param userId the connected user (the stand-in hands back the token) */
		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);
	}

	private static final String TAG = "RongIMClient";
	private static final RongIMClient INSTANCE = new RongIMClient();

	private final Map<String, LinkedHashMap<String, Conversation>> conversationsByUser = new HashMap<>();
	private String currentUser = "";
	private boolean connected;

	private RongIMClient() {
	}

	public static RongIMClient getInstance() {
		return INSTANCE;
	}

	public static RongIMClient connect(final String token, final ConnectCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (token == null || token.length() == 0) {
					Log.i(TAG, "connect: empty token refused");
					if (callback != null) {
						callback.onTokenIncorrect();
					}
					return;
				}
				synchronized (INSTANCE) {
					INSTANCE.currentUser = token;
					INSTANCE.connected = true;
				}
				Log.i(TAG, "connect: connected as " + token);
				if (callback != null) {
					callback.onSuccess(token);
				}
			}
		});
		return INSTANCE;
	}

	public synchronized void disconnect() {
		connected = false;
	}

	public synchronized void logout() {
		connected = false;
	}

	/**
	 * Copies of the current user's conversations of these types (all types when none is named) that
	 * have a message, in the order they began.
	 */
	public synchronized List<Conversation> getConversationList(Conversation.ConversationType... types) {
		List<Conversation.ConversationType> wanted = types == null || types.length == 0 ? null : Arrays.asList(types);
		List<Conversation> list = new ArrayList<>();
		for (Conversation c : conversations().values()) {
			if (c.getLatestMessage() != null && (wanted == null || wanted.contains(c.getConversationType()))) {
				list.add(c.copy());
			}
		}
		return list;
	}

	/** The current user's conversation of this type with this target, begun if there is none. */
	public synchronized Conversation getOrStartConversation(Conversation.ConversationType type, String targetId, String title) {
		String key = type + "/" + targetId;
		Conversation c = conversations().get(key);
		if (c == null) {
			c = Conversation.obtain(type, targetId, title);
			conversations().put(key, c);
		} else if (title != null) {
			c.setConversationTitle(title);
		}
		return c;
	}

	/** A message from the other side: it becomes the latest one and counts as unread. */
	public synchronized Conversation receiveMessage(Conversation.ConversationType type, String targetId, MessageContent content) {
		Conversation c = getOrStartConversation(type, targetId, null);
		c.setLatestMessage(content);
		c.setSentTime(System.currentTimeMillis());
		c.setUnreadMessageCount(c.getUnreadMessageCount() + 1);
		return c;
	}

	private LinkedHashMap<String, Conversation> conversations() {
		LinkedHashMap<String, Conversation> map = conversationsByUser.get(currentUser);
		if (map == null) {
			map = new LinkedHashMap<>();
			conversationsByUser.put(currentUser, map);
		}
		return map;
	}
}
