/*
 * Runs the TouTiao plugin under Robolectric and checks what reaches TeaAgent. advertiseInit sets
 * TeaAgent's config to aid 164001, channel demo_channel and the app_name string, and each later
 * host call adds one event string to TeaAgent's list, in call order. The second test shows that a
 * non-numeric AID or contentId throws NumberFormatException and leaves the config or the events
 * untouched.
 */
package com.RalvoTix;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;

import com.NXBAdvertise.AdvertisePaymentInfo;
import com.dornebex.util.ResourceUtil;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfig;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class TouTiaoTest {

	private final Activity activity = TestSupport.activity();

	private static AdvertisePaymentInfo payment(String contentId) {
		AdvertisePaymentInfo info = new AdvertisePaymentInfo();
		info.name = "gems";
		info.contentId = contentId;
		info.success = true;
		info.amount = 199;
		return info;
	}

	@Test
	public void hostCallsReachAgent() {
		// Clears earlier events so the list holds only this test's calls.
		TeaAgent.clear();
		TouTiao plugin = new TouTiao();
		plugin.advertiseInit(activity);
		TeaConfig config = TeaAgent.getConfig();
		assertEquals(164001, config.getAid());
		assertEquals("demo_channel", config.getChannel());
		assertEquals(activity.getString(ResourceUtil.getStringId(activity, "app_name")), config.getAppName());

		plugin.login(activity);
		plugin.active(activity);
		plugin.callPayment(activity, payment("7"));
		plugin.paymentFinish(activity, payment("7"));
		plugin.onResume(activity);
		plugin.onPause(activity);
		assertEquals(List.of("login:login:true", "register:registration:true", "view:callpayment:gems:7",
				"purchase:true:1", "onResume", "onPause"), TeaAgent.events());
	}

	@Test
	public void nonNumericValuesFail() {
		// Kept to prove that the failed init installs no new config object.
		TeaConfig before = TeaAgent.getConfig();
		TouTiao plugin = new TouTiao() {
			@Override
			public String getParamFromCnfByName(Context context, String name) {
				// Only AID is broken; every other parameter comes from the real lookup.
				return name.equals("AID") ? "abc" : super.getParamFromCnfByName(context, name);
			}
		};
		assertThrows(NumberFormatException.class, () -> plugin.advertiseInit(activity));
		assertSame(before, TeaAgent.getConfig());

		TeaAgent.clear();
		// A contentId of gem-7 cannot be parsed, so paymentFinish throws before any event is
		// recorded.
		assertThrows(NumberFormatException.class, () -> plugin.paymentFinish(activity, payment("gem-7")));
		assertTrue(TeaAgent.events().isEmpty());
	}
}
