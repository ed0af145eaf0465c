/*
 * Captures the display width once, when the class loads, as the text width.
 */
package unnamed;

public final class Metrics {
    public static final int textWidth = ScreenSize.width;
}
