/*
 * Stand-in for the SMSSDK (cn.smssdk), an SMS verification cloud service that is not rebuilt and that
 * no registry serves: own code written from the app's callers. Told the outcome of each SMSSDK call.
 */
package cn.smssdk;

/** Registered with {@link SMSSDK#registerEventHandler(EventHandler)}; override afterEvent. */
public class EventHandler {

	/**
	 * @param event SMSSDK.EVENT_GET_VERIFICATION_CODE or SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE
	 * @param result SMSSDK.RESULT_COMPLETE or SMSSDK.RESULT_ERROR
	 * @param data on success the phone number (String); on error a Throwable saying why
	 */
	public void afterEvent(int event, int result, Object data) {
	}
}
