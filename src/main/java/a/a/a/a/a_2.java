/*
 * Runs the subclass hook a on each queued intent, then always passes that intent to
 * android.support.a.a.b.a, even if a throws.
 */
package a.a.a.a;

import android.app.IntentService;
import android.content.Intent;

public abstract class a_2 extends IntentService {

	public a_2(String name) {
		super(name);
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		try {
			a(intent);
		} finally {
			android.support.a.a.b.a(intent);
		}
	}

	protected abstract void a(Intent intent);
}
