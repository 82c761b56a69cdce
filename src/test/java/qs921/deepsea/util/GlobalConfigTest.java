/*
 * Checks that GlobalConfig.initSetting reads the test config asset into GlobalConfig's static
 * fields and leaves baseUrl unchanged.
 */
package qs921.deepsea.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class GlobalConfigTest {

	/** assets/921sdk.cnf's values land in the fields; a key it lacks keeps the current value. */
	@Test
	public void initSettingLoadsTheConfig() {
		// Stale values are set first so the assertions show that the load overwrote them;
		// loginUiType goes from 2 to 1.
		GlobalConfig.gameCode = GlobalConfig.appKey = "stale";
		GlobalConfig.loginUiType = 2;
		String url = GlobalConfig.baseUrl;
		GlobalConfig.initSetting(TestSupport.activity());
		assertEquals("demo_game", GlobalConfig.gameCode);
		assertEquals("demo_game", GlobalConfig.appId);
		assertEquals("demo_channel", GlobalConfig.channelCode);
		assertEquals("demo_app_key", GlobalConfig.appKey);
		assertEquals("demo_package", GlobalConfig.packageCode);
		assertEquals("1.0", GlobalConfig.gameVersion);
		assertEquals(1, GlobalConfig.loginUiType);
		assertEquals(url, GlobalConfig.baseUrl);
	}
}
