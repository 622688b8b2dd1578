/*
 * Stand-in for the BeeCloud billing SDK's callback, which is not part of this project.
 */
package cn.beecloud.async;

public interface BCCallback {
	void done(BCResult result);
}
