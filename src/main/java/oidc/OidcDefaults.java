/*
 * Each default path is null, so a new Builder starts with no paths.
 */
package oidc;

public class OidcDefaults {
	public static final String defaultLoginPath = null;
	public static final String defaultVerifyPath = null;
	public static final String defaultReturnPath = null;
}
