/*
 * Draws one character of a bitmap font by clipping to an advance-by-font-height cell and drawing
 * the font's shared sheet image shifted by the glyph offsets, so only that glyph's region shows at
 * the pen position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Glyph
{
    public int offsetX;
    public int offsetY;
    public int advance;
    public BitmapFont font;
    
    public Glyph(final BitmapFont font, final int offsetX, final int offsetY, final int advance) {
        this.font = font;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.advance = advance;
    }
    
    /**
     * Returns the next pen x; with visible false nothing is drawn but the pen still moves.
     */
    public final int draw(final Graphics graphics, final int x, final int y, final boolean visible) {
        if (!visible) {
            return x + this.advance;
        }
        // With boxSet the cell is intersected with the current clip instead of replacing it;
        // either way the clip is reset to the font's box afterwards, so later drawing starts from
        // that box.
        if (this.font.boxSet) {
            graphics.clipRect(x, y, this.advance, this.font.height);
        }
        else {
            graphics.setClip(x, y, this.advance, this.font.height);
        }
        graphics.drawImage(this.font.glyphImage.image, x - this.offsetX, y - this.offsetY, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(this.font.boxX, this.font.boxY, this.font.boxWidth, this.font.boxHeight);
        return x + this.advance;
    }
}
