/*
 * Keeps string pairs in a Hashtable and mirrors them to a named RMS record store, one record per
 * pair, written as key, '|', value. The constructor loads the stored records, and put changes only
 * memory until save rewrites the store.
 */
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class Preferences {
	private String storeName;
	private Hashtable values;
	public Preferences(String storeName) throws RecordStoreException {
		this.storeName=storeName;
		values=new Hashtable();
		load();
	}
	public String get(String key) {
		return (String)values.get(key);
	}
	public void put(String key, String value) {
		// Hashtable rejects null values, so null is stored as an empty string and get returns null
		// only for absent keys.
		if (value==null) value="";
		values.put(key, value);
	}
	public void load() throws RecordStoreException {
		RecordStore rs=null;
		RecordEnumeration re = null;
		try {
			rs=RecordStore.openRecordStore(storeName,true);
			re=rs.enumerateRecords(null, null, false);
			while (re.hasNextElement()) {
				byte[] data=re.nextRecord();
				String rec=new String(data);
				// The key ends at the first '|', so keys must not contain '|' while values may.
				int idx=rec.indexOf('|');
				String key=rec.substring(0,idx);
				String value=rec.substring(idx+1);
				// Stored pairs overwrite in-memory ones with the same key; keys held only in
				// memory are kept.
				put(key,value);
			}
		} finally {
			if (re!=null) re.destroy();
			if (rs!=null) rs.closeRecordStore();
		}
	}
	public void save() throws RecordStoreException {
		RecordStore rs=null;
		RecordEnumeration re = null;
		try {
			rs=RecordStore.openRecordStore(storeName,true);
			re=rs.enumerateRecords(null, null, false);
			// replace the old records with all current ones
			while (re.hasNextElement()) rs.deleteRecord(re.nextRecordId());
			Enumeration e=values.keys();
			while (e.hasMoreElements()) {
				String key=(String)e.nextElement();
				String value=get(key);
				String rec=key+"|"+value;
				byte[] data = rec.getBytes();
				rs.addRecord(data, 0, data.length);
			}
		} finally {
			if (re!=null) re.destroy();
			if (rs!=null) rs.closeRecordStore();
		}
	}
	
	/**
	 * Clears every stored record but leaves the in-memory pairs, so a later save writes them back.
	 */
	public void remove() throws RecordStoreException {
		RecordStore rs=null;
		RecordEnumeration re = null;
		try {
			rs=RecordStore.openRecordStore(storeName,true);
			re=rs.enumerateRecords(null, null, false);
			while (re.hasNextElement()) rs.deleteRecord(re.nextRecordId());
		} finally {
			if (re!=null) re.destroy();
			if (rs!=null) rs.closeRecordStore();
		}
	}
}
