/*
 * Draws text either with a platform Font or with per-character glyphs cut from one image, picked
 * by which constructor ran. Glyph text is looked up through charIndex into the glyph table, which
 * a subclass fills in afterLoad. drawWrapped splits text on newlines, then on spaces to fit a
 * width, and draws each line through drawAligned, which sends it to the system-font or glyph path.
 * The glyphCounter and highlightFrom fields let one glyph, or a leading run of glyphs, be drawn
 * enabled across all lines of a wrapped block.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class BitmapFont
{
    /**
     * Glyph-row height for image fonts; for system fonts it is the Font height.
     */
    public int height;

    private Glyph[] glyphs;
    public Bitmap glyphImage;
    private String imageName;
    public int lineHeight;
    private int spaceWidth;
    private boolean usesSystemFont;

    public Font font;
    public int color;

    /**
     * Glyph position to highlight, or -1 to draw every glyph enabled.
     */
    private int highlightFrom;
    /**
     * Counts glyphs drawn since the last drawWrapped call, so highlighting spans line breaks.
     */
    private int glyphCounter;

    public boolean highlightUpTo;
    public boolean countLines;
    public int boxX;
    public int boxY;
    public int boxWidth;
    public int boxHeight;
    public boolean boxSet;

    public BitmapFont(String name, String imageName, int height, int format)
    {
        this.highlightFrom = -1;
        this.usesSystemFont = false;
        this.glyphCounter = 0;
        this.highlightUpTo = false;
        this.countLines = false;
        this.boxX = 0;
        this.boxY = 0;
        this.boxWidth = ScreenSize.width;
        this.boxHeight = ScreenSize.height;
        this.boxSet = false;
        this.imageName = imageName;
        this.height = height;

        loadImage();
    }

    /**
     * correction is added to the Font height to give the line pitch; the public constructor passes
     * 1.
     */
    private void initFont(Font font, int color, int correction)
    {
        this.font = font;
        this.color = color;
        this.lineHeight = font.getHeight() + correction;
        this.usesSystemFont = true;
        this.height = font.getHeight();
        this.spaceWidth = stringWidth(" ");
    }

    public BitmapFont(Font font, int color)
    {
        this.highlightFrom = -1;
        this.usesSystemFont = false;
        this.glyphCounter = 0;
        this.highlightUpTo = false;
        this.countLines = false;
        this.boxX = 0;
        this.boxY = 0;
        this.boxWidth = ScreenSize.width;
        this.boxHeight = ScreenSize.height;
        this.boxSet = false;
        this.initFont(font, color, 1);
    }

    /**
     * afterLoad must run before the space is measured, because spaceWidth comes from the space
     * glyph that the subclass sets there.
     */
    public final void loadImage()
    {
        this.lineHeight = this.height;
        this.glyphs = new Glyph[0xFF];
        this.glyphImage = ResourceCache.getInstance().getResourceData(this.imageName);
        afterLoad();
        this.spaceWidth = stringWidth(" ");
    }

    public final void setGlyph(int index, int x, int y, int width)
    {
        this.glyphs[index] = new Glyph(this, x, y, width);
    }

    /**
     * Each row is {character, x, y, width} within the glyph image.
     */
    public final void setGlyphs(int[][] rows)
    {
        for (int i = 0; i < rows.length; ++i)
        {
            setGlyph(charIndex((char) rows[i][0]), rows[i][1], rows[i][2], rows[i][3]);
        }
    }

    /**
     * Rows here are {character, x, width}, and every glyph shares baseY.
     */
    public final void setGlyphsRow(int[][] array, int baseY)
    {
        for (int i = 0; i < array.length; ++i)
        {
            setGlyph(charIndex((char) array[i][0]), array[i][1], baseY, array[i][2]);
        }
    }

    /**
     * Maps a character to its glyph slot: two characters get fixed slots, and any other uses its
     * low byte shifted by 128, so 'A' (65) lands in slot 193.
     */
    public static final int charIndex(char c)
    {
        if (c == 8364)
        {
            return 96;
        }
        if (c == 172)
        {
            return 104;
        }
        return (byte) c + 128;
    }

    /**
     * For glyph fonts this sums glyph widths; a character without a glyph throws inside the loop
     * and adds nothing.
     */
    public final int stringWidth(String text)
    {
        if (this.usesSystemFont)
        {
            return this.font.stringWidth(text);
        }

        int totalWidth = 0;

        for (int i = 0; i < text.length(); ++i)
        {
            try
            {
                totalWidth += this.glyphs[charIndex(text.charAt(i))].advance;
            }
            catch (Exception _ex)
            {
            }
        }

        return totalWidth;
    }

    /**
     * Alignment 0 means no alignment; the system path then returns x, and the glyph path returns
     * the pen position after the last glyph.
     */
    public final int drawText(String text, Graphics graphics, int x, int y)
    {
        return drawAligned(text, graphics, x, y, 0, 0);
    }

    /**
     * alignMode 1 justifies (glyph fonts only), 2 centres and 3 right-aligns within width; a null
     * Graphics draws nothing and returns -1.
     */
    public final int drawAligned(String text, Graphics graphics, int x, int y, int width, int alignMode)
    {
        if (graphics == null)
        {
            return -1;
        }

        return (this.usesSystemFont) ? drawSystemText(text, graphics, x, y, width, alignMode)
                                     : drawGlyphText(text, graphics, x, y, width, alignMode);
    }

    /**
     * Returns the right edge of the drawn text for modes 2 and 3, and x plus width otherwise.
     */
    private int drawSystemText(String text, Graphics graphics, int x, int y, int width, int alignMode)
    {
        int startX = x;
        final int textWidth;

        switch (alignMode)
        {
            case 2:
                textWidth = stringWidth(text);
                startX = x + (width - textWidth) / 2;
                break;
            case 3:
                textWidth = stringWidth(text);
                startX = x + (width - textWidth);
                break;
            default:
                textWidth = width;
                startX = x;
                break;
        }

        graphics.setFont(this.font);
        graphics.setColor(this.color);
        // y is the top of the text.
        graphics.drawString(text, startX, y, Graphics.TOP | Graphics.LEFT);
        return textWidth + startX;
    }

    private int drawGlyphText(String text, Graphics graphics, int x, int y, int width, int alignMode)
    {
        final int startX;
        long spacing = 0L;
        int totalWidth;

        // Justify spreads the leftover width over the gaps between characters in thousandths of a
        // pixel: width 100, measured 70, 4 characters gives 30000/3 = 10000.
        if (alignMode == 1 && text.length() > 1)
        {
            startX = x;

            if ((totalWidth = stringWidth(text)) < width)
            {
                spacing = (width - totalWidth) * 1000 / (text.length() - 1);
            }
        }
        else if (alignMode == 2)
        {
            startX = x + (width - stringWidth(text)) / 2;
        }
        else if (alignMode == 3)
        {
            startX = x + (width - stringWidth(text));
        }
        else
        {
            startX = x;

        }

        int currentX = startX;
        long fixAccum = spacing;
        boolean enabled = this.highlightFrom == -1;

        for (int i = 0; i < text.length(); ++i)
        {
            try
            {
                if (this.highlightFrom != -1)
                {

                    if (this.highlightUpTo)
                    {
                        // Leading-run mode: every glyph up to and including highlightFrom is
                        // enabled.
                        enabled = this.glyphCounter <= this.highlightFrom;
                    }
                    else
                    {
                        enabled = this.glyphCounter == this.highlightFrom;
                    }
                }

                // A character with no glyph throws here and is skipped without advancing x or the
                // counter.
                currentX = this.glyphs[charIndex(text.charAt(i))].draw(graphics, currentX, y, enabled);
                ++this.glyphCounter;
                // The pen moves by the accumulator in whole pixels, and the accumulator then keeps
                // the leftover fraction and gains another spacing step.
                currentX += (int) (fixAccum / 1000L);
                fixAccum = fixAccum % 1000L + spacing;
            }
            catch (Exception ignored)
            {
            }
        }

        return currentX;
    }

    /**
     * When cachedLines is non-empty its lines are reused and text is not wrapped again; an empty
     * vector is filled here, so a caller can keep it for later calls.
     */
    public final int drawWrapped(String text, Graphics graphics, boolean isHeader, int x, int y, int width, int height,
                                 int alignMode, Vector cachedLines)
    {
        int lineCount = 1;
        this.glyphCounter = 0;
        Vector vector = null;
        boolean wasCached = false;
        Vector lines;

        if (cachedLines == null)
        {
            vector = new Vector(16);
            lines = vector;
        }
        else
        {
            vector = cachedLines;
            lines = vector;

            if (vector.size() > 0)
            {
                wasCached = true;
            }
        }

        if (!wasCached)
        {
            final TokenSplitter tokenizer = new TokenSplitter(text, '\n');

            while (tokenizer.hasMore())
            {
                wrapLine(lines, tokenizer.next(), width);
            }
        }

        int currentY = y;

        if (isHeader)
        {
            // Header mode centres the block vertically in height: 3 lines of 12 in a 64 box start
            // (64 - 36) / 2 = 14 below y.
            currentY = y + (height - lines.size() * this.lineHeight) / 2;
        }

        int currentAlign = alignMode;
        final Enumeration iterator = lines.elements();

        while (iterator.hasMoreElements())
        {
            // The last line of a justified block is drawn left-aligned.
            if (lineCount == lines.size() && currentAlign == 1)
            {
                currentAlign = 0;
            }

            drawAligned((String) iterator.nextElement(), graphics, x, currentY, width, currentAlign);
            ++lineCount;
            currentY += this.lineHeight;
        }

        // lineCount starts at 1, so in count mode the result is the number of lines plus one;
        // otherwise it is the y below the last line.
        return this.countLines ? lineCount : currentY;
    }

    /**
     * Every word is charged its width plus one space: with maxWidth 106, space 3 and words 50, 40,
     * 30 the sums are 53, 96, then 129, so the third word starts a new line at width 30.
     */
    private void wrapLine(Vector lines, String line, int maxWidth)
    {
        int visibleWidth = 0;
        boolean atLineStart = true;
        StringBuffer currentLine = new StringBuffer();
        for (TokenSplitter wordTokens = new TokenSplitter(line, ' '); wordTokens.hasMore(); )
        {
            String word = wordTokens.next();
            int wordWidth = stringWidth(word);
            visibleWidth += this.spaceWidth + wordWidth;

            if (visibleWidth > maxWidth && !atLineStart)
            {
                lines.addElement(currentLine.toString());
                currentLine = new StringBuffer(word);
                visibleWidth = wordWidth;
                continue;
            }

            if (!atLineStart)
            {
                currentLine.append(" ");
            }

            currentLine.append(word);
            atLineStart = false;
        }

        // The line still being built is always added, so an empty input line yields one empty
        // line.
        lines.addElement(currentLine.toString());

    }

    public final int drawBlock(String text, Graphics graphics, int x, int y, int width, int alignMode)
    {
        return drawWrapped(text, graphics, false, x, y, width, 0, alignMode, null);
    }

    /**
     * Stores the box and sets boxSet; each glyph drawn afterwards restores this box as the clip.
     */
    public final void setBox(int x, int y, int width, int height)
    {
        this.boxX = x;
        this.boxY = y;
        this.boxWidth = width;
        this.boxHeight = height;
        this.boxSet = true;
    }

    /**
     * Hook for image-font subclasses to register glyphs once the glyph image is loaded.
     */
    public void afterLoad()
    {
    }
}
