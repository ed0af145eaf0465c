/*
 * Sizes derived from the screen: a fifteenth of its width, a fiftieth of its height, and its
 * height less 45.
 */
package unnamed;

public final class Layout
{
    public static final byte cellWidth = (byte) (ScreenSize.width / 15);

    public static final byte cellHeight = (byte)(ScreenSize.height / 50);

    public static final int bottomLimit = ScreenSize.height - 45;
}
