package com.lanrovo.soccer.util;

import java.util.Comparator;

import io.rong.imlib.model.Conversation;

/**
 * Orders conversations newest first, by the time of their last message.
 */
public class SortConvList implements Comparator<Conversation> {

	@Override
	public int compare(Conversation lhs, Conversation rhs) {
		long l = lhs.getSentTime();
		long r = rhs.getSentTime();
		return l > r ? -1 : (l < r ? 1 : 0);
	}
}
