/*
 * Computes three constants once at class load from the screen size: width divided by 15, height
 * divided by 50, and height minus 45.
 */
package unnamed;

public final class GameConstants
{
    public static final byte columnCount;
    public static final byte rowCount;
    public static final int bottomLimit;
    
    static {
        columnCount = (byte)(ScreenSize.width / 15);
        rowCount = (byte)(ScreenSize.height / 50);
        bottomLimit = ScreenSize.height - 45;
    }
}
