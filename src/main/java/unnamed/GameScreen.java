/*
 * Shows one of several scrolling text pages, or the high-score table with name entry, depending on
 * mode. Each show method sets the styles, text lines, item types and spacings, resets the cached
 * positions and only then sets ready, so paint draws Loading until setup ends. For text pages,
 * item tops are worked out lazily from the item above and shifted by scrollOffset. Key events
 * change that offset directly, or set keyHeld and wake runScrollLoop, which scrolls one pixel per
 * tick on the midlet's thread and pauses when idle. Keys 0 to 2 end the loop; records mode instead
 * edits the pending name or scrolls the table.
 */
package unnamed;

import com.veldator.alexander.AlexanderMIDlet;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameScreen extends Navigator {

    private AlexanderMIDlet midlet;
    private KeyInput keys;
    private boolean running = true;
    private boolean keyHeld = false;
    private boolean locked = false;
    /**
     * Pixels added to scrollOffset on each runScrollLoop tick; a positive value moves the content
     * down.
     */
    private int scrollDirection = -1;
    /**
     * Milliseconds between runScrollLoop ticks: 20 ms gives about 50 pixels a second.
     */
    private int scrollDelay = 20;
    /**
     * Bottom of the last item plus 30 in unscrolled coordinates; -1 until computeMaxScroll runs.
     */
    private int maxScroll = -1;
    private BitmapFont bodyStyle;
    private BitmapFont frameStyle;
    private int bodyGap;
    private int frameGap;
    private int imageX = 29;
    private int startY = 140;
    /**
     * Added to every cached item top when drawing; it stays between 180 minus maxScroll and 0.
     */
    private int scrollOffset;
    private int firstVisible = 0;
    private int lastVisible = 0;
    private String[] lines;
    private int[] itemTypes;
    private int[] spacings;
    /**
     * Unscrolled top of each item; -1 means not yet known. Only entry 0 is set up front.
     */
    private int[] positions;
    private Bitmap[] images;
    private boolean ready = false;
    /**
     * 2 selects the records table in paint and onKeyPressed; every other value is a text page.
     */
    private byte mode;
    private HighScoreTable records;

    private ScoreEntry pendingEntry;
    private int recordIndex;
    /**
     * Rank of the first table row shown, kept between 0 and the last start that still fills seven
     * rows.
     */
    private int topRow = 0;
    private boolean enteringName;
    private String nameInput;
    public BitmapFont recordStyle;
    public BitmapFont rankStyle;
    public BitmapFont nameStyle;
    public BitmapFont titleStyle;

    /**
     * In locked mode keyHeld starts true with direction -1, so runScrollLoop scrolls upward from
     * the first tick, and key releases and repeats are ignored.
     */
    public GameScreen(AlexanderMIDlet midlet, boolean locked) {
        this.keys = new KeyInput(KeyInput.MENU_KEYS);
        this.midlet = midlet;
        this.keyHeld = locked;
        this.locked = locked;
        if (locked) {
            this.scrollDelay = 20;
            this.scrollDirection = -1;
        }

    }

    /**
     * Loads the stored table before refreshRecords, because refreshRecords asks it whether the
     * pending entry qualifies.
     */
    public final void showRecords(ScoreEntry entry) {
        this.mode = 2;
        this.records = new HighScoreTable();
        this.records.load();
        this.pendingEntry = entry;
        this.rankStyle = new BitmapFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), 16777113);
        this.recordStyle = new BitmapFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), 16777113);
        this.nameStyle = new BitmapFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), 16777113);
        this.titleStyle = new BitmapFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM), 16777113);
        this.refreshRecords();
        this.titleStyle = new HudOverlay();
        this.ready = true;
    }

    public final void leaveRecords() {
        this.ready = false;
        if (this.midlet.state == 17) {
            this.midlet.setState(1);
        } else {
            this.midlet.setState(1);
        }

    }

    /**
     * A null pending entry leaves enteringName as it was. Otherwise the view opens about four rows
     * above the new entry's slot: with 10 records and slot 9, topRow becomes 5, then is capped at
     * 10 + 1 - 7 = 4 so the last seven rows fill the view.
     */
    public final void refreshRecords() {
        if (this.pendingEntry != null) {
            this.enteringName = this.records.qualifies(this.pendingEntry);
        }

        // Switches the key input to the name-entry key set whether or not a name is being entered.
        this.keys = new KeyInput(KeyInput.NAME_KEYS);
        if (this.enteringName) {
            this.recordIndex = this.records.findPosition(this.pendingEntry);
            this.topRow = this.recordIndex - 4;
            if (this.topRow > this.records.count() + 1 - 7) {
                this.topRow = this.records.count() + 1 - 7;
            }

            if (this.topRow < 0) {
                this.topRow = 0;
            }

            this.nameInput = "";
        }
    }

    public final void showCredits() {
        this.mode = 4;
        this.bodyStyle = new BitmapFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL), 16777113);
        this.frameStyle = new HudOverlay();
        this.bodyGap = 2;
        this.frameGap = 2;
        this.bodyStyle.setBox(13, 87, 148, 93);
        this.frameStyle.setBox(-8, 16, 188, 93);
        this.startY = 100;
        int[] types = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 1};
        int[] gaps = new int[]{0, 10, 15, 0, 15, 0, 15, 0, 50, 0, 0};
        this.lines = StoryText.credits;
        this.itemTypes = types;
        this.spacings = gaps;
        this.resetPositions();
        this.clearImages();
        this.ready = true;
    }

    /**
     * Stage numbers start at 1, so stage 1 reads STAGES[0].
     */
    public final void showStage(byte stage) {
        this.mode = 0;
        this.bodyStyle = new GreekBigFont();
        this.frameStyle = new HudOverlay();
        this.bodyGap = 2;
        this.frameGap = 2;
        this.bodyStyle.setBox(13, 87, 148, 93);
        this.frameStyle.setBox(12, 16, 148, 93);
        this.imageX = 16;
        this.startY = 140;
        int[] types = new int[]{1, 1,1,1,1,1,1,1,1};
        int[] gaps = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0};
        this.lines = StoryText.phaseIntros[stage - 1];
        this.itemTypes = types;
        this.spacings = gaps;
        this.resetPositions();
        this.clearImages();
        this.ready = true;
    }

    public final void showVictory(byte stage) {
        this.mode = 1;
        this.bodyStyle = new GreekBigFont();
        this.frameStyle = new HudOverlay();
        this.bodyGap = 2;
        this.frameGap = 2;
        this.bodyStyle.setBox(13, 87, 148, 93);
        this.frameStyle.setBox(12, 16, 148, 93);
        this.imageX = 16;
        this.startY = 140;
        int[] types = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1};
        int[] gaps = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0};
        this.lines = StoryText.phaseOutros[stage - 1];
        this.itemTypes = types;
        this.spacings = gaps;
        this.resetPositions();
        this.resetPositions();
        this.clearImages();
        this.ready = true;
    }

    public final void showDefeat() {
        this.mode = 5;
        this.bodyStyle = new GreekBigFont();
        this.frameStyle = new HudOverlay();
        this.bodyGap = 2;
        this.frameGap = 2;
        this.bodyStyle.setBox(13, 87, 148, 93);
        this.frameStyle.setBox(12, 16, 148, 93);
        this.imageX = 16;
        this.startY = 140;
        int[] types = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1};
        int[] gaps = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0};
        this.lines = StoryText.endingQuotes;
        this.itemTypes = types;
        this.spacings = gaps;
        this.resetPositions();
        this.clearImages();
        this.ready = true;
    }

    public final void showInstructions() {
        this.mode = 3;
        this.frameStyle = new BitmapFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM), 16777113);
        this.frameStyle = new HudOverlay();
        this.bodyStyle = new BitmapFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL), 16777113);
        this.bodyStyle.setBox(13, 87, 148, 93);
        this.frameStyle.setBox(12, 16, 148, 93);
        this.bodyGap = 2;
        this.frameGap = 2;
        this.imageX = 4;
        this.startY = 55;
        int[] types = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
        int[] gaps = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        this.lines = StoryText.instructions;
        this.itemTypes = types;
        this.spacings = gaps;
        this.resetPositions();
        this.clearImages();
        this.ready = true;
    }

    /**
     * Per-item image cache, filled on first use in drawItem for items of type 2.
     */
    private void clearImages() {
        this.images = new Bitmap[this.lines.length];

        for(int index = 0; index < this.images.length; ++index) {
            this.images[index] = null;
        }

    }

    /**
     * Needs at least one line, since entry 0 is written without a check.
     */
    private void resetPositions() {
        this.positions = new int[this.lines.length];
        this.positions[0] = this.startY;

        for(int index = 1; index < this.lines.length; ++index) {
            this.positions[index] = -1;
        }

    }

    // Lazily computes (and caches) the top position of an item from the one before it.
    private int itemY(Graphics graphics, int item) {
        if (this.positions[item] == -1) {
            this.positions[item] = this.drawItem(graphics, item - 1, this.itemY(graphics, item - 1), true) + this.spacings[item];
        }

        return this.positions[item];
    }

    // Draws one item (unless measureOnly) and returns the y just below it.
    private int drawItem(Graphics graphics, int item, int y, boolean measureOnly) {
        if (this.itemTypes[item] == 0) {
            return this.frameStyle.drawBlock(this.lines[item], measureOnly ? null : graphics, 16, y, 142, this.bodyGap);
        } else if (this.itemTypes[item] == 1) {
            return this.bodyStyle.drawBlock(this.lines[item], measureOnly ? null : graphics, 16, y, 142, this.frameGap);
        } else {
            if (this.itemTypes[item] == 2) {
                if (this.images[item] == null) {
                    this.images[item] = ResourceCache.getInstance().getResourceData(this.lines[item]);
                }

                if (!measureOnly) {
                    graphics.drawImage(this.images[item].image, this.imageX, y, 0);
                }

                return y + this.images[item].getHeight();
            } else {
                return -1;
            }
        }
    }

    /**
     * A NullPointerException raised while drawing is caught, so that frame just ends where it
     * stopped.
     */
    public final void paint(Graphics graphics) {
        try {
            if (this.ready) {
                switch (this.mode) {
                    case 2:
                        this.drawRecords(graphics);
                        break;
                    default:
                        this.drawStage(graphics);
                }
            } else {
                this.drawLoading(graphics);
            }
        } catch (NullPointerException e) {
        }

    }

    public final void drawLoading(Graphics graphics) {
        graphics.setClip(0, 0, ScreenSize.width, ScreenSize.height);
        BitmapFont renderer = new BitmapFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM), -1);
        graphics.setColor(-16777216);
        graphics.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
        renderer.drawAligned("Loading", graphics, 0, ScreenSize.height / 2, ScreenSize.width, 2);
    }

    public final void drawRecords(Graphics graphics) {
        this.midlet.drawMenuPanel(graphics);
        Navigator.setClipToScreen(graphics);
        this.midlet.cursorSprite.originX = 2;
        this.midlet.cursorSprite.originY = 180;
        this.midlet.cursorSprite.drawFrame(graphics, 0);
        Navigator.setClipToScreen(graphics);
        if (this.enteringName) {
            Navigator.setClipToScreen(graphics);
            this.midlet.cursorSprite.originX = 87;
            this.midlet.cursorSprite.originY = 180;
            this.midlet.cursorSprite.drawFrame(graphics, 2);
            Navigator.setClipToScreen(graphics);
        }

        if (this.titleStyle != null) {
            String title = "Records";
            if (this.enteringName) {
                title = "Heroes";
            }

            this.titleStyle.drawAligned(title, graphics, 0, 20, ScreenSize.width, 2);
        }

        // One extra row makes room for the pending entry while a name is being typed; at most
        // seven rows are shown.
        int total = this.records.count() + (this.enteringName ? 1 : 0);
        int rows = 7;
        if (7 > total) {
            rows = total;
        }

        int row;
        // rank counts shown rows and entryIndex counts stored entries. Once the pending row is
        // passed, entryIndex lags by one: with recordIndex 2 and topRow 0, rank 3 shows stored
        // entry 2.
        int entryIndex = this.topRow;
        int rank = this.topRow;
        int y = 59;

        // Rows are 15 pixels apart from y 59, so the seventh row sits at y 149.
        for(row = 0; row < rows; y += 15) {
            this.rankStyle.drawText("" + (rank + 1) + ".", graphics, 17, y);
            ScoreEntry entry;
            if (this.enteringName && rank == this.recordIndex) {
                this.recordStyle.drawAligned(this.pendingEntry.formatForDisplay(), graphics, 16, y, 55, 3);
                this.nameStyle.drawText(this.nameInput, graphics, 85, y);
                // The red box around the typed name is drawn from nameEnd, the x where the typed
                // text ends.
                int nameEnd = 85 + this.nameStyle.stringWidth(this.nameInput);
                graphics.setColor(-65536);
                graphics.drawRect(83, y - 2, nameEnd - 70, 12);
            } else {
                entry = this.records.getEntry(entryIndex);
                this.recordStyle.drawAligned(entry.formatForDisplay(), graphics, 16, y, 55, 3);
                this.nameStyle.drawText(entry.name, graphics, 85, y);
                ++entryIndex;
            }

            ++row;
            ++rank;
        }

        Navigator.setClipToScreen(graphics);
        if (this.enteringName) {
            if (this.nameInput.length() <= 0) {
                ;
            }
        } else {
            this.records.count();
        }

    }

    /**
     * Each case draws the page background and title and sets the text window. The clip rectangle
     * is the window, and items whose top reaches bottomY are not drawn.
     */
    public final void drawStage(Graphics graphics) {
        Navigator.setClipToScreen(graphics);
        int clipX = 0;
        int clipY = 0;
        int clipWidth = 0;
        int clipHeight = 0;
        int bottomY = 0;
        switch (this.mode) {
            case 0:
                this.midlet.drawPanel(graphics, (byte)0);
                this.midlet.cursorSprite.originX = 40;
                this.midlet.cursorSprite.originY = 180;
                this.midlet.cursorSprite.drawFrame(graphics, 1);
                clipX = 13;
                clipY = 87;
                clipWidth = 148;
                clipHeight = 93;
                bottomY = 180;
                this.frameStyle.drawAligned(" Phase " + String.valueOf(this.midlet.b_mapa), graphics, 0, 37, Metrics.textWidth, 2);
                break;
            case 1:
                this.midlet.drawPanel(graphics, (byte)1);
                this.midlet.cursorSprite.originX = 45;
                this.midlet.cursorSprite.originY = 180;
                this.midlet.cursorSprite.drawFrame(graphics, 0);
                clipX = 13;
                clipY = 87;
                clipWidth = 148;
                clipHeight = 93;
                bottomY = 180;
                this.frameStyle.drawAligned(" Victory!", graphics, 0, 37, Metrics.textWidth, 2);
                break;
            case 3:
                this.midlet.drawMenuPanel(graphics);
                this.midlet.cursorSprite.originX = 45;
                this.midlet.cursorSprite.originY = 180;
                this.midlet.cursorSprite.drawFrame(graphics, 0);
                clipX = 13;
                clipY = 52;
                clipWidth = 148;
                clipHeight = 122;
                bottomY = 174;
                Navigator.setClipToScreen(graphics);
                this.frameStyle.drawAligned("Instructions", graphics, 0, 20, Metrics.textWidth, 2);
                break;
            case 4:
                this.midlet.drawMenuPanel(graphics);
                this.midlet.cursorSprite.originX = 45;
                this.midlet.cursorSprite.originY = 180;
                this.midlet.cursorSprite.drawFrame(graphics, 0);
                clipX = 13;
                clipY = 52;
                clipWidth = 148;
                clipHeight = 122;
                bottomY = 174;
                Navigator.setClipToScreen(graphics);
                this.frameStyle.drawAligned(" Credits", graphics, 0, 20, Metrics.textWidth, 2);
                break;
            case 5:
                this.midlet.drawPanel(graphics, (byte)5);
                this.midlet.cursorSprite.originX = 40;
                this.midlet.cursorSprite.originY = 180;
                this.midlet.cursorSprite.drawFrame(graphics, 1);
                clipX = 13;
                clipY = 87;
                clipWidth = 148;
                clipHeight = 93;
                bottomY = 180;
                this.frameStyle.drawAligned(" You failed!", graphics, 0, 37, Metrics.textWidth, 2);
        }

        graphics.setClip(clipX, clipY, clipWidth, clipHeight);

        // Find the first item that reaches below the top of the text area.
        int index = 0;
        while (index < this.positions.length) {
            if (this.itemY(graphics, index) + this.scrollOffset <= clipY) {
                ++index;
                continue;
            }
            this.firstVisible = index - 1;
            if (index == 0) {
                this.firstVisible = 0;
            }
            break;
        }

        int itemTop;
        // Each drawn item's bottom, minus scrollOffset, gives the next item's unscrolled top, so
        // later frames need not measure again.
        for(int item = this.firstVisible; item < this.spacings.length && (itemTop = this.itemY(graphics, item) + this.scrollOffset) < bottomY; ++item) {
            int itemBottom = this.drawItem(graphics, item, itemTop, false);
            if (item < this.spacings.length - 1 && this.positions[item + 1] == -1) {
                this.positions[item + 1] = itemBottom + this.spacings[item + 1] - this.scrollOffset;
            }

            this.lastVisible = item;
        }

    }

    private int computeMaxScrollPlaceholderUnused() {
        return 0;
    }

    /**
     * Relies on the last item's position already being cached. isAtBottom only calls this once
     * lastVisible has reached that item.
     */
    private void computeMaxScroll() {
        int last = this.positions.length - 1;
        this.maxScroll = this.drawItem((Graphics)null, last, this.positions[last], true) + 30;
    }

    public final void onKeyPressed(int keyCode) {
        switch (this.mode) {
            case 2:
                this.handleRecordsKey(keyCode);
                break;
            default:
                this.handleStageKey(keyCode);
        }

    }

    /**
     * While a name is entered, codes up to 6 are commands: 0 or 2 stores the name, ranks, saves
     * and leaves entry mode, and 1 deletes one character. Any other key is passed to editText with
     * a limit of 10.
     */
    public final void handleRecordsKey(int keyCode) {
        this.keys.press(keyCode);
        char key;
        if (this.enteringName) {
            if ((key = this.keys.peek()) <= 6) {
                this.keys.consume();
                switch(key) {
                    case 0:
                    case 2:
                        this.pendingEntry.name = this.nameInput;
                        this.records.insertRanked(this.pendingEntry);
                        this.records.save();
                        this.enteringName = false;
                        break;
                    case 1:
                        if (this.nameInput.length() > 0) {
                            this.nameInput = this.nameInput.substring(0, this.nameInput.length() - 1);
                        }
                        break;
                    default:
                        break;
                }
            } else {
                this.nameInput = this.keys.editText(this.nameInput, 10);
            }
        } else {
            while (this.keys.hasPending()) {
                key = this.keys.poll();
                switch(key) {
                    case 0:
                    case 1:
                    case 2:
                        this.leaveRecords();
                        break;
                    case 3:
                    case 5:
                        --this.topRow;
                        break;
                    case 4:
                    case 6:
                        ++this.topRow;
                        break;
                    default:
                        break;
                }
            }

            // The upper clamp runs first, so with fewer than seven records it goes negative and
            // the lower clamp then sets topRow to 0.
            if (this.topRow > this.records.count() - 7) {
                this.topRow = this.records.count() - 7;
            }

            if (this.topRow < 0) {
                this.topRow = 0;
            }
        }

        this.repaintIfVisible();
    }

    /**
     * Reads one key and discards the rest. Keys 5 and 6 scroll by 10 pixels unless locked, and
     * keys 0 to 2 always end the page.
     */
    public final void handleStageKey(int keyCode) {
        this.keys.press(keyCode);
        char key = this.keys.poll();
        this.keys.clear();
        if (!this.locked) {
            switch(key) {
                case 5:
                    this.scrollOffset += 10;
                    // Scrolling back above the start snaps scrollOffset to 0.
                    if (this.isAtTop()) {
                        this.scrollOffset = 0;
                    }

                    this.repaintIfVisible();
                    break;
                case 6:
                    this.scrollOffset -= 10;
                    // For example, with maxScroll 400 the offset stops at -220, which places the
                    // last item's bottom plus 30 at y 180.
                    if (this.isAtBottom()) {
                        this.scrollOffset = 180 - this.maxScroll;
                    }

                    this.repaintIfVisible();
            }
        }

        if (key == 2 || key == 0 || key == 1) {
            this.running = false;
            this.keyHeld = false;
            // Clearing running and keyHeld before resuming lets the paused runScrollLoop leave
            // both of its loops.
            this.midlet.wakeThread();
        }

    }

    private boolean isAtTop() {
        return this.scrollOffset > 0;
    }

    /**
     * Returns false until the last item has been drawn, so maxScroll is never computed from an
     * uncached position.
     */
    private boolean isAtBottom() {
        if (this.lastVisible < this.positions.length - 1) {
            return false;
        }
        if (this.maxScroll == -1) {
            this.computeMaxScroll();
        }
        return this.maxScroll + this.scrollOffset <= 180;
    }

    /**
     * A repeat sets the scroll direction and wakes runScrollLoop, which then scrolls one pixel per
     * tick until onKeyReleased clears keyHeld.
     */
    public final void onKeyRepeated(int keyCode) {
        if (!this.locked && !this.keyHeld) {
            this.keys.press(keyCode);
            switch(this.keys.poll()) {
                case 5:
                    this.scrollDirection = 1;
                    break;
                case 6:
                    this.scrollDirection = -1;
            }

            this.keyHeld = true;
            this.midlet.wakeThread();
        }

    }

    public final void onKeyReleased(int keyCode) {
        if (!this.locked && this.keyHeld) {
            this.keyHeld = false;
        }

    }

    /**
     * Runs on the midlet's thread: it ticks while keyHeld is set, otherwise pauses until a key
     * event resumes it. On exit it clears ready and repaints, so Loading is shown.
     */
    public final void runScrollLoop() {
        this.repaintIfVisible();

        while(this.running) {
            while(this.keyHeld) {
                this.scrollOffset += this.scrollDirection;
                // Keeps scrollOffset between 180 minus maxScroll and 0 on every tick.
                if (this.isAtBottom()) {
                    this.scrollOffset = 180 - this.maxScroll;
                } else if (this.scrollOffset > 0) {
                    this.scrollOffset = 0;
                }
                this.repaintIfVisible();
                Navigator.controller.serviceRepaints();

                try {
                    Thread.sleep(this.scrollDelay);
                } catch (InterruptedException e) {
                }
            }

            if (this.running) {
                this.midlet.waitThread();
            }
        }

        this.ready = false;
        this.repaintIfVisible();
        Navigator.controller.serviceRepaints();
    }
}
