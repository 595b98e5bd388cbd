/*
 * Entry point for requests. sendRequest creates a Handler on the calling thread, so that thread
 * must have a Looper, and every callback arrives back on that thread.
 */
package kr.co.sydario.you;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;

public final class WebApi {
	
	protected static String TAG = "WebService";

	private static Thread requestThread = null;
	
	public static void sendRequest(Context context,
			HashMap<String, String> params, ApiCallback callback, String path) {

		Handler handler = new Handler();

		// When offline, the error is still posted through the Handler with code 0 instead of being
		// delivered directly, and no thread is started.
		if (!NetworkUtils.isOnline(context)) { 
			notifyError(context, handler, callback, path, 0,
					"\u76ee\u524d\u7f51\u7edc\u72b6\u6001\u4e0b\u7ebf\u4e86\uff0c\u8bf7\u4f60\u67e5\u4e00\u4e0b\u60a8\u7684\u65e0\u7ebf\u7f51\u7edc\u6216WiFi\u73af\u5883\u3002");
			return;
		}
		
		requestThread = new Thread(new ApiRequest(params, context, path, handler, callback));
		requestThread.start();
	}

	static void notifyError(Context context, final Handler handler, final ApiCallback callback, final String path, final int errorCode, final String msg) {
		// With a null context no callback is ever delivered for the request.
		if (context == null) {
			return;
		}
		
		handler.post(new ErrorCallback(callback, path, errorCode, msg));
	}
}
