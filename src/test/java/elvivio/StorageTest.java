/*
 * Checks the byte format that VectorSerializer gives a Vector of strings, integers, nulls and
 * Category objects, and the record operations of RecordStoreHelper, which needs the emulator that
 * Phone starts.
 */
package elvivio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/** The records the screens keep: VectorSerializer's format and RecordStoreHelper. */
public class StorageTest {

	@Test
	public void vectorSerializerRoundTripsEachKindOfElement() throws Exception {
		Category category = new Category();
		category.setCode("WP");
		category.setName("Wallpapers");
		category.setContentCount(2);
		Vector<Object> vec = new Vector<Object>();
		vec.addElement("Local");
		vec.addElement(new Integer(7));
		vec.addElement(null);
		vec.addElement(category);

		Vector<?> back = VectorSerializer.deserialize(VectorSerializer.serialize(vec));
		// Strings, integers and null compare equal after the round trip; the Category is checked
		// field by field.
		assertEquals(vec.subList(0, 3), back.subList(0, 3));
		Category copy = (Category) back.elementAt(3);
		assertEquals(Arrays.asList("WP", "Wallpapers", 2), Arrays.asList(copy.getCode(), copy.getName(), copy.getContentCount()));
	}

	@Test
	public void vectorSerializerRefusesAnUnknownTagAndAnElementItCannotWrite() throws Exception {
		try {
			// The final byte is read as an element tag and reported as an unknown type.
			VectorSerializer.deserialize(new byte[] {0, 0, 0, 1, 9});
			fail();
		} catch (IOException e) {
			assertEquals("Unknown type 9", e.getMessage());
		}
		Vector<Object> vec = new Vector<Object>();
		// Long is not among the element types VectorSerializer can write, so serializing fails.
		vec.addElement(new Long(1));
		try {
			VectorSerializer.serialize(vec);
			fail();
		} catch (IOException e) {
			assertEquals("Cannot persist object of type java.lang.Long", e.getMessage());
		}
	}

	@Test
	public void recordStoreHelperAddsReadsUpdatesAndDeletesRecordsUnderTheUpperCasedName() throws Exception {
		// Touching Phone runs its static initializer, which starts the emulator with in-memory
		// record stores.
		Phone.midlet.getClass();
		RecordStoreHelper notes = Phone.emptyStore("notes");
		// Read before adding, this is the id the first record receives.
		int id = notes.getNextRecordId();
		notes.addRecord(new byte[] {1, 2});
		notes.addRecord(new byte[] {3});
		// The differently cased name opens the same store, as the shared count shows.
		RecordStoreHelper same = new RecordStoreHelper("NOTES");
		same.open();
		assertEquals(2, same.getRecordCount());
		assertArrayEquals(new byte[] {1, 2}, same.getRecord(id));

		// The update through one helper is visible through the other.
		notes.updateRecord(id, new byte[] {4});
		assertArrayEquals(new byte[] {4}, same.getRecord(id));
		notes.deleteRecord(id);
		// A deleted record reads as null rather than throwing.
		assertNull(notes.getRecord(id));
		assertEquals(1, notes.getRecordIds().length);
		notes.deleteAllRecords();
		assertEquals(0, same.getRecordCount());
	}
}
