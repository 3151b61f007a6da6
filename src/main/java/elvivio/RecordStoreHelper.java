package elvivio;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordListener;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Wraps one RMS store. open() must run before any other call. Errors are printed or swallowed,
 * never thrown, but for a failed add, which addRecord passes on.
 */
public final class RecordStoreHelper implements RecordListener {
	/* the record store name */
	private String storeName = null;
	/* the record store object */
	private RecordStore store = null;

	/* constructor with the given record store name */
	public RecordStoreHelper(String rsName) {
		storeName = rsName;
	}

	/* open the record store */
	public final void open() {
		try {
			// The name is upper-cased, so "notes" and "Notes" open the same store. It is created
			// when missing.
			store = RecordStore.openRecordStore(storeName.toUpperCase(), true);
			// Private mode limits access to the owning suite. The true flag makes the store
			// writable.
			store.setMode(RecordStore.AUTHMODE_PRIVATE, true);
			store.addRecordListener(this);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	/* close the record store */
	public final void close() {
		try {
			store.closeRecordStore();
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	/* add a record */
	public final void addRecord(byte[] data) throws RecordStoreException {
		// A failed add is passed on, so that the caller can tell the user the record was lost.
		store.addRecord(data, 0, data.length);
	}

	/* delete the record from with the given recID */
	public final void deleteRecord(int recID) {
		try {
			store.deleteRecord(recID);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	/* update the record with the given recID */
	public final void updateRecord(int recID, byte[] data) {
		try {
			store.setRecord(recID, data, 0, data.length);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	/* get the number of the records in the record store */
	public final int getRecordCount() {
		int count = 0;
		try {
			count = store.getNumRecords();
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return count;
	}

	/* get the next record id */
	public final int getNextRecordId() {
		// Returns 0 on failure. RMS record IDs start at 1, so 0 is never a real ID.
		int recId = 0;
		try {
			recId = store.getNextRecordID();
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return recId;
	}

	/* get the record with the given recID */
	public final byte[] getRecord(int recID) {
		// Returns null when the record is missing or the read fails.
		byte[] buffer = null;
		try {
			buffer = store.getRecord(recID);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return buffer;
	}

	public final int[] getRecordIds() {
		// The array is sized before enumerating. If enumeration fails part way, the remaining
		// slots stay 0.
		int[] recordIds = new int[getRecordCount()];

		try {
			RecordEnumeration e = store.enumerateRecords(null, null, true);
			int n = 0;
			while (e.hasNextElement()) {
				recordIds[n] = e.nextRecordId();
				n++;
			}
			e.destroy();
		} catch (Exception exc) {
		}

		return recordIds;
	}

	/**
	 * Purges table.
	 * 
	 */
	public final void deleteAllRecords() {
		// IDs are collected first, so deleting does not alter a store that is still being
		// enumerated.
		int[] ids = getRecordIds();
		for (int i = 0; i < ids.length; i++) {
			deleteRecord(ids[i]);
		}
	}

	/* RecordListener interfaces */
	public final void recordAdded(RecordStore rStore, int recID) {
		System.out.println("recordAdded id : " + recID);
	}

	public final void recordChanged(RecordStore rStore, int recID) {
		System.out.println("recordChanged id : " + recID);
	}

	public final void recordDeleted(RecordStore rStore, int recID) {
		System.out.println("recordDeleted id : " + recID);
	}
}
