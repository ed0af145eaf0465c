/*
 * Tests BattleUnit collision, damage, walking, archer firing and shot movement against one
 * GameWorld built once from a stopped MIDlet. Before each test the world's columns are replaced by
 * four empty lanes, and the clock, counters and current player's steps are reset. Helpers put a
 * unit or a weapon shot at a lane's left edge and add it to that lane. Tests then move world.now
 * forward by hand to pass BattleUnit's time gates.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class BattleUnitTest {

    /**
     * Shared by all tests; fields that emptyLanes does not reset, such as bonusTime, carry over,
     * so tests read them before acting.
     */
    private static GameWorld world;
    private TaskList[] lanes;

    @BeforeClass
    public static void boot() throws Exception {
        Phone.boot();
        world = new GameWorld(Phone.startStopped());
    }

    @Before
    public void emptyLanes() {
        // Four lanes of 15 pixels; a unit's lane is posX / 15.
        lanes = new TaskList[4];
        for (int i = 0; i < lanes.length; i++) {
            lanes[i] = new TaskList(i, world);
        }
        world.columns = lanes;
        world.now = 100000L;
        // Starting at 5 lets a removal be checked as 4.
        world.placedCount = 5;
        world.remainingItems = 5;
        world.currentPlayer = world.players[0];
        // Ten steps let one hit on the hero be checked as 9.
        world.currentPlayer.stepsLeft = 10;
    }

    private BattleUnit unit(int type, int lane, int y) {
        BattleUnit unit = new BattleUnit((byte) type, world);
        unit.posX = lane * 15;
        unit.posY = y;
        lanes[lane].tryAdd(unit);
        return unit;
    }

    private BattleUnit shot(int type, int lane, int y) {
        BattleUnit shot = new BattleUnit((byte) type, world);
        // posY is set after initWeapon, so the test chooses the height.
        shot.initWeapon(lane * 15, (byte) type);
        shot.posY = y;
        lanes[lane].tryAdd(shot);
        return shot;
    }

    @Test
    public void boxesOverlapUpToTouchingEdges() {
        BattleUnit a = unit(0, 0, 100);
        BattleUnit b = new BattleUnit((byte) 0, world);
        b.posX = 18;
        b.posY = 120;
        // Type 0 boxes at x 0 and x 18 still overlap and at x 19 they do not, so touching edges
        // count.
        assertTrue(a.overlaps(b));
        b.posX = 19;
        assertFalse(a.overlaps(b));
        assertFalse(a.overlaps(null));
        b.posX = 0;
        b.posY = 126;
        // Vertically, y 126 still reaches the target and y 127 does not; a type 8 shot is never
        // reached.
        assertTrue(a.reachesTarget(b));
        b.posY = 127;
        assertFalse(a.reachesTarget(b));
        assertFalse(a.reachesTarget(shot(8, 0, 110)));
    }

    @Test
    public void aShotIsSpentOnTheEnemyItHitsAndWoundsIt() {
        BattleUnit enemy = unit(5, 1, 60);
        BattleUnit arrow = shot(8, 1, 70);
        assertTrue(arrow.checkCollision(enemy, lanes, (byte) 1, 0));
        // Lane 1 is back to one unit, so the arrow was removed and the enemy stayed.
        assertEquals(1, lanes[1].size);
        assertEquals(1, enemy.health);
        assertTrue(enemy.state < 10);
        BattleUnit spear = shot(10, 1, 70);
        // The spear is fired with player 2 current; after it the enemy has 0 health and state 10.
        world.currentPlayer = world.players[2];
        spear.checkCollision(enemy, lanes, (byte) 1, 0);
        assertEquals(0, enemy.health);
        assertEquals(10, enemy.state);
        BattleUnit late = shot(8, 1, 90);
        assertFalse(late.checkCollision(unit(0, 1, 10), lanes, (byte) 1, 0));
        assertTrue(late.checkCollision(enemy, lanes, (byte) 1, 0));
        // Lane 1 ends with the enemy and the unit at y 10, so every shot was removed.
        assertEquals(2, lanes[1].size);
    }

    @Test
    public void aShotAndAnEnemyArrowInTheNextLaneDestroyEachOther() {
        BattleUnit enemyArrow = new BattleUnit((byte) 11, world);
        enemyArrow.placeAt(30, 80);
        lanes[2].tryAdd(enemyArrow);
        BattleUnit arrow = shot(8, 1, 80);
        arrow.posX = 28;
        // The player's arrow in lane 1 at x 28 meets the enemy arrow in lane 2, and both lanes are
        // left empty.
        assertTrue(arrow.checkCollision(enemyArrow, lanes, (byte) 1, 1));
        assertEquals(0, lanes[1].size);
        assertEquals(0, lanes[2].size);
    }

    @Test
    public void aShotInTheFirstLaneMeetsAnEnemyArrowInTheSecond() {
        BattleUnit enemyArrow = new BattleUnit((byte) 11, world);
        enemyArrow.placeAt(15, 80);
        lanes[1].tryAdd(enemyArrow);
        BattleUnit arrow = shot(8, 0, 80);
        arrow.posX = 12;
        // Processing lane 0 alone also empties lane 1, so processAll handles units of other lanes.
        lanes[0].processAll(lanes);
        assertEquals(0, lanes[0].size);
        assertEquals(0, lanes[1].size);
    }

    @Test
    public void aDyingEnemyCountsDownToRemoval() {
        BattleUnit enemy = unit(0, 1, 60);
        int bonus = world.bonusTime;
        assertTrue(enemy.takeDamage((byte) 3));
        assertEquals(0, enemy.health);
        enemy.state = 10;
        // Each 101 ms step passes the walker's time gate; the loop stops once state leaves 10, or
        // after 20 steps.
        for (int i = 0; i < 20 && enemy.state == 10; i++) {
            world.now += 101;
            enemy.updateWalker(null, lanes);
        }
        assertEquals(11, enemy.state);
        assertEquals(-3, enemy.health);
        // The dying enemy is removed on the next pass, taking placedCount to 4 and bonusTime up by
        // 4.
        lanes[1].processAll(lanes);
        assertEquals(0, lanes[1].size);
        assertEquals(4, world.placedCount);
        assertEquals(bonus + 4, world.bonusTime);
    }

    @Test
    public void anEnemyWalksDownAndHurtsTheHeroAtTheGround() {
        BattleUnit enemy = unit(0, 1, Layout.bottomLimit - 22);
        world.now += 101;
        // One 101 ms step moves the enemy 1 pixel, and a second call without new time does not
        // move it.
        enemy.updateWalker(null, lanes);
        assertEquals(Layout.bottomLimit - 21, enemy.posY);
        enemy.updateWalker(null, lanes);
        assertEquals(Layout.bottomLimit - 21, enemy.posY);
        world.now += 101;
        // Reaching the ground removes the enemy and takes one step from the hero.
        enemy.updateWalker(null, lanes);
        assertEquals(0, lanes[1].size);
        assertEquals(4, world.placedCount);
        assertEquals(9, world.currentPlayer.stepsLeft);
    }

    @Test
    public void anArcherFiresAnArrowDownItsLaneAfterItsDelay() {
        BattleUnit archer = unit(2, 2, 40);
        archer.updateArcher(null, lanes);
        // The first updateArcher call sets the archer up; the clock then passes 8000 ms plus its
        // spawnDelay, and the arrow appears one update later.
        world.now += 8000 + archer.spawnDelay;
        archer.update(null, lanes);
        assertEquals(1, lanes[2].size);
        world.now += 1;
        archer.update(null, lanes);
        BattleUnit arrow = lanes[2].head;
        assertEquals(11, arrow.type);
        assertEquals(2, lanes[2].size);
        assertEquals(7, archer.state);
        // The arrow is a type 11 unit at the lane head, starting at the archer's vertical centre.
        assertEquals(archer.posY + archer.height / 2, arrow.posY);
    }

    @Test
    public void aShotClimbsToItsHeroReachAndThenStops() {
        world.currentPlayer = world.players[1];
        BattleUnit dagger = shot(9, 1, 120);
        assertEquals(BattleUnit.centerOffsets[1], 102);
        world.now += 1;
        // The dagger of player 1 rises from 120 to 105 over four timed steps; the fifth step
        // returns false.
        assertTrue(dagger.retreatStep());
        for (int i = 0; i < 3; i++) {
            world.now += 31;
            assertTrue(dagger.retreatStep());
        }
        assertEquals(105, dagger.posY);
        world.now += 31;
        assertFalse(dagger.retreatStep());
    }
}
