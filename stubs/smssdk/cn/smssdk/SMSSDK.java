/*
 * Stand-in for the SMSSDK (cn.smssdk), an SMS verification cloud service that is not rebuilt and that
 * no registry serves: own code written from the app's callers. Makes and checks SMS codes.
 */
package cn.smssdk;

import android.util.Log;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * No SMS is sent: getVerificationCode makes a 4-digit code for the phone and logs it (tag "SMSSDK",
 * message "verification code for +<country> <phone>: <code>"); submitVerificationCode checks a code
 * against the last one made for that phone. Both answer every registered EventHandler at once, on
 * the calling thread.
 */
public class SMSSDK {

	public static final int EVENT_GET_VERIFICATION_CODE = 1;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 2;
	public static final int RESULT_COMPLETE = 1;
	public static final int RESULT_ERROR = 0;

	private static final String TAG = "SMSSDK";
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final List<EventHandler> handlers = new CopyOnWriteArrayList<>();
	private static final Map<String, String> codes = new HashMap<>();

	public static void registerEventHandler(EventHandler handler) {
		if (handler != null && !handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	public static void unregisterEventHandler(EventHandler handler) {
		handlers.remove(handler);
	}

	public static void getVerificationCode(String country, String phone) {
		if (phone == null || phone.trim().length() == 0) {
			answer(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, new Throwable("手机号码为空"));
			return;
		}
		String code = String.format("%04d", RANDOM.nextInt(10000));
		synchronized (codes) {
			codes.put(key(country, phone), code);
		}
		Log.i(TAG, "verification code for +" + country + " " + phone + ": " + code);
		answer(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, phone);
	}

	public static void submitVerificationCode(String country, String phone, String code) {
		String expected;
		synchronized (codes) {
			expected = codes.get(key(country, phone));
		}
		if (expected != null && expected.equals(code)) {
			answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, phone);
		} else {
			answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("验证码错误"));
		}
	}

	private static String key(String country, String phone) {
		return country + " " + (phone == null ? "" : phone.trim());
	}

	private static void answer(int event, int result, Object data) {
		for (EventHandler handler : handlers) {
			handler.afterEvent(event, result, data);
		}
	}
}
