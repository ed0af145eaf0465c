/*
 * Drives the running game through Phone's simulated key presses, then checks which states and
 * screens follow: menu rows, options, shooting, scrolling, hero switching, winning, losing with
 * name entry, pausing and the saved-level record. Before each test the record store is emptied and
 * a new game is started at the main menu; the game thread is stopped once, after all tests. The
 * game runs on its own thread, so most checks that follow a key poll with Phone.await instead of
 * reading the state at once.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.veldator.alexander.AlexanderMIDlet;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;

/**
 * One test a job, played through the keys on the running game.
 */
public class GameFlowTest {

    private AlexanderMIDlet midlet;
    /**
     * Holds the screen that was showing when row began, so that awaitMenu waits for a different
     * menu object instead of accepting the one the keys were sent to.
     */
    private Navigator shownAtKeys;

    @AfterClass
    public static void stop() throws Exception {
        Phone.stop();
    }

    @Before
    public void start() throws Exception {
        Phone.boot();
        // start stops any game left over from the previous test; passing false makes it skip the
        // logo intro.
        midlet = Phone.start(false);
    }

    /**
     * Presses down the given times and selects, remembering the screen the keys went to.
     */
    private void row(int downs) throws InterruptedException {
        shownAtKeys = Phone.screen();
        for (int i = 0; i < downs; i++) {
            Phone.key(Phone.DOWN);
        }
        Phone.key(Phone.SELECT);
    }

    /**
     * Waits for a new menu in the given state and gives it the moment a person would before the
     * next key: a menu only starts reading keys once its render loop runs.
     */
    private void awaitMenu(String what, int state) throws InterruptedException {
        Phone.await(what, () -> midlet.state == state && Phone.screen() instanceof StageMenuScreen
                && Phone.screen() != shownAtKeys);
        Thread.sleep(100);
    }

    private void awaitMainMenu() throws InterruptedException {
        awaitMenu("main menu", 1);
    }

    @Test
    public void instructionsPageEndsOnAKey() throws Exception {
        row(2);
        Phone.awaitScreen(GameplayScreen.class);
        // Two downs choose the third main-menu row, which sets state 9, as MenuRowsTest also
        // expects.
        assertEquals(9, midlet.state);
        Phone.key(Phone.SOFT1);
        awaitMainMenu();
    }

    @Test
    public void creditsPageEndsOnAKey() throws Exception {
        row(3);
        awaitMenu("options", 4);
        row(0);
        Phone.awaitScreen(GameplayScreen.class);
        Phone.key(Phone.SELECT);
        awaitMainMenu();
    }

    @Test
    public void difficultyChosenInOptionsIsKept() throws Exception {
        row(3);
        awaitMenu("options", 4);
        row(2);
        awaitMenu("difficulty menu", 40);
        row(2);
        awaitMainMenu();
        // Choosing the third difficulty row is read back through pendingEvent as 2.
        assertEquals(2, midlet.pendingEvent);
    }

    @Test
    public void soundRowTogglesSound() throws Exception {
        row(3);
        awaitMenu("options", 4);
        row(3);
        awaitMainMenu();
        // The fourth options row leads back to the main menu with sound set to true.
        assertTrue(midlet.sound);
    }

