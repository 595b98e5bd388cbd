// Stand-in for the push service's client library, which no registry serves: only the three members
// that the app calls. It makes a registration id locally instead of asking the push service for one.
package a.b.a.a.a;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public final class b {
	private final Context context;

	private b(Context context) {
		this.context = context;
	}

	public static b a(Context context) {
		return new b(context.getApplicationContext());
	}

	/** The type of a message from the push service: its message_type extra, "gcm" for a plain message. */
	public static String a(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type != null ? type : "gcm";
	}

	/** Registers the app with the sender and returns its registration id. */
	public String a(String senderId) throws IOException {
		if (senderId == null || senderId.length() == 0) {
			throw new IOException("SERVICE_NOT_AVAILABLE: no sender id");
		}
		return context.getPackageName() + ":" + senderId + ":" + Long.toHexString(System.nanoTime());
	}
}
