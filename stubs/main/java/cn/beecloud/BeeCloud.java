/*
 * Stand-in for the BeeCloud billing SDK, which is not part of this project: it keeps the keys and
 * reaches no billing server.
 */
package cn.beecloud;

public class BeeCloud {

	static String appId;
	static String appSecret;

	public static void setAppIdAndSecret(String id, String secret) {
		appId = id;
		appSecret = secret;
	}
}