    @Test
    public void shotLeavesTheHeroAndKillsTheEnemyInItsLane() throws Exception {
        // Every lane is emptied, so the only enemies on the board are the two placed here: target
        // in lane 1 at y 60 and other in lane 9 at y 20.
        GameWorld world = Phone.playEmptyLevel();
        BattleUnit target = Phone.enemy(world, 1, 60);
        BattleUnit other = Phone.enemy(world, 9, 20);
        Phone.awaitGameplay();
        Phone.key(Phone.SELECT);
        // Straight after the shot the hero is still reloading: its elapsed time has not reached
        // duration.
        assertTrue(world.currentPlayer.getElapsed() < world.currentPlayer.duration);
        Phone.await("hit", () -> target.state >= 10);
        Phone.await("kill", () -> world.columns[1].size == 0);
        // Killing the one target gives a bonusTime of 4 and leaves placedCount at 1 for the other
        // enemy, which stays in lane 9 with a state below the value of 10 that marked target as
        // hit.
        assertEquals(4, world.bonusTime);
        assertEquals(1, world.placedCount);
        assertEquals(1, world.columns[9].size);
        assertTrue(other.state < 10);
        // The empty-bar image is drawn as many times once one reload time has passed as after
        // twenty, so the bar stops changing once the shot is ready.
        CountingGraphics ready = emptySegments(world, 1);
        CountingGraphics longReady = emptySegments(world, 20);
        assertEquals(ready.countedImages, longReady.countedImages);
    }

    /**
     * The HUD painted with the hero's shot ready for the given number of reload times.
     */
    private CountingGraphics emptySegments(GameWorld world, int reloads) {
        // Casting duration to long makes the product a long multiplication, so a large reloads
        // count cannot overflow int.
        world.currentPlayer.elapsed = reloads * (long) world.currentPlayer.duration;
        CountingGraphics graphics = new CountingGraphics();
        // counted must be the same Image instance that the HUD draws, because CountingGraphics
        // compares by reference.
        graphics.counted = midlet.getImage("consola_barra_vacia.png", (byte) 0).image;
        Phone.screen().paint(graphics);
        return graphics;
    }

    @Test
    public void movingRightScrollsTheView() throws Exception {
        GameWorld world = Phone.playEmptyLevel();
        Phone.awaitGameplay();
        Phone.press(Phone.RIGHT);
        Phone.await("scroll", () -> world.progress > 0);
        Phone.release(Phone.RIGHT);
        // After the view has started scrolling, the hero's right side must be at least columnCount
        // * 15 pixels, 15 being the lane spacing that Phone.enemy uses.
        assertTrue(world.currentPlayer.x + world.currentPlayer.width >= GameConstants.columnCount * 15);
    }

    @Test
    public void loadGameResumesTheSavedLevelAndHeroesSwitch() throws Exception {
        // The record holds level 1, then one flag per hero; the third hero's 0 makes it load with
        // stepsLeft 0.
        Phone.saveLevelRecord("1110");
        row(1);
        Phone.awaitGameplay();
        GameWorld world = midlet.level;
        assertEquals(1, world.levelIndex);
        assertEquals(2, midlet.b_mapa);
        assertSame(world.players[0], world.currentPlayer);
        assertEquals(0, world.players[2].stepsLeft);
        // Key '0' switches heroes: from the first to the second, then past the fallen third
        // straight back to the first.
        Phone.key('0');
        Phone.await("switch", () -> world.currentPlayer == world.players[1]);
        Phone.key('0');
        Phone.await("switch past the fallen hero", () -> world.currentPlayer == world.players[0]);
    }

    @Test
    public void levelWonLeadsToTheNextPhaseAndSavesProgress() throws Exception {
        GameWorld world = Phone.playEmptyLevel();
        Phone.enemy(world, 1, 60);
        Phone.awaitGameplay();
        Phone.key(Phone.SELECT);
        // One shot kills the only enemy, which clears the board and brings state 22.
        Phone.await("victory page", () -> midlet.state == 22 && Phone.screen() instanceof GameplayScreen);
        Navigator victory = Phone.screen();
        Phone.key(Phone.SELECT);
        Phone.await("next phase intro", () -> Phone.screen() != victory && Phone.screen() instanceof GameplayScreen);
        // The next phase goes on in the same world at level index 1, and the record saved
        // afterwards is "1111".
        assertEquals(1, world.levelIndex);
        assertEquals(2, midlet.b_mapa);
        Phone.key(Phone.SELECT);
        Phone.awaitGameplay();
        assertSame(world, midlet.level);
        assertEquals("1111", Phone.savedLevelRecord());
    }

