/*
 * Stand-in for the Umeng self-update SDK (com.umeng.update), an update cloud service that is not
 * rebuilt and that no registry serves: own code written from the app's callers. Told the outcome of an update check.
 */
package com.umeng.update;

public interface UmengUpdateListener {

	/**
	 * @param updateStatus 0 an update is offered, 1 none, 2 no Wi-Fi, 3 the check timed out
	 * @param updateInfo the answer
	 */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
