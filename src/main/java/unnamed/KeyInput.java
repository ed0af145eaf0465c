package unnamed;

/**
 * Queue of key actions for one screen: press fills it on the event thread and the screen reads it.
 * A digit key is queued as its own character, any other key as ScreenSize.charAt gives it.
 */
public final class KeyInput {

    public static final int DEFAULT_MODE = 0;
    public static final int MENU_KEYS = 1;
    public static final int NAME_KEYS = 2;

    /**
     * Letters of the phone keys 0 to 9 for editText; 0 gives a space and 1 nothing.
     */
    private static final String[] LETTERS = {" ", "", "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS",
            "TUV", "WXYZ"};

    private StringBuffer queue = new StringBuffer();
    private char lastDigit = '\b';
    private long lastTapTime;

    /**
     * Every key set reads keys the same way, so mode only names the screen's use.
     */
    public KeyInput(int mode) {
    }

    public final synchronized void press(int keyCode) {
        if (keyCode >= '0' && keyCode <= '9') {
            queue.append((char) keyCode);
        } else {
            queue.append(ScreenSize.charAt(keyCode));
        }
    }

    public final synchronized boolean hasPending() {
        return queue.length() > 0;
    }

    /**
     * Takes the next action, or '\b' when the queue is empty.
     */
    public final synchronized char poll() {
        char key = peek();
        consume();
        return key;
    }

    public final synchronized char peek() {
        return queue.length() > 0 ? queue.charAt(0) : '\b';
    }

    public final synchronized void consume() {
        if (queue.length() > 0) {
            queue.deleteCharAt(0);
        }
    }

    public final synchronized void clear() {
        queue.setLength(0);
    }

    /**
     * Multi-tap entry: the same digit again within a second cycles the last letter, another digit
     * appends its first letter while text is shorter than max.
     */
    public final synchronized String editText(String text, int max) {
        char key = poll();
        if (key < '0' || key > '9' || LETTERS[key - '0'].length() == 0) {
            return text;
        }
        String letters = LETTERS[key - '0'];
        long now = System.currentTimeMillis();
        if (key == lastDigit && now - lastTapTime < 1000 && text.length() > 0) {
            int next = (letters.indexOf(text.charAt(text.length() - 1)) + 1) % letters.length();
            text = text.substring(0, text.length() - 1) + letters.charAt(next);
        } else if (text.length() < max) {
            text = text + letters.charAt(0);
        }
        lastDigit = key;
        lastTapTime = now;
        return text;
    }
}
