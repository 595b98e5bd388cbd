/*
 * Receives the outcome of a request, either a parsed result or an error code with a message.
 */
package kr.co.sydario.you;

public interface ApiCallback {

	void onResult(String path, Object result);

	void onError(String path, int errorCode, String message);
}
