/*
 * Checks the bitmap font against the graphics of a 176 by 204 image: glyph widths, placement in a
 * box, wrapping into blocks, and the pixels a justified line leaves. The device is booted and the
 * game started and stopped once, so every test shares the same font and graphics; a test that sets
 * the font's countLines clears it again before it ends.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class BitmapFontTest {

    private static Graphics graphics;
    private static BitmapFont small;

    @BeforeClass
    public static void boot() throws Exception {
        Phone.boot();
        Phone.startStopped();
        // An off-screen image gives the drawing calls a real Graphics without going through the
        // device display.
        graphics = Image.createImage(176, 204).getGraphics();
        small = new SmallFont();
    }

    @Test
    public void glyphWidthsAddUpAndUnknownCharactersAddNothing() {
        // The sums take A as 7 pixels, b as 5 and the full stop as 3; the second line shows that
        // '#' adds nothing to the width.
        assertEquals(7 + 5 + 3, small.stringWidth("Ab."));
        assertEquals(7 + 5 + 3, small.stringWidth("A#b."));
        // The expected indices are not the character codes of 'A' (65) or the euro sign (8364), so
        // charIndex maps characters through its own table.
        assertEquals(193, BitmapFont.charIndex('A'));
        assertEquals(96, BitmapFont.charIndex('\u20ac'));
    }

    @Test
    public void textIsPlacedLeftCentredOrRight() {
        int width = small.stringWidth("Play");
        // drawText returns the x just past the text, here 10 plus its width.
        assertEquals(10 + width, small.drawText("Play", graphics, 10, 0));
        // Alignment 2 centres in a box of 100 starting at x 10, so the text begins at 10 + (100 -
        // width) / 2 and the return adds the width; alignment 3 ends the text at 10 + 100 = 110.
        assertEquals(10 + (100 - width) / 2 + width, small.drawAligned("Play", graphics, 10, 0, 100, 2));
        assertEquals(110, small.drawAligned("Play", graphics, 10, 0, 100, 3));
        // With a null Graphics, drawAligned returns -1 instead of a position.
        assertEquals(-1, small.drawAligned("Play", null, 10, 0, 100, 2));
        // A font built on a system Font must place text by the same rules as the bitmap one.
        BitmapFont system = new BitmapFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM), 0);
        int systemWidth = system.stringWidth("Play");
        assertEquals(110, system.drawAligned("Play", graphics, 10, 0, 100, 3));
        assertEquals(10 + (100 - systemWidth) / 2 + systemWidth, system.drawAligned("Play", graphics, 10, 0, 100, 2));
    }

    @Test
    public void blocksWrapOnSpacesAndNewlines() {
        int line = small.lineHeight;
        assertEquals(20 + line, small.drawBlock("abc abc", graphics, 0, 20, 100, 0));
        int word = small.stringWidth("abc");
        // fitsTwo is room for exactly two words, each followed by a space, so the third word has
        // to wrap.
        int fitsTwo = 2 * (word + small.stringWidth(" "));
        assertEquals(20 + 2 * line, small.drawBlock("abc abc abc", graphics, 0, 20, fitsTwo, 0));
        assertEquals(20 + 3 * line, small.drawBlock("abc\n\nabc", graphics, 0, 20, 100, 2));
        // With countLines set, drawBlock returns a count of lines instead of a y.
        small.countLines = true;
        assertEquals(3, small.drawBlock("abc abc abc", graphics, 0, 20, fitsTwo, 0));
        small.countLines = false;
    }

    @Test
    public void aJustifiedLineEndsAtTheRightOfItsBox() {
        Image image = Image.createImage(176, 20);
        // Alignment 1 is checked by its pixels: the text is spread over a box 30 pixels wider than
        // the text, so at row 8 the box's last column must differ from column 175, while every
        // column from width to 175 matches column 175.
        int width = small.stringWidth("abcd") + 30;
        small.drawAligned("abcd", image.getGraphics(), 0, 5, width, 1);
        int[] row = new int[176];
        image.getRGB(row, 0, 176, 0, 8, 176, 1);
        assertNotEquals(row[175], row[width - 1]);
        for (int x = width; x < 176; x++) {
            assertEquals(row[175], row[x]);
        }
    }
}
