/*
 * Delivers a parsed SetGcmId reply to onResult on the Handler's thread; ApiRequest posts it only
 * when the reply's status is 100.
 */
package kr.co.sydario.you;

import kr.co.sydario.you.model.SetGcmId;

final class PushIdCallback implements Runnable {
	final ApiRequest requestTask;
	private final ApiCallback callback;
	private final String path;
	private final SetGcmId result;
	
	PushIdCallback(ApiRequest requestTask, ApiCallback callback, String path, SetGcmId result) {
		this.requestTask = requestTask;
		this.callback = callback;
		this.path = path;
		this.result = result;
	}
	
	public final void run() {
		callback.onResult(path, result);
	}
}
