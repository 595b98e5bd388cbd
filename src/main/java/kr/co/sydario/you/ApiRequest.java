/*
 * Runs one POST request on a worker thread and sends every outcome back through the caller's
 * Handler. run adds device and app version to the parameters and form-encodes them into the body.
 * For the push-id path it reads the reply, parses it with Gson and posts a PushIdCallback. HTTP
 * errors and any thrown exception go to WebApi.notifyError instead. The connection is always
 * disconnected in the finally block.
 */
package kr.co.sydario.you;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import android.content.Context;
import android.os.Handler;
import android.webkit.CookieManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import kr.co.sydario.you.model.SetGcmId;

final class ApiRequest implements Runnable {
	private final Context context;
	private final Handler handler;
	private final ApiCallback callback;
	private final String path;
	private final String cookieDomain = null;
	private final HashMap<String, String> params;
	
	/**
	 * The params map is kept by reference and run writes into it, so the caller's own map gains
	 * the device and ver entries.
	 */
	ApiRequest(HashMap<String, String> params, Context context, String path, Handler handler, ApiCallback callback) {
		this.params = params;
		this.context = context;
		this.path = path;
		this.handler = handler;
		this.callback = callback;
	}
	
	public final void run() {
		String url = "";
		String line = null;
		HttpURLConnection connection = null;
		
		// Any device or ver key already supplied by the caller is overwritten here.
		params.put("device", "android");
		params.put("ver", NetworkUtils.getAppVersion(context));
		
		url = "http://api.example";
		url += path;
		
		Gson gson = new Gson(); 
		try {
			connection = (HttpURLConnection) (new URL(url).openConnection());    
			// Both limits are 30 seconds; a connect or read that runs past them throws an
			// IOException subclass, which is reported below as code 600.
			connection.setReadTimeout(30000);
			connection.setConnectTimeout(30000);
			connection.setRequestMethod("POST");
			// Attach the stored cookies of the domain, if one is set
			if(this.cookieDomain != null) {
				String cookie = CookieManager.getInstance().getCookie(this.cookieDomain);
				connection.setRequestProperty("Cookie", cookie);
			}
			
			connection.setDoInput(true);
			connection.setDoOutput(true);
	
			OutputStream os = connection.getOutputStream();
			BufferedWriter writer = new BufferedWriter(
			        new OutputStreamWriter(os, "UTF-8"));
			
			// Builds key=value pairs joined by & in HashMap iteration order, not insertion order;
			// only values are URL-encoded, so a value "a b" is sent as "a+b" while keys go out as
			// given.
			boolean firstPair = true;
			StringBuilder params = new StringBuilder();
			for (Map.Entry<String, String> param : this.params.entrySet()) {
				if(firstPair==true) {
					firstPair = false;
				} else {
					params.append("&");
				}
				params.append(param.getKey());
				params.append("=");
				params.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
	
			writer.write(params.toString());
			writer.flush();
			writer.close();
			os.close();
	
			// Only a 200 reply has its body read; every other status is reported with its HTTP
			// number as the error code.
			int responseCode = connection.getResponseCode();
			switch(responseCode) {
				case HttpURLConnection.HTTP_OK:
					String response = "";    
					BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
					// Lines are joined with no separator, and the reader uses the platform default
					// charset rather than the UTF-8 used for the request body.
					while((line = reader.readLine()) != null) {
						response += line;
					}
					reader.close();
					    
					// For any other path, a 200 reply posts no callback at all.
					if(path.equals("/app/mass/set_push_id.php")) {
						SetGcmId api = gson.fromJson(response, SetGcmId.class);
						// A parsed status other than 100 is reported as an error with that status
						// as the code and a null message; an empty body makes fromJson return
						// null, so reading status throws and ends in the generic catch as code
						// 600.
						if (api.status != 100) {
							WebApi.notifyError(context, handler, callback, path, api.status, null);
						} else {
							handler.post(new PushIdCallback(this, callback, path, api));
						}
					}
					break;
					
				case HttpURLConnection.HTTP_NOT_ACCEPTABLE:
					WebApi.notifyError(context, handler, callback, path, responseCode, "HTTP_NOT_ACCEPTABLE");
					break;
				case HttpURLConnection.HTTP_NOT_FOUND:
					WebApi.notifyError(context, handler, callback, path, responseCode, "HTTP_NOT_FOUND");
					break;
				case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
					WebApi.notifyError(context, handler, callback, path, responseCode, "HTTP_CLIENT_TIMEOUT");
					break;
				case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
					WebApi.notifyError(context, handler, callback, path, responseCode, "HTTP_GATEWAY_TIMEOUT");
					break;
				case HttpURLConnection.HTTP_INTERNAL_ERROR:
					WebApi.notifyError(context, handler, callback, path, responseCode, "HTTP_INTERNAL_ERROR");
					break;		
				default:
					WebApi.notifyError(context, handler, callback, path, responseCode, "HTTP Error");
			}
		} catch (UnsupportedEncodingException e) {
			WebApi.notifyError(context, handler, callback, path, 600, "UnsupportedEncodingException: " + e);
		} catch (IOException e) {
			WebApi.notifyError(context, handler, callback, path, 600, "IOException: " + e);
		} catch (IllegalStateException e) {
			WebApi.notifyError(context, handler, callback, path, 600, "IllegalStateException: " + e);
		} catch (JsonSyntaxException e) {
			WebApi.notifyError(context, handler, callback, path, 600, "JsonSyntaxException: " + e);
		} catch (JsonIOException e) {
			WebApi.notifyError(context, handler, callback, path, 600, "JsonIOException: " + e);
	    } catch (Exception e) {
	    	WebApi.notifyError(context, handler, callback, path, 600, "Exception: Response error return: " + e);
	    } finally {
	    	if (connection != null) { 
	    		connection.disconnect(); 
	    	} 
	    }
	}
}
