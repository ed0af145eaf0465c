/*
 * Builds a GameWorld directly on a game that was started and then stopped, and calls its methods
 * without the game loop: level setup, spawning through update, scrolling, hero switching, the win
 * and loss checks, the saved-level record, the run of levels and the score entry. Before each test
 * the record store is emptied, the game is put back to state 1 with pendingEvent 0, and a new
 * world and challenge screen are made.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.veldator.alexander.AlexanderMIDlet;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class GameWorldTest {

    private static AlexanderMIDlet midlet;
    private GameWorld world;

    @BeforeClass
    public static void startGame() throws Exception {
        Phone.boot();
        midlet = Phone.startStopped();
    }

    @Before
    public void newWorld() throws Exception {
        Phone.boot();
        midlet.state = 1;
        // pendingEvent is reset before the world is built because harderDifficultySpawnsMoreAtOnce
        // shows that it changes how much a new world spawns.
        midlet.pendingEvent = 0;
        world = new GameWorld(midlet);
        // A new challenge screen each time, because checkGameOver sets its state.
        midlet.challengeScreen = new MenuScreen(midlet);
    }

    private int units() {
        int count = 0;
        for (int c = 0; c < world.columns.length; c++) {
            count += world.columns[c].size;
        }
        return count;
    }

    @Test
    public void theFirstLevelStartsWithItsEnemiesToComeAndItsBase() {
        assertEquals(0, world.levelIndex);
        assertEquals(16, world.columns.length);
        assertEquals(10, world.remainingItems);
        assertEquals(0, world.placedCount);
        BattleUnit base = null;
        for (int c = 0; c < world.columns.length; c++) {
            for (BattleUnit unit = world.columns[c].head; unit != null; unit = unit.next) {
                // The base is the unit of type -1; every lane is scanned and the last match found
                // is kept.
                base = unit.type == -1 ? unit : base;
            }
        }
        assertNotNull(base);
        assertSame(world.players[0], world.currentPlayer);
        assertSame(world.columns, world.players[1].columns);
    }

    @Test
    public void enemiesSpawnInBatchesWhileTheBoardIsNearlyEmpty() {
        int before = units();
        // The first update places 2 enemies, taking remainingItems from 10 to 8; one a millisecond
        // later places 2 more, and a third places none. With remainingItems at 0, even a full
        // spawnInterval later places nothing.
        world.update(System.currentTimeMillis());
        assertEquals(2, world.placedCount);
        assertEquals(8, world.remainingItems);
        assertEquals(8, world.slotCounts[0]);
        assertEquals(before + 2, units());
        world.update(world.now + 1);
        assertEquals(4, world.placedCount);
        world.update(world.now + 1);
        assertEquals(4, world.placedCount);
        world.remainingItems = 0;
        int placed = world.placedCount;
        world.update(world.now + LevelData.spawnInterval[0] + 1);
        assertEquals(placed, world.placedCount);
    }

    @Test
    public void harderDifficultySpawnsMoreAtOnce() {
        // Difficulty 2 makes the first update place 6 enemies instead of 2.
        midlet.pendingEvent = 2;
        world = new GameWorld(midlet);
        world.update(System.currentTimeMillis());
        assertEquals(6, world.placedCount);
    }

    @Test
    public void theViewScrollsWithinTheLevel() {
        // Subtracting at 0 leaves progress at 0. last is 16 columns of 15 pixels less the view's
        // columnCount * 15 and an eighth of the hero's width; twenty steps of 9 stop within 9 of
        // last without passing it. As an example, with a last of 100, progress stops at 99 and one
        // step back gives 100 - 1 - 9 = 90.
        world.subtractProgress((byte) 9);
        assertEquals(0, world.progress);
        int last = 16 * 15 - (GameConstants.columnCount * 15 + world.currentPlayer.width / 8);
        for (int i = 0; i < 20; i++) {
            world.addProgress((byte) 9);
        }
        assertTrue(world.progress <= last && world.progress > last - 9);
        assertEquals(world.progress / 15, world.firstColumn);
        assertEquals(world.progress / 50, world.firstTile);
        world.subtractProgress((byte) 9);
        assertEquals(last - last % 9 - 9, world.progress);
    }

    @Test
    public void heroesSwitchFromTheSecondLevelSkippingFallenOnes() {
        // On the first level a switch returns true but keeps players[0]. After startLevel, with
        // players[1] fallen, the switch goes to players[2], which takes the x of 77 and direction
        // 6; once players[0] has fallen as well, it returns false.
        assertTrue(world.trySwitchPlayer());
        assertSame(world.players[0], world.currentPlayer);
        world.startLevel();
        world.currentPlayer.x = 77;
        world.players[1].stepsLeft = 0;
        assertTrue(world.trySwitchPlayer());
        assertSame(world.players[2], world.currentPlayer);
        assertEquals(77, world.currentPlayer.x);
        assertEquals(6, world.currentPlayer.direction);
        world.players[0].stepsLeft = 0;
        assertFalse(world.trySwitchPlayer());
    }

    @Test
    public void aClearedBoardWinsTheLevel() {
        // An empty board with nothing left to come sets state 22 and the challenge screen's state
        // 5.
        world.remainingItems = 0;
        world.placedCount = 0;
        world.checkGameOver();
        assertEquals(22, midlet.state);
        assertEquals(5, midlet.challengeScreen.state);
    }

    @Test
    public void theLastHeroFallingLosesTheGame() {
        // Current hero at zero steps sets state 26; with 3 steps the check leaves the state as it
        // is.
        world.currentPlayer.stepsLeft = 0;
        world.checkGameOver();
        assertEquals(26, midlet.state);
        midlet.state = 1;
        world.currentPlayer.stepsLeft = 3;
        world.checkGameOver();
        assertEquals(1, midlet.state);
    }

    @Test
    public void theSavedLevelKeepsTheLevelAndTheHeroesLeft() throws Exception {
        // Two startLevel calls reach level 2, so the record is "2101": the level, then one flag
        // per hero. Loading it restores the fallen hero and gives players[2] 10 steps. A fresh
        // world's saveLevelIfReached leaves the record unchanged, while its saveLevel writes
        // "0111".
        world.startLevel();
        world.startLevel();
        world.players[1].stepsLeft = 0;
        world.saveLevelIfReached();
        assertEquals("2101", Phone.savedLevelRecord());
        GameWorld loaded = new GameWorld(midlet);
        loaded.loadSavedLevel();
        loaded.startLevel();
        assertEquals(2, loaded.levelIndex);
        assertEquals(0, loaded.players[1].stepsLeft);
        assertEquals(10, loaded.players[2].stepsLeft);
        new GameWorld(midlet).saveLevelIfReached();
        assertEquals("2101", Phone.savedLevelRecord());
        new GameWorld(midlet).saveLevel();
        assertEquals("0111", Phone.savedLevelRecord());
    }

    @Test
    public void theGameEndsAfterTheEighthLevel() {
        // Each startLevel up to index 7 builds as many lanes as columnsPerLevel gives for the new
        // level; the next call reaches index 8 and puts the game in state 1.
        while (world.levelIndex < 7) {
            world.startLevel();
            assertNotNull(world.columns);
            assertEquals(LevelData.columnsPerLevel[world.levelIndex], world.columns.length);
        }
        world.startLevel();
        assertEquals(8, world.levelIndex);
        assertEquals(1, midlet.state);
    }

    @Test
    public void theScoreIsTheBonusAndTheLevel() {
        world.startLevel();
        // At level index 1, with one addBonusTime, the entry's score is 4 and its time 1.
        world.addBonusTime();
        ScoreEntry entry = world.toScoreEntry();
        assertEquals(4, entry.score);
        assertEquals(1L, entry.time);
    }
}
