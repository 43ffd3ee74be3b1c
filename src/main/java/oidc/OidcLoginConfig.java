/*
 * Holds the OIDC login, verify and return paths and an enabled switch, copied from a Builder whose
 * fields start from OidcDefaults and false. createDefault therefore yields a disabled config with
 * no paths set, and the path getters then supply fixed fallbacks.
 */
package oidc;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class OidcLoginConfig {

	@Nullable
	public String loginPath;
	@Nullable
	public String verifyPath;
	@Nullable
	public String returnPath;
	public boolean enabled;

	@NonNull
	public static OidcLoginConfig createDefault() {
		Builder builder = new Builder();
		return builder.build();
	}

	@NonNull
	public String getLoginPath() {
		// A null or empty value falls back to the fixed path, so callers always get a non-null
		// string.
		if (TextUtils.isEmpty(loginPath)) {
			return "/member/OIDCLogin/";
		}
		return loginPath;
	}

	@NonNull
	public String getVerifyPath() {
		if (TextUtils.isEmpty(verifyPath)) {
			return "/member/OIDCLogin/verify/";
		}
		return verifyPath;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public OidcLoginConfig(@NonNull Builder builder) {
		this.loginPath = Builder.getLoginPath(builder);
		this.verifyPath = Builder.getVerifyPath(builder);
		this.returnPath = Builder.getReturnPath(builder);
		// Values are copied once through Builder's static accessors, so later changes to the
		// Builder's fields do not reach this object.
		this.enabled = Builder.isEnabled(builder);
	}

	public static class Builder {
		public String loginPath = OidcDefaults.defaultLoginPath;
		public String verifyPath = OidcDefaults.defaultVerifyPath;
		public String returnPath = OidcDefaults.defaultReturnPath;
		public boolean enabled = false;

		public Builder() {
		}

		public static String getLoginPath(Builder builder) {
			return builder.loginPath;
		}

		public static String getVerifyPath(Builder builder) {
			return builder.verifyPath;
		}

		public static String getReturnPath(Builder builder) {
			return builder.returnPath;
		}

		public static boolean isEnabled(Builder builder) {
			return builder.enabled;
		}

		public OidcLoginConfig build() {
			return new OidcLoginConfig(this);
		}
	}
}
