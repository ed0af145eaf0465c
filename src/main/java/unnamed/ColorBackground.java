/*
 * Fills the whole screen with one solid color on every paint call; callers can change the color
 * through the public field.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ColorBackground extends Navigator
{
    public int color;
    
    public ColorBackground() {
        this.color = -16777216;
    }
    
    public final void paint(final Graphics graphics) {
        graphics.setColor(this.color);
        graphics.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
    }
}
