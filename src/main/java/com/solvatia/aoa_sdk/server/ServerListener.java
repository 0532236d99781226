/*
 * Callback that receives the request code, result state and raw response text of each
 * ServerModule.Execute call.
 */
package com.solvatia.aoa_sdk.server;

public interface ServerListener {
	public void onResult(int reqState, int resState, Object resObject);
}
