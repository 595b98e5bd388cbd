/*
 * Runs registerDevice off the main thread. doInBackground casts its first argument to String and
 * uses it as the sender id, gets an id from registrar.a, hands it to
 * GcmRegistrar.setRegistrationId and returns it. An IOException from registrar.a leaves null to
 * return.
 */
package kr.co.sydario.you.libs.gcm;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;

public class GcmRegisterTask extends AsyncTask {
	protected Context context = null;
	
	public GcmRegisterTask(Context _context) {
		context = _context;
	}
	
	private String registerDevice(String... senderIds) {
		a.b.a.a.a.b registrar = a.b.a.a.a.b.a(context);
		String registrationId = null;
		try {
			registrationId = registrar.a(senderIds[0]);
			GcmRegistrar.setRegistrationId(context, registrationId);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return registrationId;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return registerDevice((String) params[0]);
	}
}
