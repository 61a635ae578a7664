/*
 * Exercises SharedStorageProvider as a key-value table through the ContentResolver. The table URI
 * addresses every row, and a URI with a key appended addresses that one row. Inserting an existing
 * key replaces its value, while update and delete return the number of rows they touched. getType
 * gives item and dir MIME types for the two URI forms and null for any other path. Inserting on a
 * key URI, inserting without values, and updating or deleting on an unknown path all throw
 * IllegalArgumentException.
 */
package com.quanevo.bfg.placeholder.sharedStorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedStorageProviderTest {
	private final ContentResolver m_Cr = RuntimeEnvironment.getApplication().getContentResolver();
	private final Uri m_Table = Uri.parse("content://com.quanevo.rl1.SharedStorageProvider/shared_storage");
	private final Uri m_Key1 = Uri.withAppendedPath(m_Table, "k1");

	@Test
	public void keyValueStoreThroughTheResolver() {
		m_Cr.insert(m_Table, row("k1", "a"));
		m_Cr.insert(m_Table, row("k1", "b"));
		m_Cr.insert(m_Table, row("k2", "c"));
		// The second insert of k1 replaced its value instead of adding a row, so only two rows
		// exist.
		assertEquals("{k1=b, k2=c}", read(m_Table));
		assertEquals("{k1=b}", read(m_Key1));
		// Update on a key URI touches just that row and returns 1; delete on it likewise removes
		// one row.
		assertEquals(1, m_Cr.update(m_Key1, row("k1", "d"), null, null));
		assertEquals("{k1=d, k2=c}", read(m_Table));
		assertEquals(1, m_Cr.delete(m_Key1, null, null));
		assertEquals("{k2=c}", read(m_Table));
		m_Cr.insert(m_Table, row("k3", "e"));
		ContentValues value = new ContentValues();
		value.put("_value", "z");
		// Update on the table URI with only a value rewrites every row, here k2 and k3, and
		// returns 2.
		assertEquals(2, m_Cr.update(m_Table, value, null, null));
		assertEquals("{k2=z, k3=z}", read(m_Table));
		assertEquals(2, m_Cr.delete(m_Table, null, null));
		assertEquals("{}", read(m_Table));

		String type = "vnd.android.shared_storage.%scom.quanevo.rl1.SharedStorageProvider.shared_storage";
		assertEquals(String.format(type, "item"), m_Cr.getType(m_Key1));
		assertEquals(String.format(type, "dir"), m_Cr.getType(m_Table));
		Uri wrong = Uri.parse("content://com.quanevo.rl1.SharedStorageProvider/x");
		assertNull(m_Cr.getType(wrong));
		assertThrows(IllegalArgumentException.class, () -> m_Cr.insert(m_Key1, row("k3", "e")));
		assertThrows(IllegalArgumentException.class, () -> m_Cr.insert(m_Table, new ContentValues()));
		assertThrows(IllegalArgumentException.class, () -> m_Cr.update(wrong, row("k3", "e"), null, null));
		assertThrows(IllegalArgumentException.class, () -> m_Cr.delete(wrong, null, null));
	}

	private static ContentValues row(String key, String value) {
		ContentValues row = new ContentValues();
		row.put("_key", key);
		row.put("_value", value);
		return row;
	}

	private String read(Uri uri) {
		// Rows go into a sorted map so the string form, such as "{k1=b, k2=c}", does not depend on
		// the cursor's order.
		TreeMap<String, String> rows = new TreeMap<>();
		try (Cursor c = m_Cr.query(uri, null, null, null, null)) {
			while (c.moveToNext()) rows.put(c.getString(c.getColumnIndex("_key")), c.getString(c.getColumnIndex("_value")));
		}
		return rows.toString();
	}
}