    @Test
    public void pauseMenuContinuesAndFinishes() throws Exception {
        GameWorld world = Phone.playEmptyLevel();
        MenuScreen level = Phone.awaitGameplay();
        // SOFT1 and SOFT2 both open the pause menu (state 3); its first row returns to the same
        // level screen, and its third leaves for the main menu, after which the game holds a
        // different world.
        Phone.key(Phone.SOFT1);
        awaitMenu("pause menu", 3);
        row(0);
        Phone.await("level again", () -> Phone.screen() == level && level.state == 2);
        assertSame(world, midlet.level);
        Phone.key(Phone.SOFT2);
        awaitMenu("pause menu", 3);
        row(2);
        awaitMainMenu();
        assertNotSame(world, midlet.level);
    }

    @Test
    public void deleteGameResetsTheSavedLevel() throws Exception {
        // Leaving a level saved as "3111" and choosing the second options row (state 27) rewrites
        // the record as "0111".
        Phone.saveLevelRecord("3111");
        row(1);
        Phone.awaitGameplay();
        Phone.key(Phone.SOFT1);
        awaitMenu("pause menu", 3);
        row(2);
        awaitMainMenu();
        row(3);
        awaitMenu("options", 4);
        row(1);
        awaitMainMenu();
        assertEquals("0111", Phone.savedLevelRecord());
    }

    @Test
    public void gameOverLeadsToNameEntryAndTheNameIsRankedAndSaved() throws Exception {
        GameWorld world = Phone.playEmptyLevel();
        // Setup for a loss: the hero has one step left, bonusTime is 100, and the enemy is placed
        // so that its bottom is one pixel above Layout.bottomLimit; placedCount is raised once
        // more on top of the increment inside Phone.enemy.
        world.currentPlayer.stepsLeft = 1;
        world.bonusTime = 100;
        Phone.enemy(world, 5, Layout.bottomLimit - BattleUnit.unitHeights[0] - 1);
        world.placedCount++;
        Phone.awaitGameplay();
        Phone.await("defeat page", () -> midlet.state == 26 && Phone.screen() instanceof GameplayScreen);
        Phone.key(Phone.SELECT);
        Phone.await("name entry", () -> midlet.state == 19 && Phone.screen() instanceof GameplayScreen);
        // Multi-tap: '2' twice gives B, then '9' appends W, so "BW" with 100 ranks second of four
        // entries, after the first of the three default entries.
        Phone.key('2');
        Phone.key('2');
        Phone.key('9');
        Phone.key(Phone.SELECT);
        HighScoreTable table = new HighScoreTable();
        table.load();
        assertEquals(4, table.count());
        assertEquals("BW", table.getEntry(1).name);
        assertEquals(100, table.getEntry(1).score);
        Phone.key(Phone.SELECT);
        awaitMainMenu();
    }

    @Test
    public void aPageClosedBeforeTheGameWaitsForItIsNotWaitedFor() throws Exception {
        // The game thread is stopped first, so waitThread runs on a thread of the test's own; in
        // state 1 it must return within two seconds. The thread is a daemon, so if it stayed
        // blocked it would not keep the JVM running.
        Phone.stop();
        midlet.setState(1);
        Thread loop = new Thread(midlet::waitThread);
        loop.setDaemon(true);
        loop.start();
        loop.join(2000);
        assertFalse(loop.isAlive());
    }

    @Test
    public void recordsTableShowsAndReturns() throws Exception {
        row(4);
        Phone.await("records", () -> midlet.state == 17 && Phone.screen() instanceof GameplayScreen);
        // DOWN leaves the records page in state 17; SOFT1 is what returns to the main menu.
        Phone.key(Phone.DOWN);
        assertEquals(17, midlet.state);
        Phone.key(Phone.SOFT1);
        awaitMainMenu();
        assertFalse(midlet.sound);
    }
}
