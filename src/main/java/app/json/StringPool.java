/*
 * Reuses String instances for character ranges through a fixed 512-slot table that holds one
 * string per slot. When a different string hashes to the same slot, it replaces the old one.
 * Identical text is only shared while it still owns its slot.
 */
package app.json;

final class StringPool {

	private final String[] table;

	StringPool() {
		table = new String[512];
	}

	public final String intern(char[] c, int offset, int count) {
		String pooled;
		String string;
		int hash;
		int index;
		hash = 0;
		for (int i = offset; i < offset + count; i++) {
			hash = hash * 31 + c[i];
		}
		// Spread the hash bits before masking them to a table index
		hash ^= hash >>> 20 ^ hash >>> 12;
		hash ^= hash >>> 7 ^ hash >>> 4;

		// The mask only works because 512 is a power of two: hash & 511 always gives a slot from 0
		// to 511.
		index = hash & (table.length - 1);
		pooled = table[index];
		// A length mismatch rejects the slot before any character comparison.
		if (pooled == null || pooled.length() != count) {
			string = new String(c, offset, count);
			table[index] = string;
			return string;
		}

		for (int i = 0; i < count; i++) {
			if (pooled.charAt(i) != c[offset + i]) {
				string = new String(c, offset, count);
				table[index] = string;
				return string;
			}
		}

		return pooled;
	}

}
