// The start command's code (no stand-in for a library): starts the stand-in server from stubs/server on a free
// port, points the app at it (soccer.domain, soccer.upload), runs the app under Robolectric at MainActivity
// (behind the invite gate, which nothing passes) and prints what the screen shows.
// Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false  (the normal test run skips it)
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrovo.soccer.activity.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
	private static Object server;

	@BeforeClass
	public static void startServer() throws Exception {
		// loaded outside Robolectric's sandbox, like the tests' server
		Class<?> c = Class.forName("stubserver.StubServer", true, Test.class.getClassLoader());
		server = c.getMethod("start", int.class).invoke(null, 0);
		int port = (Integer) c.getMethod("port").invoke(server);
		System.setProperty("soccer.domain", "http://127.0.0.1:" + port);
		System.setProperty("soccer.upload", "127.0.0.1:" + port);
		System.out.println("stand-in server: http://127.0.0.1:" + port);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		if (server != null) server.getClass().getMethod("stop").invoke(server);
	}

	@Test
	public void start() throws Exception {
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// let the answers of the server arrive on the main looper
		for (int i = 0; i < 150; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		System.out.println("=== " + activity.getClass().getSimpleName() + " shows:");
		print(activity.getWindow().getDecorView());
	}

	/** The visible texts of the view tree, in layout order (hints in brackets). */
	private static void print(View v) {
		if (!v.isShown()) return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) System.out.println("  " + t.toString().trim().replace('\n', ' '));
			else if (((TextView) v).getHint() != null) System.out.println("  [" + ((TextView) v).getHint() + "]");
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i));
		}
	}
}
