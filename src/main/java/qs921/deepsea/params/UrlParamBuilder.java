package qs921.deepsea.params;

import com.dornebex.util.Md5Util;
import com.dornebex.util.Utils;

/**
 * Builds the "param" values the SDK server decodes: URL-encoded fields joined with commas, signed
 * with the MD5 of the joined text and the salt as a last field.
 */
public class UrlParamBuilder {

	public static class ParamsEncoder {

		/**
		 * Appended to the joined text before hashing; the decoding side must use the same value,
		 * or every signed param fails its check.
		 */
		private static final String SALT = "YOUR_SIGN_SALT";

		/**
		 * The fields URL-encoded and joined with commas, null taken as "".
		 */
		public static String getURLEncoded(String[] values) {
			StringBuilder joined = new StringBuilder();
			for (int i = 0; i < values.length; i++) {
				// Each field is encoded before joining, so a comma inside a value is not read as a
				// separator. Example: {"a","b"} gives "a,b".
				joined.append(i > 0 ? "," : "").append(Utils.toURLEncoded(values[i]));
			}
			return joined.toString();
		}

		/**
		 * The fields, signed.
		 */
		public static String getDecodeParams(String[] values) {
			return sign(getURLEncoded(values));
		}

		/**
		 * The app, user and extra fields in that order (a null group is left out), signed when sign is
		 * true.
		 */
		public static String getRegisterAndLoginParams(String[] app, String[] user, String[] extra, boolean sign) {
			// concat skips null groups, so a missing group adds no empty field.
			String joined = getURLEncoded(concat(app, user, extra));
			return sign ? sign(joined) : joined;
		}

		/**
		 * The user and app fields then the phone token, signed when sign is true.
		 */
		public static String getPhoneRegistParams(String[] user, String[] app, String tokenId, boolean sign) {
			// Argument order differs from getRegisterAndLoginParams: user fields come first, then
			// app, then tokenId as the extra group.
			return getRegisterAndLoginParams(user, app, new String[]{tokenId}, sign);
		}

		private static String sign(String joined) {
			// Example: "a,b" becomes "a,b," + MD5("a,b" + SALT). The signature covers the encoded
			// text, not the raw values.
			return joined + "," + Md5Util.getMD5(joined + SALT);
		}

		private static String[] concat(String[]... groups) {
			int length = 0;
			for (String[] group : groups) {
				length += group == null ? 0 : group.length;
			}
			String[] all = new String[length];
			int at = 0;
			for (String[] group : groups) {
				if (group != null) {
					System.arraycopy(group, 0, all, at, group.length);
					at += group.length;
				}
			}
			return all;
		}
	}
}
