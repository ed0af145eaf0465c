/*
 * Holds the display size and turns key codes into characters through a shared key mapper.
 */
package unnamed;

public final class ScreenSize {
    public static KeyMap charset = new KeyMapper();
    public static int width = 176;
    public static int height = 204;

    public static final char charAt(int keyCode) {
        return charset.mapKey(keyCode);
    }
}
