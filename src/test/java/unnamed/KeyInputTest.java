/*
 * Tests KeyInput's queue of key presses and its multi-tap text editing with the NAME_KEYS layout,
 * each test on a fresh instance. tap presses each digit in turn and edits the text after each one,
 * with a limit of 4 characters.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class KeyInputTest {

    private final KeyInput input = new KeyInput(KeyInput.NAME_KEYS);

    private String tap(String text, char... digits) {
        for (char digit : digits) {
            input.press(digit);
            text = input.editText(text, 4);
        }
        return text;
    }

    @Test
    public void queuesDigitsAsThemselvesAndOtherKeysAsActions() {
        assertFalse(input.hasPending());
        // An empty queue polls as '\b'. A digit key is queued as itself, and peek does not remove
        // it; UP polls as 5 and SELECT as 2, while code 99 leaves nothing to poll.
        assertEquals('\b', input.poll());
        input.press('7');
        input.press(Phone.UP);
        input.press(Phone.SELECT);
        input.press(99);
        assertEquals('7', input.peek());
        assertEquals('7', input.peek());
        input.consume();
        assertEquals(5, input.poll());
        assertEquals(2, input.poll());
        assertEquals('\b', input.poll());
        input.press(Phone.SOFT1);
        input.press(Phone.SOFT2);
        input.clear();
        assertFalse(input.hasPending());
        input.consume();
        assertFalse(input.hasPending());
    }

    @Test
    public void multiTapCyclesTheSameKeyAndAppendsAnother() {
        // Repeats of one key cycle its letters: '2' twice gives B, and '7' five times wraps round
        // to P. '0' appends a space, '1' adds nothing, and DOWN leaves the text unchanged.
        assertEquals("B", tap("", '2', '2'));
        assertEquals("BD", tap("B", '3'));
        assertEquals("BP", tap("B", '7', '7', '7', '7', '7'));
        assertEquals("A B", tap("A", '0', '2', '2'));
        assertEquals("A", tap("A", '1'));
        input.press(Phone.DOWN);
        assertEquals("A", input.editText("A", 4));
    }

    @Test
    public void multiTapStopsAtTheLengthButStillCycles() {
        // At 4 characters a different key appends nothing, but a repeat still cycles the last
        // letter, turning D into E.
        assertEquals("ABCD", tap("ABC", '3'));
        assertEquals("ABCE", tap("ABCD", '3'));
        assertEquals("ABCE", tap("ABCE", '4'));
    }

    @Test
    public void theSameKeyAfterASecondAppends() throws InterruptedException {
        String text = tap("", '2');
        // A pause of over a second ends the cycle, so the next '2' appends a second A.
        Thread.sleep(1100);
        assertEquals("AA", tap(text, '2'));
        assertEquals("W", tap("", '9', '9', '9', '9', '9'));
    }
}
