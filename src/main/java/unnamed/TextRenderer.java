/*
 * Draws text either with a bitmap font, whose glyph table a subclass fills in afterLoad from one
 * sheet image, or with a platform Font given to the second constructor. drawAligned picks the
 * path; drawParagraph splits text on newlines, word-wraps each part to a width and draws the lines
 * one lineSpacing apart. Alignment code 1 justifies (bitmap path only), 2 centers, 3 right-aligns,
 * and any other code draws from the left.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextRenderer
{
    private Glyph[] glyphs;
    public ImageBuffer glyphImage;
    private String imageName;
    public int color;
    public int lineSpacing;
    private int spaceWidth;
    public int fontHeight;
    public int clipX;
    public int clipY;
    public int clipWidth;
    public int clipHeight;
    public boolean useClipRect;
    public Font font;
    private boolean usesSystemFont;
    /**
     * -1 shows every character; otherwise drawWithGlyphs shows only the character at this
     * charIndex, or every character up to it when highlightRange is set.
     */
    private int highlightIndex;
    private int charIndex;
    public boolean highlightRange;
    public boolean returnLineCount;
    
    public TextRenderer(final String s, final String imageName, final int fontHeight, final int l) {
        this.clipX = 0;
        this.clipY = 0;
        this.clipWidth = ScreenSize.width;
        this.clipHeight = ScreenSize.height;
        this.useClipRect = false;
        this.usesSystemFont = false;
        this.highlightIndex = -1;
        this.charIndex = 0;
        this.highlightRange = false;
        this.returnLineCount = false;
        
        this.imageName = imageName;
        this.fontHeight = fontHeight;
        // load calls afterLoad inside this constructor, so a subclass override runs before the
        // subclass's own field initialisers and constructor body.
        this.load();
    }
    
    private void setFont(final Font font, final int n, final int n2) {
        this.font = font;
        this.color = n;
        // The line pitch is the font height plus n2 extra pixels; the second constructor passes 1.
        this.lineSpacing = font.getHeight() + n2;
        this.usesSystemFont = true;
        this.fontHeight = font.getHeight();
        this.spaceWidth = this.stringWidth(" ");
    }
    
    public TextRenderer(final Font font, final int n) {
        this.clipX = 0;
        this.clipY = 0;
        this.clipWidth = ScreenSize.width;
        this.clipHeight = ScreenSize.height;
        this.useClipRect = false;
        this.usesSystemFont = false;
        this.highlightIndex = -1;
        this.charIndex = 0;
        this.highlightRange = false;
        this.returnLineCount = false;
        this.setFont(font, n, 1);
    }
    
    public final void load() {
        this.lineSpacing = this.fontHeight;
        this.glyphs = new Glyph[255];
        this.glyphImage = ImageLoader.getInstance().loadImage(this.imageName);
        this.afterLoad();
        // afterLoad has to set the space glyph before this, or spaceWidth comes out 0.
        this.spaceWidth = this.stringWidth(" ");
    }
    
    public final void setGlyph(final int n, final int n2, final int n3, final int n4) {
        this.glyphs[n] = new Glyph(this, n2, n3, n4);
    }
    
    public void afterLoad() {
    }
    
    public final void setGlyphs(final int[][] array, final int n) {
        for (int i = 0; i < array.length; ++i) {
            // Each row is {character, x offset, advance}; the y offset n is shared by all rows.
            this.setGlyph(charToIndex((char)array[i][0]), array[i][1], n, array[i][2]);
        }
    }
    
    // Maps a character to its glyph slot; the low byte is sign-extended and shifted by 128.
    public static final int charToIndex(final char ch) {
        // Example: 'A' (65) maps to 193, and 'é' (233, byte -23) maps to 105.
        if (ch == '€') {
            return 96;
        }
        if (ch == '¬') {
            return 104;
        }
        return (byte)ch + 128;
    }
    
    public final int stringWidth(final String s) {
        if (this.usesSystemFont) {
            return this.font.stringWidth(s);
        }
        int n = 0;
        for (int i = 0; i < s.length(); ++i) {
            try {
                n += this.glyphs[charToIndex(s.charAt(i))].advance;
            }
            catch (Exception ex) {}
        }
        return n;
    }
    
    public final int drawString(final String s, final Graphics graphics, final int n, final int n2) {
        return this.drawAligned(s, graphics, n, n2, 0, 0);
    }
    
    public final int drawAligned(final String s, final Graphics graphics, final int n, final int n2, final int n3, final int n4) {
        if (graphics == null) {
            return -1;
        }
        if (this.usesSystemFont) {
            return this.drawSingleLine(s, graphics, n, n2, n3, n4);
        }
        return this.drawWithGlyphs(s, graphics, n, n2, n3, n4);
    }
    
    /**
     * On the platform-font path, center (2) and right (3) measure the string and offset x within
     * width k. Any other code, justify included, draws at i and returns i + k, the box end, not
     * the text end. Anchor 20 is Graphics.TOP | Graphics.LEFT.
     */
    private int drawSingleLine(final String s, final Graphics graphics, final int i, final int j, final int k, final int n) {
        int width = k;
        int x = i;
        if (n == 2) {
            width = this.stringWidth(s);
            x = i + (k - width) / 2;
        }
        else if (n == 3) {
            width = this.stringWidth(s);
            x = i + (k - width);
        }
        graphics.setFont(this.font);
        graphics.setColor(this.color);
        graphics.drawString(s, x, j, 20);
        return width + x;
    }
    
    private int drawWithGlyphs(final String s, final Graphics graphics, int n, final int n2, final int n3, final int n4) {
        long n5 = 0L;
        int n6 = n;
        // Justification applies only to strings of two or more characters that are narrower than
        // n3; otherwise code 1 draws from the left.
        if (n4 == 1 && s.length() > 1) {
            final int stringWidth;
            if ((stringWidth = this.stringWidth(s)) < n3) {
                // Extra gap per character boundary, kept in thousandths to avoid losing fractions;
                // 10 spare pixels over 4 gaps gives 2500, so the gaps add 2, 3, 2, 3.
                n5 = (n3 - stringWidth) * 1000 / (s.length() - 1);
            }
        }
        else if (n4 == 2) {
            n += (n3 - this.stringWidth(s)) / 2;
            n6 = n;
        }
        else if (n4 == 3) {
            n += n3 - this.stringWidth(s);
            n6 = n;
        }
        long n7 = n5;
        boolean b = this.highlightIndex == -1;
        for (int i = 0; i < s.length(); ++i) {
            try {
                if (this.highlightIndex != -1) {
                    b = (this.highlightRange ? (this.charIndex <= this.highlightIndex) : (this.charIndex == this.highlightIndex));
                }
                // A missing glyph throws here, so that character neither counts in charIndex nor
                // gets a justification gap.
                n6 = this.glyphs[charToIndex(s.charAt(i))].draw(graphics, n6, n2, b);
                ++this.charIndex;
                n6 += (int)(n7 / 1000L);
                n7 = n7 % 1000L + n5;
            }
            catch (Exception ex) {}
        }
        return n6;
    }
    
    public final int drawParagraph(final String s, final Graphics graphics, final boolean b, final int n, int n2, final int n3, int n4, final int n5, Vector lines) {
        // charIndex restarts once per paragraph, not per line, so highlighting counts characters
        // across all lines.
        this.charIndex = 0;
        boolean b2 = false;
        // A non-empty lines vector counts as already wrapped and s is ignored; an empty one gets
        // filled, so a caller can keep it and pass it back to skip wrapping.
        if (lines == null) {
            lines = new Vector(16);
        }
        else if (lines.size() > 0) {
            b2 = true;
        }
        if (!b2) {
            final TextTokenizer textTokenizer = new TextTokenizer(s, '\n');
            while (textTokenizer.hasMoreTokens()) {
                this.wrapText(lines, textTokenizer.nextToken(), n3);
            }
        }
        if (b) {
            // Centers vertically in box height n4: 3 lines at spacing 12 in a 60-pixel box start
            // 12 pixels lower.
            n2 += (n4 - lines.size() * this.lineSpacing) / 2;
        }
        int i = 1;
        int n6 = n5;
        n4 = n2;
        final Enumeration<String> elements = (Enumeration<String>)lines.elements();
        while (elements.hasMoreElements()) {
            // Justify is switched off for the last line so it is not stretched across the width.
            if (i == lines.size() && n6 == 1) {
                n6 = 0;
            }
            this.drawAligned((String)elements.nextElement(), graphics, n, n4, n3, n6);
            ++i;
            n4 += this.lineSpacing;
        }
        // i starts at 1 and rises after each line, so this returns the line count plus one;
        // otherwise it returns the y below the last line.
        if (this.returnLineCount) {
            return i;
        }
        return n4;
    }
    
    /**
     * Greedy wrap: the running width adds a space before every word, the first one included, and
     * resets to the bare word width after a break. Example at width 50 with spaceWidth 4: words of
     * 20 and 20 reach 48 and share a line, and a third reaches 72 and starts a new line. The last
     * buffer is always added, so each part yields at least one line.
     */
    private void wrapText(final Vector vector, final String s, final int n) {
        int n2 = 0;
        boolean b = true;
        StringBuffer sb = new StringBuffer();
        final TextTokenizer textTokenizer = new TextTokenizer(s, ' ');
        while (textTokenizer.hasMoreTokens()) {
            final String nextToken = textTokenizer.nextToken();
            final int stringWidth = this.stringWidth(nextToken);
            if ((n2 += this.spaceWidth + stringWidth) > n && !b) {
                vector.addElement(sb.toString());
                // A single word wider than the line still gets its own line.
                sb = new StringBuffer(nextToken);
                n2 = stringWidth;
            }
            else {
                if (!b) {
                    sb.append(" ");
                }
                sb.append(nextToken);
                b = false;
            }
        }
        vector.addElement(sb.toString());
    }
    
    public final int drawWrapped(final String s, final Graphics graphics, final int n, final int n2, final int n3, final int n4) {
        // No vertical centering, and a fresh lines vector on every call, so wrapping is redone
        // each time.
        return this.drawParagraph(s, graphics, false, n, n2, n3, 0, n4, null);
    }
    
    public final void setClip(final int clipX, final int clipY, final int clipWidth, final int clipHeight) {
        this.clipX = clipX;
        this.clipY = clipY;
        this.clipWidth = clipWidth;
        this.clipHeight = clipHeight;
        this.useClipRect = true;
    }
}
