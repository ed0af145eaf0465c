/*
 * Tests the ranked score table against an in-memory record store that Phone.boot empties before
 * each test: the default entries of an empty store, the ranking order, the limit of twenty
 * entries, and the text form that is saved and loaded.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class HighScoreTableTest {

    private final HighScoreTable table = new HighScoreTable();

    @Before
    public void emptyStores() throws Exception {
        Phone.boot();
    }

    private String names() {
        StringBuffer names = new StringBuffer();
        for (int i = 0; i < table.count(); i++) {
            names.append(table.getEntry(i).name).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void anEmptyStoreGivesTheDefaults() {
        table.load();
        assertEquals("Marlo Denis Ferro", names());
        assertEquals(400, table.getEntry(0).score);
    }

    @Test
    public void entriesRankByScoreThenBySmallerTime() {
        table.load();
        // Higher scores rank first. findPosition gives the index a new entry would take: Dan's 100
        // goes after Bea's 500 and Marlo's 400, so 2; Eve's 0 goes after all six, so 6.
        table.insertRanked(new ScoreEntry("Ana", 92, 1L));
        table.insertRanked(new ScoreEntry("Bea", 500, 7L));
        table.insertRanked(new ScoreEntry("Cid", 10, 0L));
        assertEquals("Bea Marlo Ana Denis Ferro Cid", names());
        assertEquals(2, table.findPosition(new ScoreEntry("Dan", 100, 0L)));
        assertEquals(6, table.findPosition(new ScoreEntry("Eve", 0, 0L)));
    }

    @Test
    public void theTableKeepsTwentyEntries() {
        // Without load the table starts empty, so it holds P0 to P19 with scores 100 to 119 and P0
        // in last place. Low's 50 does not qualify and is dropped; High's 101 pushes P0 out and,
        // tied with P1 at time 0, ranks after it. addEntry past twenty does not grow the table.
        for (int i = 0; i < 20; i++) {
            table.insertRanked(new ScoreEntry("P" + i, 100 + i, 0L));
        }
        ScoreEntry low = new ScoreEntry("Low", 50, 0L);
        assertFalse(table.qualifies(low));
        table.insertRanked(low);
        assertEquals(20, table.count());
        assertEquals("P0", table.getEntry(19).name);
        ScoreEntry high = new ScoreEntry("High", 101, 0L);
        assertTrue(table.qualifies(high));
        table.insertRanked(high);
        assertEquals(20, table.count());
        assertEquals("P1", table.getEntry(18).name);
        assertEquals("High", table.getEntry(19).name);
        table.addEntry(new ScoreEntry("Over", 999, 0L));
        assertEquals(20, table.count());
    }

    @Test
    public void theTextFormRoundTripsThroughTheRecordStore() {
        table.insertRanked(new ScoreEntry("Ana", 12, 3L));
        table.insertRanked(new ScoreEntry("Bo", 40, 1L));
        // Each entry is written as name, score and time, each followed by '@', then '#'; the text
        // ends with a space, and Bo leads with the higher score. Loading gives two entries after
        // two saves, and formatForDisplay puts three spaces between score and time.
        assertEquals("Bo@40@1@#Ana@12@3@# ", table.toString());
        table.save();
        table.save();
        HighScoreTable loaded = new HighScoreTable();
        loaded.load();
        assertEquals(2, loaded.count());
        assertEquals("Ana", loaded.getEntry(1).name);
        assertEquals(12, loaded.getEntry(1).score);
        assertEquals(3L, loaded.getEntry(1).time);
        assertEquals("40   1", loaded.getEntry(0).formatForDisplay());
    }
}
