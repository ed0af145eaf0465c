/*
 * Sizes derived from the screen: a fifteenth of its width, a fiftieth of its height, and its
 * height less 45.
 */
package unnamed;

public final class Layout
{
    public static final byte cellWidth = (byte) (GameConstants.width / 15);

    public static final byte cellHeight = (byte)(GameConstants.height / 50);

    public static final int bottomLimit = GameConstants.height - 45;
}
