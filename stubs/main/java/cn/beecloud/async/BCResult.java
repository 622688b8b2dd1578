/*
 * Stand-in for the BeeCloud billing SDK's result, which is not part of this project. The stand-in
 * SDK answers every request with RESULT_FAIL: nothing is paid.
 */
package cn.beecloud.async;

public class BCResult {

	public static final String RESULT_FAIL = "FAIL";

	private final String result;

	public BCResult(String result) {
		this.result = result;
	}

	public String getResult() {
		return result;
	}
}
