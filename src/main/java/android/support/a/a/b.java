/*
 * Starts a service while holding a partial wake lock, and later releases that lock. The first a
 * method tags the service intent with a fresh integer id and keeps the lock under that id in a
 * shared static table. The service then passes the same intent to a(Intent), which looks the id up
 * and releases the lock. Both methods lock the table, so they can be called from different
 * threads.
 */
package android.support.a.a;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;

public abstract class b extends BroadcastReceiver {
	private static final SparseArray<PowerManager.WakeLock> activeWakeLocks;
	private static int nextId;

	static {
		activeWakeLocks = new SparseArray<PowerManager.WakeLock>();
		nextId = 1;
	}

	public static ComponentName a(Context context, Intent service) {
		ComponentName comp;
		synchronized(activeWakeLocks) {
			int id = nextId;
			nextId++;
			// Ids wrap around to 1 so that 0 always means "no wake lock"
			if (nextId <= 0) {
				nextId = 1;
			}

			service.putExtra("android.support.content.wakelockid", id);
			comp = context.startService(service);
			// The id is used up even when the service did not start, but a lock is only created
			// and stored when startService returned a component.
			if (comp != null) {
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wake:" + comp.flattenToShortString());
				// Not reference counted, so the single release in a(Intent) ends the lock however
				// it was acquired.
				wl.setReferenceCounted(false);
				// The 60-second timeout ends the lock even if a(Intent) is never called for this
				// id.
				wl.acquire(60 * 1000L);
				activeWakeLocks.put(id, wl);
			}
		}

		return comp;
	}

	public static boolean a(Intent intent) {
		int id = intent.getIntExtra("android.support.content.wakelockid", 0);
		// Intents started without a(Context, Intent) carry no id, so 0 means there is nothing to
		// release.
		if (id == 0) {
			return false;
		}

		boolean released = false;
		synchronized(activeWakeLocks) {
			PowerManager.WakeLock wl = activeWakeLocks.get(id);
			if (wl != null) {
				wl.release();
				activeWakeLocks.remove(id);
				released = true;
			} else {
				released = true;
			}
		}

		return released;
	}
}
