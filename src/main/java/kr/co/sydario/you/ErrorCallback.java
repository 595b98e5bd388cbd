/*
 * Carries an error to the Handler's thread, where run calls onError with the path, code and
 * message captured at construction.
 */
package kr.co.sydario.you;

final class ErrorCallback implements Runnable {
	private final ApiCallback callback;
	private final String path;
	private final int errorCode;
	private final String message;
	
	ErrorCallback(ApiCallback callback, String path, int errorCode, String message) {
		this.callback = callback;
		this.path = path;
		this.errorCode = errorCode;
		this.message = message;
	}
	
	public final void run() {
		callback.onError(path, errorCode, message);
	}
}
