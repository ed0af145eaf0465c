/*
 * Keeps up to 20 score entries in ranked order and stores them as one record in the device record
 * store named "records". Entries come in by parsing text (deserialize, fed by load) or by ranked
 * insertion, and save writes the whole table back as the single string built by toString.
 * findPosition and qualifies use the same compareTo test as insertRanked, so a caller can check an
 * entry's rank before inserting it.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Maintains a ranked leaderboard of {@link ScoreEntry} objects capped at 20
 * entries. Serialization is handled via a text-based format: entries are
 * separated by '#' characters and stored in a RecordStore.
 */
public final class HighScoreTable {

    /**
     * Kept in the order set by compareTo; addEntry and insertRanked both hold it to at most 20
     * elements.
     */
    public Vector entries = new Vector(20);

    // --- Entry creation ---

    public final ScoreEntry createEntry(String rawData) {
        ScoreEntry entry = new ScoreEntry();
        entry.parse(rawData);
        return entry;
    }

    public final void addEntry(ScoreEntry entry) {
        // Unranked append: past 20 entries the new one is dropped silently, so deserialize keeps
        // only the first 20 parsed tokens.
        if (entries.size() < 20) {
            entries.addElement(entry);
        }
    }

    // --- Ranked insertion ---

    public final void insertRanked(ScoreEntry entry) {
        boolean appended = true;
        for (int i = 0; i < entries.size() && appended; i++) {
            // The new entry goes in front of the first existing entry whose compareTo(entry) is
            // true, and clearing appended ends the loop so it is inserted only once.
            if (((ScoreEntry) entries.elementAt(i)).compareTo(entry)) {
                appended = false;
                entries.insertElementAt(entry, i);
            }
        }
        if (appended) {
            entries.addElement(entry);
        }
        // At most one element is over the cap here, so dropping the last restores 20; an entry
        // ranked below all 20 is added and then removed at once.
        if (entries.size() > 20) {
            entries.removeElement(entries.lastElement());
        }
    }

    // --- Serialization ---

    public final String toString() {
        String data = "";
        Enumeration items = entries.elements();
        while (items.hasMoreElements()) {
            ScoreEntry current = (ScoreEntry) items.nextElement();
            // Each entry ends with '#' and a space follows the last, so entries A and B give "A#B#
            // ".
            data = data + current.toString() + '#';
        }
        return data + " ";
    }

    public final void deserialize(String source) {
        // Parsed entries are appended after any already in the table.
        TokenSplitter splitter = new TokenSplitter(source, '#');
        while (splitter.hasMore()) {
            String token = splitter.next();
            addEntry(createEntry(token));
        }
    }

    // --- Persistence ---

    public final void save() {
        RecordStore store = null;
        try {
            // Created on first save; all old records are deleted so the store holds only the new
            // one.
            store = RecordStore.openRecordStore("records", true);
            RecordEnumeration enum1 = store.enumerateRecords(null, null, false);
            while (enum1.hasNextElement()) {
                store.deleteRecord(enum1.nextRecordId());
            }
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            new DataOutputStream(byteStream).writeUTF(toString());
            byte[] record = byteStream.toByteArray();
            store.addRecord(record, 0, record.length);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeStore(store);
        }
    }

    /**
     * Closes a store that was opened; null, for a store that never opened, is left alone.
     */
    static void closeStore(RecordStore store) {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }

    public final void load() {
        RecordStore store = null;
        try {
            // Opened without create, so a missing store throws, as does an empty one at
            // nextRecord; the catch swallows both and keeps the table as it was.
            store = RecordStore.openRecordStore("records", false);
            RecordEnumeration enum1 = store.enumerateRecords(null, null, false);
            ByteArrayInputStream byteStream = new ByteArrayInputStream(enum1.nextRecord());
            DataInputStream reader = new DataInputStream(byteStream);
            deserialize(reader.readUTF());
        } catch (Exception ignored) {
        } finally {
            closeStore(store);
        }
        // Defaults are added only when nothing was loaded.
        if (entries.size() <= 0) {
            addEntry(new ScoreEntry("Marlo", 400, 3L));
            addEntry(new ScoreEntry("Denis", 92, 2L));
            addEntry(new ScoreEntry("Ferro", 80, 1L));
        }
    }

    // --- Queries ---

    /** Returns the index where the given entry would be placed in ranked order. */
    public final int findPosition(ScoreEntry entry) {
        for (int i = 0; i < entries.size(); i++) {
            ScoreEntry current = (ScoreEntry) entries.elementAt(i);
            if (current.compareTo(entry)) {
                return i;
            }
        }
        // No entry ranks after the new one, so its position is the end: 20 for a full table, where
        // insertRanked would append and then trim.
        return entries.size();
    }

    /**
     * Returns true if the entry would improve the table. Returns true if the
     * last entry is worse, or if there are fewer than 20 entries.
     * Returns true on exception.
     */
    public final boolean qualifies(ScoreEntry entry) {
        try {
            ScoreEntry worst = (ScoreEntry) entries.lastElement();
            // With 20 entries, an entry qualifies only if the last entry's compareTo accepts it.
            if (worst.compareTo(entry)) {
                return true;
            }
            if (entries.size() < 20) {
                return true;
            }
            return false;
        } catch (Exception ignored) {
            return true;
        }
    }

    public final ScoreEntry getEntry(int index) {
        ScoreEntry result = (ScoreEntry) entries.elementAt(index);
        return result;
    }

    public final int count() {
        return entries.size();
    }
}
