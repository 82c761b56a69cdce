package deepsea.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.*;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import qs921.deepsea.util.GlobalConfig;

@RunWith(RobolectricTestRunner.class)
public class RemoteServiceHandlerTest {

	@Test
	public void startBindsServiceAndInitsItWithConfig() {
		Activity activity = activity();
		GlobalConfig.initSetting(activity);
		StandInRemoteService.clear();
		Intent intent = new Intent(RemoteServiceHandler.ACTION).setPackage(activity.getPackageName());
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(activity, StandInRemoteService.class), StandInRemoteService.BINDER);

		assertTrue(new RemoteServiceHandler().start(activity));
		waitFor(() -> !StandInRemoteService.calls().isEmpty());
		String[] call = StandInRemoteService.calls().get(0);
		// Index 0 is the package name; index 1, the user serial, is not compared.
		assertEquals(activity.getPackageName(), call[0]);
		// appId, appKey, channelCode, gameCode, version
		assertArrayEquals(new String[] { "demo_game", "demo_app_key", "demo_channel", "demo_game",
				Build.VERSION.RELEASE }, Arrays.copyOfRange(call, 2, 7));

		// the service restarts: the new binder is initialised
		List<String> restarted = new ArrayList<>();
		// The connection the handler passed to its bind is the one that gets the disconnect and
		// the new binder.
		ServiceConnection connection = shadowOf(activity.getApplication()).getBoundServiceConnections().get(0);
		ComponentName name = new ComponentName(activity, StandInRemoteService.class);
		connection.onServiceDisconnected(name);
		connection.onServiceConnected(name, new IRemoteService.Stub() {
			@Override
			public void initService(String packageName, String userSerial, String appId, String appKey,
					String channelCode, String gameCode, String version, String serviceKey) {
				restarted.add(packageName);
			}
		});
		// Exactly one init, with the package name, reaches the replacement binder.
		assertEquals(List.of(activity.getPackageName()), restarted);
	}
}
