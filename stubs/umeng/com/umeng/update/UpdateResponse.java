/*
 * Stand-in for the Umeng self-update SDK (com.umeng.update), an update cloud service that is not
 * rebuilt and that no registry serves: own code written from the app's callers. The answer of an update check.
 */
package com.umeng.update;

public class UpdateResponse {

	/** Whether a newer version is offered (never, here). */
	public final boolean hasUpdate;

	UpdateResponse(boolean hasUpdate) {
		this.hasUpdate = hasUpdate;
	}
}
