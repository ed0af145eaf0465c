package unnamed;

/**
 * Static constants for the game.
 */
public final class Constants {

    /**
     * Screen width, copied from {@link ScreenSize#width}.
     */
    public static final int screenWidth = ScreenSize.width;
}
