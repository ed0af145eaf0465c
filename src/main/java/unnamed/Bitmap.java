/*
 * Holds one image and gives its size and a Graphics for drawing into it; it is built from a blank
 * filled image made by the resource cache or from decoded image bytes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Bitmap
{
    public Image image;

    public static final Bitmap fromSheet(int sheetWidth, int sheetHeight, int flags)
    {
        return new Bitmap(ResourceCache.getInstance().createFilledImage(sheetWidth, sheetHeight, flags));
    }

    /**
     * length bytes are decoded starting at offset within data.
     */
    public static final Bitmap fromBytes(byte[] data, int offset, int length)
    {
        return new Bitmap(Image.createImage(data, offset, length));
    }

    public Bitmap(Image img)
    {
        this.image = img;
    }

    public final Graphics getGraphics()
    {
        return image.getGraphics();
    }

    public final int getHeight()
    {
        return image.getHeight();
    }

    public final int getWidth()
    {
        return image.getWidth();
    }
}
