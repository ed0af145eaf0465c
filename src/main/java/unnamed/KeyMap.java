package unnamed;

/**
 * Turns a device key code into a game action character.
 */
public abstract class KeyMap {
    public abstract char mapKey(int keyCode);
}
