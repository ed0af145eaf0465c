/*
 * Builds a StageMenuScreen on the stopped game and feeds key codes straight to onKeyPressed, then
 * reads the state that SELECT sets. assertRows selects each row in turn with one more DOWN each
 * time, then checks that going down past the last row wraps to the first and that UP from the
 * first wraps to the last.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.veldator.alexander.AlexanderMIDlet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rows of each menu and the game states they choose, with the marker wrapping at both ends.
 */
public class MenuRowsTest {

    private static AlexanderMIDlet midlet;

    @BeforeClass
    public static void boot() throws Exception {
        Phone.boot();
        midlet = Phone.startStopped();
    }

    private interface Show {
        void on(StageMenuScreen menu);
    }

    /**
     * The state chosen after the marker moves by the given keys and select is pressed.
     */
    private int choose(Show show, int... keys) {
        // A new menu for each choice, so the marker always starts on the first row.
        StageMenuScreen menu = new StageMenuScreen(midlet);
        show.on(menu);
        for (int key : keys) {
            menu.onKeyPressed(key);
        }
        menu.onKeyPressed(Phone.SELECT);
        return midlet.state;
    }

    private void assertRows(Show show, int... states) {
        int[] downs = new int[0];
        for (int row = 0; row < states.length; row++) {
            assertEquals("row " + row, states[row], choose(show, downs));
            // Ready for the next row, downs becomes row + 1 DOWN keys; after the loop it holds one
            // more down than the index of the last row, which wraps to the first.
            downs = new int[row + 1];
            java.util.Arrays.fill(downs, Phone.DOWN);
        }
        assertEquals("past the last row", states[0], choose(show, downs));
        assertEquals("above the first row", states[states.length - 1], choose(show, Phone.UP));
    }

    @Test
    public void mainMenu() {
        assertRows(StageMenuScreen::showMainMenu, 18, 20, 9, 4, 17, 15);
    }

    @Test
    public void optionsMenu() {
        assertRows(StageMenuScreen::showOptionsMenu, 8, 27, 40, 16);
    }

    @Test
    public void difficultyMenu() {
        assertRows(StageMenuScreen::showDifficultyMenu, 28, 29, 30);
    }

    @Test
    public void pauseMenu() {
        assertRows(StageMenuScreen::showContinueMenu, 6, 41, 1);
    }

    @Test
    public void digitKeysMoveAndSelectToo() {
        // '8' and '6' move down, '2' and '4' move up: 8, 8, 2, 6 ends on the third row (state 9),
        // and '4' alone wraps to the last row (state 15). The next lines show that '5' selects,
        // since '6' then '5' chooses the second row (state 20).
        assertEquals(9, choose(StageMenuScreen::showMainMenu, '8', '8', '2', '6'));
        assertEquals(15, choose(StageMenuScreen::showMainMenu, '4'));
        StageMenuScreen menu = new StageMenuScreen(midlet);
        menu.showMainMenu();
        menu.onKeyPressed('6');
        menu.onKeyPressed('5');
        assertEquals(20, midlet.state);
    }
}
