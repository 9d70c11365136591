/*
 * Stand-in for the JPush client SDK (cn.jpush.android.api), a push cloud service that is not rebuilt
 * and that no registry serves: own code written from the app's callers. Told the outcome of setting an alias.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	/** @param responseCode 0 when the alias (and tags) were set */
	void gotResult(int responseCode, String alias, Set<String> tags);
}
