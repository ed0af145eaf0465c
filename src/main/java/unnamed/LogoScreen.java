/*
 * Plays an intro that centres a logo, draws a grid of 6 by 4 pixel cells into an off-screen
 * buffer, reveals the logo cell by cell in a scattered order, then shows it whole and stops. setup
 * must run first, since it builds the buffer, loads the image and sizes the cell table. runLoop
 * repaints about every 60 ms, and each paint call advances one step of the current phase, with
 * phase and step kept across calls.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class LogoScreen extends Navigator implements CommandListener {

    private boolean running = true;
    /**
     * 0 draws vertical grid lines, 1 horizontal ones, 2 reveals cells, 3 paints the finished logo,
     * 4 ends runLoop.
     */
    public int phase = 0;
    public Bitmap buffer;
    public Graphics bufferGraphics;
    public Bitmap logoImage;
    public int step = 0;
    public int cursorX = 5;
    public int cursorY = 5;
    public int cursorDir = 5;
    public int cursorOffset = 0;
    public int originX;
    public int originY;
    public int columns;
    public int rows;
    public Random random;
    public boolean[] revealedCells;
    public int lastIndex;
    public int revealed;
    public int cellCount;
    private KeyInput input = new KeyInput(KeyInput.DEFAULT_MODE);

    public LogoScreen(GameBase midlet) {}

    public final void setup() {
        this.originX = 4;
        this.originY = 20;
        this.lastIndex = 0;
        this.revealed = 0;
        this.buffer = Bitmap.fromSheet(ScreenSize.width, ScreenSize.height, 0);
        this.bufferGraphics = this.buffer.getGraphics();
        this.logoImage = ResourceCache.getInstance().getResourceData("logo.png");
        // The extra 1 covers a partial cell: a 62-pixel-wide logo gives 62 / 6 = 10, so 11
        // columns.
        this.columns = 1 + this.logoImage.getWidth() / 6;
        this.rows = 1 + this.logoImage.getHeight() / 4;
        this.cellCount = this.columns * this.rows;
        this.revealedCells = new boolean[this.cellCount];
        this.random = new Random();

        for (int i = 0; i < this.cellCount; ++i) {
            this.revealedCells[i] = false;
        }

        this.originX = (ScreenSize.width - this.logoImage.getWidth()) / 2;
        this.originY = (ScreenSize.height - this.logoImage.getHeight()) / 2;
        this.bufferGraphics.setColor(-16777216);
        this.bufferGraphics.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
        // This colour stays set on bufferGraphics for the grid lines of phases 0 and 1.
        this.bufferGraphics.setColor(-6270976);
        this.phase = 0;
    }

    public final void paint(Graphics g) {
        int x;
        int y;
        if (this.phase == 0) {
            // Draws columns - 1 lines, one per frame; the frame that reaches the limit only
            // changes phase and paints nothing.
            if (this.step >= this.columns - 1) {
                this.step = 0;
                ++this.phase;
                return;
            }

            x = this.originX + this.step * 6 + 3;
            this.bufferGraphics.drawLine(x, this.originY, x, this.originY + this.logoImage.getHeight() - 1);
            g.drawImage(this.buffer.image, 0, 0, 0);
            ++this.step;
        } else if (this.phase == 1) {
            if (this.step >= this.rows - 1) {
                this.step = 0;
                ++this.phase;
                return;
            }

            // step << 2 is step * 4, so each line sits 2 pixels into its 4-pixel row.
            y = this.originY + (this.step << 2) + 2;
            this.bufferGraphics.drawLine(this.originX, y, this.originX + this.logoImage.getWidth() - 1, y);
            g.drawImage(this.buffer.image, 0, 0, 0);
            ++this.step;
        } else if (this.phase == 2) {
            int i = this.nextCell();
            // Once nextCell reports no more cells, the whole logo is painted directly, covering
            // any cell still hidden in the buffer.
            if (i == -1) {
                g.setColor(-16777216);
                g.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
                g.drawImage(this.logoImage.image, this.originX, this.originY, 0);
                ++this.phase;
                return;
            }
            int locX;
            int locY;
            int j;
            locX = 0;
            locY = 0;
            j = 0;

            // i only advances while j < 5, so a frame reveals at most five new cells; later passes
            // redraw the last one.
            while(i != -1 && j < 10) {
                // With 11 columns, i = 25 is column 3, row 2, so the cell's corner is originX +
                // 18, originY + 8.
                locX = i % this.columns * 6 + this.originX;
                locY = (i / this.columns << 2) + this.originY;
                // Clipping to one cell copies only that part of the full logo draw into the
                // buffer.
                this.bufferGraphics.setClip(locX, locY, 6, 4);
                this.bufferGraphics.drawImage(this.logoImage.image, this.originX, this.originY, 0);
                ++j;
                if(j < 5) {
                    i = this.nextCell();
                }
            }

            g.drawImage(this.buffer.image, 0, 0, 0);
            this.cursorDir = 5;
            ++this.step;
            // step is incremented first, so the first reveal frame has step 1 and starts from the
            // right edge.
            if(this.step % 2 < 1) {
                this.cursorDir = 5;
                this.cursorX = 0;
            } else {
                this.cursorDir = -5;
                this.cursorX = ScreenSize.width - 1;
            }

            // These lines go to g only, so the next frame's buffer copy erases them.
            g.setColor(-32704);
            g.drawLine(this.cursorX + this.cursorDir, this.cursorY - this.cursorOffset, locX, locY);
            g.setColor(-4171264);
            g.drawLine(this.cursorX, this.cursorY, locX, locY);
            g.setColor(-32768);
            g.drawLine(this.cursorX, this.cursorY + 5, locX, locY);

        } else if (this.phase == 3) {
            g.setColor(-16777216);
            g.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
            g.drawImage(this.logoImage.image, this.originX, this.originY, 0);
            Font fFont;
            g.setFont(fFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
            g.setColor(-32768);
            g.drawString("", (ScreenSize.width - fFont.stringWidth("")) / 2, ScreenSize.height - 20, 0);
            ++this.phase;
        } else if (this.phase == 4) {
            this.running = false;
        }
    }

    public final void commandAction(Command c, Displayable d) {
    }

    public final int nextCell() {
        // Stopping one short of cellCount leaves the probe below a free cell in 0..cellCount-2,
        // the only range it visits.
        if (this.revealed >= this.cellCount - 1)
            return -1;

        // jump ahead pseudo-randomly, then probe for the next unrevealed cell
        int idx = this.lastIndex + 300 + this.random.nextInt() % 300;

        // nextInt() may be negative, so the jump is 1 to 599. With cellCount 100, lastIndex 40 and
        // remainder -50, idx is 290, then 90, and probing starts at 91.
        while(idx >= this.cellCount) {
            idx -= this.cellCount;
        }

        boolean checked = true;

        while(checked) {
            ++idx;
            if(idx >= this.cellCount - 1) {
                idx = 0;
            }

            checked = this.revealedCells[idx];
        }

        this.revealedCells[idx] = true;
        ++this.revealed;
        this.lastIndex = idx;
        return idx;

    }

    public final void onKeyPressed(int keyCode) {
        this.input.press(keyCode);
        // A poll result of 1 skips to phase 3, which draws the final frame and then ends the loop.
        switch(this.input.poll()) {
            case 1:
                this.phase = 3;
            default:
                break;
        }
    }


    public final void runLoop() {
        try {
            while(this.running) {
                repaintIfVisible();
                // serviceRepaints makes the queued paint step finish before the sleep.
                Navigator.controller.serviceRepaints();
                Thread.sleep(60L);
            }
        } catch (InterruptedException interrupted) {
            return;
        }
    }

}
