/*
 * Uses one GameWorld built from a stopped phone, with a fresh TaskList for lane 3 before each
 * test. Units differ only in y, and order() lists their y values by walking from head along next.
 * The tests cover sorted insertion, refusal of overlapping units, relinking on removal, and the
 * reset/next walk.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class TaskListTest {

    private static GameWorld world;
    private TaskList lane;

    @BeforeClass
    public static void boot() throws Exception {
        Phone.boot();
        world = new GameWorld(Phone.startStopped());
    }

    @Before
    public void emptyLane() {
        lane = new TaskList(3, world);
    }

    /**
     * Every test unit is of type 0 at x 45, so placement in the lane depends only on y.
     */
    private BattleUnit unitAt(int y) {
        BattleUnit unit = new BattleUnit((byte) 0, world);
        unit.posX = 45;
        unit.posY = y;
        return unit;
    }

    private String order() {
        StringBuffer ys = new StringBuffer();
        for (BattleUnit unit = lane.head; unit != null; unit = unit.next) {
            ys.append(unit.posY).append(' ');
        }
        return ys.toString().trim();
    }

    @Test
    public void unitsAreKeptLowestFirstAndTakeTheLane() {
        BattleUnit top = unitAt(10);
        assertTrue(lane.tryAdd(top));
        assertTrue(lane.tryAdd(unitAt(100)));
        assertTrue(lane.tryAdd(unitAt(50)));
        assertTrue(lane.tryAdd(unitAt(150)));
        // Inserting 10, 100, 50 and 150 yields head 150 and tail 10, so the largest y is kept at
        // the head.
        assertEquals("150 100 50 10", order());
        assertSame(top, lane.tail);
        assertEquals(4, lane.size);
        // tryAdd stamps the unit with the lane number passed to the TaskList constructor.
        assertEquals(3, top.lane);
    }

    @Test
    public void aUnitOverlappingItsPlaceIsRefused() {
        lane.tryAdd(unitAt(100));
        // y 90 overlaps the unit at 100 while 40 does not, and a refused unit is not linked, so
        // size stays 1.
        assertFalse(lane.canMove(unitAt(90)));
        assertFalse(lane.tryAdd(unitAt(90)));
        assertTrue(lane.canMove(unitAt(40)));
        assertTrue(new TaskList(0, world).canMove(unitAt(100)));
        assertEquals(1, lane.size);
    }

    @Test
    public void removingRelinksHeadMiddleAndTail() {
        BattleUnit low = unitAt(150);
        BattleUnit middle = unitAt(100);
        BattleUnit high = unitAt(50);
        lane.tryAdd(low);
        lane.tryAdd(middle);
        lane.tryAdd(high);
        // Removing the middle unit must link low directly to high in both directions.
        lane.remove(middle);
        assertEquals("150 50", order());
        assertSame(low, high.prev);
        lane.remove(low);
        assertSame(high, lane.head);
        lane.remove(high);
        assertNull(lane.head);
        assertNull(lane.tail);
        // Removing a unit that is already gone from an empty lane leaves size at 0 rather than
        // going negative.
        lane.remove(high);
        assertEquals(0, lane.size);
    }

    @Test
    public void theWalkGoesFromTailTowardHeadAndStaysOnTheHead() {
        lane.tryAdd(unitAt(150));
        lane.tryAdd(unitAt(50));
        // After reset, next starts at the tail (y 50) and moves toward the head (y 150), then
        // keeps returning the head. An empty lane returns null.
        lane.reset();
        assertEquals(50, lane.next().posY);
        assertEquals(150, lane.next().posY);
        assertEquals(150, lane.next().posY);
        assertNull(new TaskList(0, world).next());
    }
}
