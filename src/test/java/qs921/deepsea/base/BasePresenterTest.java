/*
 * Checks that a presenter with no active network neither passes its network check nor sends a
 * request, by comparing the server's request count before and after.
 */
package qs921.deepsea.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import deepsea.register.RegisterPresenter;
import deepsea.standin.SdkServer;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class BasePresenterTest {

	/** Without a connection the presenter sends nothing. */
	@Test
	public void noNetworkNoRequest() throws InterruptedException {
		SdkServer server = TestSupport.server();
		Activity a = TestSupport.activity();
		// A null active network info is how the test models having no connection.
		shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		// A baseline, because the shared server already holds other tests' requests.
		int hits = server.paths().size();
		RegisterPresenter presenter = new RegisterPresenter();
		assertFalse(presenter.checkNetwork(a));
		presenter.userRegist(a, "nonet" + System.nanoTime() % 100000, "secret1");
		// Waits long enough for a background request to arrive, if one were sent.
		Thread.sleep(500);
		assertEquals(hits, server.paths().size());
	}
}
