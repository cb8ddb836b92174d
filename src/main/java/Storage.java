/*
 * Keeps chip balances as decimal text records in the "poker" record store, which each method
 * opens, creating it if absent, and closes again. A balance index maps to record id index + 1. The
 * record must already exist, through add(), before writeChips() can replace it. Store failures
 * read as 0 or leave the store as it was.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/* The "poker" record store, opened and closed per call. Record 1 holds the chip balance. */
final class Storage {
    final int count() {
        try {
            RecordStore store = RecordStore.openRecordStore("poker", true);
            int n = store.getNumRecords();
            store.closeRecordStore();
            return n;
        } catch (RecordStoreException e) {
            // Any store failure reports zero records.
            return 0;
        }
    }

    final void add(String value) {
        try {
            RecordStore store = RecordStore.openRecordStore("poker", true);
            byte[] data = value.getBytes();
            store.addRecord(data, 0, data.length);
            store.closeRecordStore();
        } catch (RecordStoreException e) {
        }
    }

    final void add(int value) {
        add(String.valueOf(value));
    }

    final int readChips(int index) {
        try {
            RecordStore store = RecordStore.openRecordStore("poker", true);
            // Record ids start at 1, so balance index 0 is record 1.
            byte[] data = store.getRecord(index + 1);
            store.closeRecordStore();
            return Integer.parseInt(new String(data));
        } catch (RecordStoreException e) {
            return 0;
        }
    }

    final void writeChips(int chips, int index) {
        try {
            RecordStore store = RecordStore.openRecordStore("poker", true);
            byte[] data = String.valueOf(chips).getBytes();
            // setRecord only replaces an existing record; on an id add() has not created, the
            // exception is caught and nothing is written.
            store.setRecord(index + 1, data, 0, data.length);
            store.closeRecordStore();
        } catch (RecordStoreException e) {
        }
    }
}
