package deepsea.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.*;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

import java.util.Arrays;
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
		assertEquals(activity.getPackageName(), call[0]);
		// appId, appKey, channelCode, gameCode, version
		assertArrayEquals(new String[] { "demo_game", "demo_app_key", "demo_channel", "demo_game",
				Build.VERSION.RELEASE }, Arrays.copyOfRange(call, 2, 7));
	}
}
