/*
 * Stand-in for the BeeCloud billing SDK, which is not part of this project: it reaches no billing
 * server, so it keeps no keys.
 */
package cn.beecloud;

public class BeeCloud {

	public static void setAppIdAndSecret(String id, String secret) {
	}
}
