/*
 * A Graphics that draws nothing and only counts: each drawString adds one to strings, and
 * drawImage adds one to countedImages only when it is passed the very Image stored in counted. A
 * test sets counted, paints a screen into this object and then reads both counts.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Test helper: a Graphics that draws nothing and counts the strings, and the draws of one image,
 * that a paint asks for.
 */
public final class CountingGraphics extends Graphics {

    public int strings;
    public Image counted;
    public int countedImages;

    public void drawString(String text, int x, int y, int anchor) {
        strings++;
    }

    public void drawImage(Image image, int x, int y, int anchor) {
        // The comparison is by reference, so another Image with the same pixels is not counted.
        if (image == counted) {
            countedImages++;
        }
    }

    public void drawRegion(Image image, int sx, int sy, int w, int h, int transform, int x, int y,
            int anchor) {
    }

    public void setClip(int x, int y, int w, int h) {
    }

    public void clipRect(int x, int y, int w, int h) {
    }

    public void translate(int x, int y) {
    }

    public void setColor(int color) {
    }

    public void setFont(Font font) {
    }

    public void fillRect(int x, int y, int w, int h) {
    }

    public void drawRect(int x, int y, int w, int h) {
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
    }
}
