/*
 * Saves three keys and reads the record store raw. Each key must be one "key|value" record, bars
 * inside a value must stay, null must be stored as empty, and a second save must replace rather
 * than add. A new Preferences must read the values back, and remove must empty the store.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashSet;
import java.util.Set;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class PreferencesTest {
	/**
	 * Gathers every record as text into a set, because enumeration order is not fixed.
	 */
	static Set<String> records(String name) throws Exception {
		Set<String> records = new HashSet<>();
		RecordStore rs = RecordStore.openRecordStore(name, false);
		for (RecordEnumeration e = rs.enumerateRecords(null, null, false); e.hasNextElement();) {
			records.add(new String(e.nextRecord()));
		}
		rs.closeRecordStore();
		return records;
	}

	@Test
	public void keyBarValueRecordsSaveReplacesTheOldOnesAndRemoveEmpties() throws Exception {
		Player.start();
		Preferences p = new Preferences("PreferencesTest");
		p.put("a", "1");
		p.put("b", "x|y");
		p.put("c", null);
		p.save();
		assertEquals(new HashSet<>(java.util.Arrays.asList("a|1", "b|x|y", "c|")), records("PreferencesTest"));

		p.put("a", "2");
		p.save();
		assertEquals(new HashSet<>(java.util.Arrays.asList("a|2", "b|x|y", "c|")), records("PreferencesTest"));
		Preferences next = new Preferences("PreferencesTest");
		assertEquals("2", next.get("a"));
		assertEquals("x|y", next.get("b"));
		assertEquals("", next.get("c"));

		next.remove();
		assertEquals(0, records("PreferencesTest").size());
		assertNull(new Preferences("PreferencesTest").get("a"));
	}
}
