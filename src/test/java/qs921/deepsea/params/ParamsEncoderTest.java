package qs921.deepsea.params;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import deepsea.register.RegisterPresenter;
import deepsea.standin.SdkServer;
import deepsea.usercenter.EmailUnbindPresenter;
import qs921.deepsea.util.GlobalConfig;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ParamsEncoderTest {

	/** Commas and non-ASCII values survive the encoding and the signatures are accepted. */
	@Test
	public void serverReadsBackEncodedFields() {
		SdkServer server = TestSupport.server();
		Activity a = TestSupport.activity();
		// Each value carries a character that plain comma- or form-splitting could mangle: a
		// comma, non-ASCII text or a space.
		GlobalConfig.appId = "demo_game";
		GlobalConfig.channelCode = "渠道,1";
		GlobalConfig.ifa = "ifa 1";
		GlobalConfig.version = "15";
		// signed getRegisterAndLoginParams
		String account = "名字,n" + System.nanoTime() % 100000;
		new RegisterPresenter().userRegist(a, account, "pw,密码+1");
		TestSupport.waitFor(() -> server.account(account) != null);
		List<List<String>> sent = server.received("user/register");
		// The first seven decoded fields, in order: account, password, app id, channel, ifa, the
		// platform "android" and version.
		assertEquals(List.of(account, "pw,密码+1", "demo_game", "渠道,1", "ifa 1", "android", "15"),
				sent.get(sent.size() - 1).subList(0, 7));
		// signed getDecodeParams
		SdkServer.Account owner = server.addAccount("mail" + System.nanoTime() % 100000, "secret1");
		owner.mail = "邮,件" + owner.uname + "@例子.cn";
		new EmailUnbindPresenter().userUnBandEmail(a, owner.mail);
		// The server clears the mail only if it accepted the request, which shows the signature
		// matched.
		TestSupport.waitFor(() -> owner.mail == null);
		// Reloads the config from the activity so later tests do not see the values set above.
		GlobalConfig.initSetting(a);
	}
}
