/*
 * Boots the phone and obtains a stopped midlet. The instructions are then scrolled 30 lines down
 * and painted twice into counting graphics. Both paints must draw the same non-zero number of
 * strings, so the first paint's measuring of hidden text adds no draws.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.veldator.alexander.AlexanderMIDlet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A scrolled text page, painted as the canvas paints it.
 */
public class TextPageTest {

    private static AlexanderMIDlet midlet;

    @BeforeClass
    public static void boot() throws Exception {
        Phone.boot();
        midlet = Phone.startStopped();
    }

    @Test
    public void measuringTheTextAboveTheViewDrawsNothing() {
        GameplayScreen page = new GameplayScreen(midlet, false);
        page.loadInstructions();
        for (int i = 0; i < 30; i++) {
            page.onKeyPressed(Phone.DOWN);
        }
        CountingGraphics first = new CountingGraphics();
        page.paint(first);
        CountingGraphics again = new CountingGraphics();
        page.paint(again);
        assertTrue(again.strings > 0);
        assertEquals(again.strings, first.strings);
    }
}
