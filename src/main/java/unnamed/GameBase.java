package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * Base of the game's MIDlet.
 */
public abstract class GameBase extends MIDlet {
}
