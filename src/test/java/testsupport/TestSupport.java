package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Looper;

import com.dornebex.util.Constants;
import com.dornebex.util.DbHelper;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import deepsea.standin.SdkServer;

/**
 * What every test needs: the stand-in server (one per run, the SDK pointed at it), a game
 * activity, and a wait that runs the main looper until the SDK's reply has arrived.
 */
public final class TestSupport {

	private static SdkServer server;

	/**
	 * One server for the whole JVM, started on first use and never stopped.
	 */
	public static SdkServer server() {
		if (server == null) {
			server = SdkServer.start();
			server.addGame("demo_game");
		}
		// Reassigned on every call, so a base URL set elsewhere (such as closedUrl) does not carry
		// over to the next caller.
		Constants.baseUrl = server.baseUrl();
		return server;
	}

	/**
	 * An address on this machine where nothing listens.
	 */
	public static String closedUrl() throws IOException {
		// Port 0 gets a free port. The socket closes before returning, so nothing listens there,
		// though another process may take the port later.
		try (ServerSocket socket = new ServerSocket(0)) {
			return "http://127.0.0.1:" + socket.getLocalPort() + "/";
		}
	}

	/**
	 * The pwd column of the account's row in the SDK's database; throws when there is no row.
	 */
	public static String savedPassword(Context context, String name) {
		return DatabaseUtils.stringForQuery(new DbHelper(context).getReadableDatabase(),
				"select pwd from user where name=?", new String[] { name });
	}

	public static Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Runs the main looper until the condition holds; fails after ten seconds.
	 */
	public static void waitFor(BooleanSupplier condition) {
		// Each pass idles the main looper before checking. The 10 ms sleep gives background
		// threads time to post their replies.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// Keeps the interrupt flag set. The loop still runs until the condition holds or
				// the deadline passes.
				Thread.currentThread().interrupt();
			}
		}
	}
}
