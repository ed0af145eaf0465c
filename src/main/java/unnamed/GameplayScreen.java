package unnamed;

import com.veldator.alexander.AlexanderMIDlet;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameplayScreen extends Navigator
{
    private BitmapFont headerText;
    private BitmapFont bodyText;

    private AlexanderMIDlet midlet;
    private KeyInput input;
    private boolean running;
    private boolean locked;
    private boolean willLock;
    private int scrollDir;
    private int frameDelay;
    private int maxScroll;
    private int bodyAlign;
    private int headerAlign;
    private int imageX;
    private int contentTop;
    private int scrollOffset;

    private int firstVisible;
    private int lastVisible;

    private String[] labels;
    private int[] itemTypes;
    private int[] itemSpacing;
    private int[] itemY;
    private Bitmap[] itemImages;

    private boolean ready;
    private byte screenState;

    private HighScoreTable records;
    private ScoreEntry profile;
    private int highlightRank;
    private int scrollTopIndex;
    private boolean enteringName;
    private String nameInput;

    public BitmapFont heroNameText;
    public BitmapFont rankText;
    public BitmapFont entryText;
    public BitmapFont titleText;

    public GameplayScreen(AlexanderMIDlet midlet, boolean mode)
    {
        this.input = new KeyInput(KeyInput.MENU_KEYS);
        this.running = true;
        this.willLock = false;
        this.locked = false;
        this.scrollDir = -1;
        this.frameDelay = 20;
        this.maxScroll = -1;
        this.imageX = 29;
        this.contentTop = 140;
        this.firstVisible = 0;
        this.lastVisible = 0;
        this.ready = false;
        this.scrollTopIndex = 0;

        this.midlet = midlet;
        this.willLock = mode;
        this.locked = mode;

        if (mode)
        {
            this.frameDelay = 20;
            this.scrollDir = -1;
        }
    }

    public final void initWithProfile(ScoreEntry profile)
    {
        this.screenState = 2;
        this.records = new HighScoreTable();
        this.records.load();
        this.profile = profile;

        this.rankText      = new BitmapFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), 0x00FFFF99);
        this.heroNameText  = new BitmapFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), 0x00FFFF99);
        this.entryText     = new BitmapFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), 0x00FFFF99);
        this.titleText     = new BitmapFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM), 0x00FFFF99);

        refreshRecords();

        this.titleText = new SmallFont();

        this.ready = true;
    }

    public final void goBack()
    {
        this.ready = false;

        if (this.midlet.state == 17)
            this.midlet.setState(1);
        else
            this.midlet.setState(1);
    }

    public final void refreshRecords()
    {
        if (this.profile != null)
        {
            this.enteringName = this.records.qualifies(this.profile);
        }

        this.input = new KeyInput(KeyInput.NAME_KEYS);

        if (this.enteringName)
        {
            this.highlightRank = this.records.findPosition(this.profile);
            this.scrollTopIndex = this.highlightRank - 4;

            if (this.scrollTopIndex > this.records.count() + 1 - 7)
                this.scrollTopIndex = this.records.count() + 1 - 7;

            if (this.scrollTopIndex < 0)
                this.scrollTopIndex = 0;

            this.nameInput = "";
        }
    }

    public final void loadCredits()
    {
        this.screenState = 4;
        this.bodyText = new BitmapFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL), 0x00FFFF99);
        this.headerText = new HudOverlay();
        this.headerText = new SmallFont();

        this.headerAlign = 2;
        this.bodyAlign = 2;

        this.bodyText.setBox(AlexanderMIDlet.PANEL_OX, 86, 106, 64);
        this.headerText.setBox(-8, 16, 146, 64);

        this.contentTop = 100;

        final int[] types   = {1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 1};
        final int[] spacing = {0, 10, 15, 0, 15, 0, 15, 0, 50, 0, 0};

        this.labels = StoryText.credits;
        this.itemTypes = types;
        this.itemSpacing = spacing;

        resetItemY();
        resetImages();

        this.ready = true;
    }

    public final void loadLevel(byte level)
    {
        this.screenState = 0;
        this.bodyText = new GreekBigFont();
        this.headerText = new SmallFont();
        this.headerAlign = 2;
        this.bodyAlign = 2;
        this.bodyText.setBox(AlexanderMIDlet.PANEL_OX, 86, 106, 64);
        this.headerText.setBox(12, 16, 106, 64);
        this.imageX = 12;
        this.contentTop = 140;

        final int[] types   = {1, 1, 1, 1, 1, 1, 1, 1, 1};
        final int[] spacing = {0, 0, 0, 0, 0, 0, 0, 0, 0};

        this.labels = StoryText.phaseIntros[level - 1];
        this.itemTypes = types;
        this.itemSpacing = spacing;

        resetItemY();
        resetImages();

        this.ready = true;
    }

    public final void loadDefeat()
    {
        this.screenState = 5;

        this.bodyText = new GreekBigFont();
        this.headerText = new SmallFont();
        this.bodyText = new GreekBigFont();
        this.headerText = new HudOverlay();
        this.headerAlign = 2;
        this.bodyAlign = 2;

        this.bodyText.setBox(AlexanderMIDlet.PANEL_OX, 86, 106, 64);
        this.headerText.setBox(12, 16, 106, 64);
        this.imageX = 12;
        this.contentTop = 140;

        final int[] types   = {1, 1, 1, 1, 1, 1, 1, 1, 1};
        final int[] spacing = {0, 0, 0, 0, 0, 0, 0, 0, 0};

        this.labels = StoryText.endingQuotes;
        this.itemTypes = types;
        this.itemSpacing = spacing;

        resetItemY();
        resetImages();

        this.ready = true;
    }

    public final void loadVictory(byte level)
    {
        this.screenState = 1;
        this.bodyText = new GreekBigFont();
        this.headerText = new SmallFont();

        this.headerAlign = 2;
        this.bodyAlign = 2;

        this.bodyText.setBox(AlexanderMIDlet.PANEL_OX, 86, 106, 64);
        this.headerText.setBox(12, 16, 106, 64);
        this.imageX = 12;
        this.contentTop = 140;

        final int[] types   = {1, 1, 1, 1, 1, 1, 1, 1, 1};
        final int[] spacing = {0, 0, 0, 0, 0, 0, 0, 0, 0};

        this.labels = StoryText.phaseOutros[level - 1];
        this.itemTypes = types;
        this.itemSpacing = spacing;

        resetItemY();
        resetImages();

        this.ready = true;
    }

    public final void loadInstructions()
    {
        this.screenState = 3;
        this.headerText = new BitmapFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM), 0x00FFFF99);
        this.headerText = new SmallFont();
        this.bodyText = new BitmapFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), 0x00FFFF99);
        this.bodyText.setBox(AlexanderMIDlet.PANEL_OX, 86, 106, 64);
        this.headerText.setBox(12, 16, 106, 64);

        this.headerAlign = 2;
        this.bodyAlign = 2;
        this.imageX = 4;
        this.contentTop = 60;

        final int[] types   = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
        final int[] spacing = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

        this.labels = StoryText.instructions;
        this.itemTypes = types;
        this.itemSpacing = spacing;

        resetItemY();
        resetImages();

        this.ready = true;
    }

    private void resetImages()
    {
        this.itemImages = new Bitmap[this.labels.length];

        for (int i = 0; i < this.itemImages.length; ++i)
        {
            this.itemImages[i] = null;
        }
    }

    private void resetItemY()
    {
        this.itemY = new int[this.labels.length];
        this.itemY[0] = this.contentTop;

        for (int i = 1; i < this.labels.length; ++i)
        {
            this.itemY[i] = -1;
        }
    }

    /**
     * Draws item idx at y, or only measures it when measuring is set, and returns the y below it.
     */
    private int drawItem(Graphics graphics, int idx, int y, boolean measuring)
    {
        if (this.itemTypes[idx] == 0)
        {
            return this.headerText.drawBlock(this.labels[idx], measuring ? null : graphics, 12, y, 106, this.headerAlign);
        }
        else if (this.itemTypes[idx] == 1)
        {
            return this.bodyText.drawBlock(this.labels[idx], measuring ? null : graphics, AlexanderMIDlet.PANEL_OX, y, 106, this.bodyAlign);
        }
        else if (this.itemTypes[idx] == 2)
        {
            if (this.itemImages[idx] == null)
            {
                this.itemImages[idx] = ResourceCache.getInstance().getResourceData(this.labels[idx]);
            }

            if (!measuring)
            {
                graphics.drawImage(this.itemImages[idx].image, this.imageX, y, 0);
            }

            return y + this.itemImages[idx].getHeight();
        }

        return -1;
    }

    public final void paint(Graphics graphics)
    {
        try
        {
            if (this.ready)
            {
                switch (this.screenState)
                {
                    case 2:
                        paintRecords(graphics);
                        return;
                    default:
                        paintGame(graphics);
                        break;
                }
            }
            else
            {
                paintLoading(graphics);
            }
        }
        catch (NullPointerException e)
        {
            return;
        }
    }

    public final void paintLoading(Graphics graphics)
    {
        graphics.setClip(0, 0, ScreenSize.width, ScreenSize.height);
        final BitmapFont font = new BitmapFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM), 0xFFFFFFFF);
        graphics.setColor(0xFF000000);
        graphics.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
        font.drawAligned("Loading", graphics, 0, ScreenSize.height / 2, ScreenSize.width, 2);
    }

    public final void paintRecords(Graphics graphics)
    {
        this.midlet.drawMenuPanel(graphics);
        setClipToScreen(graphics);
        this.midlet.cursorSprite.originX = 2;
        this.midlet.cursorSprite.originY = 184;
        this.midlet.cursorSprite.drawFrame(graphics, 0);
        setClipToScreen(graphics);

        if (this.enteringName)
        {
            setClipToScreen(graphics);
            this.midlet.cursorSprite.originX = 87;
            this.midlet.cursorSprite.originY = 184;
            this.midlet.cursorSprite.drawFrame(graphics, 2);
            setClipToScreen(graphics);
        }

        if (this.titleText != null)
        {
            String title = "Records";

            if (this.enteringName)
                title = "Heroes";

            this.titleText.drawAligned(title, graphics, 0, 24, ScreenSize.width, 2);
        }

        final int effectiveRecordCount = this.records.count() + (this.enteringName ? 1 : 0);
        final int visibleCount = (7 > effectiveRecordCount) ? effectiveRecordCount : 7;
        int scrollIndex = this.scrollTopIndex;
        int i = 0;
        int y = 59;

        for (int rankIdx = this.scrollTopIndex; i < visibleCount; ++rankIdx)
        {
            this.rankText.drawText(rankIdx + 1 + ".", graphics, 17, y);

            if (this.enteringName && rankIdx == this.highlightRank)
            {
                this.heroNameText.drawAligned(this.profile.formatForDisplay(), graphics, 16, y, 55, 3);
                this.entryText.drawText(this.nameInput, graphics, 85, y);
                final int inputWidth = 85 + this.entryText.stringWidth(this.nameInput);
                graphics.setColor(0xFFFF0000);
                graphics.drawRect(83, y - 2, inputWidth - 70, 12);
            }
            else
            {
                final ScoreEntry record = this.records.getEntry(scrollIndex);
                this.heroNameText.drawAligned(record.formatForDisplay(), graphics, 16, y, 55, 3);
                this.entryText.drawText(record.name, graphics, 85, y);
                ++scrollIndex;
            }

            ++i;
            y += 15;
        }

        setClipToScreen(graphics);

        if (this.enteringName)
        {
            if (this.nameInput.length() > 0)
            {
                return;
            }
            return;
        }

        if (this.records.count() > 0)
        {
            return;
        }
    }

    public final void paintGame(Graphics graphics)
    {
        int content_x = 0;
        int content_y = 0;
        int content_w = 0;
        int content_h = 0;
        int limit_y = 0;
        setClipToScreen(graphics);

        switch (this.screenState)
        {
            default:
                break;

            case 0:
                this.midlet.drawPanel(graphics, (byte) 0);
                this.midlet.cursorSprite.originX = 40;
                this.midlet.cursorSprite.originY = 184;
                this.midlet.cursorSprite.drawFrame(graphics, 1);
                content_x = AlexanderMIDlet.PANEL_OX;
                content_y = 86;
                content_w = 106;
                content_h = 64;
                limit_y = 180;
                this.headerText.drawAligned(" Phase " + String.valueOf(this.midlet.b_mapa), graphics, 0, 21, Metrics.textWidth, 2);
                break;

            case 1:
                this.midlet.drawPanel(graphics, (byte) 1);
                this.midlet.cursorSprite.originX = 45;
                this.midlet.cursorSprite.originY = 184;
                this.midlet.cursorSprite.drawFrame(graphics, 0);
                content_x = AlexanderMIDlet.PANEL_OX;
                content_y = 86;
                content_w = 106;
                content_h = 64;
                limit_y = 180;
                this.headerText.drawAligned(" Victory!", graphics, 0, 21, Metrics.textWidth, 2);
                break;

            case 3:
                this.midlet.drawMenuPanel(graphics);
                this.midlet.cursorSprite.originX = 45;
                this.midlet.cursorSprite.originY = 184;
                this.midlet.cursorSprite.drawFrame(graphics, 0);
                content_x = AlexanderMIDlet.PANEL_OX;
                content_y = 50;
                content_w = 106;
                content_h = 98;
                limit_y = 180;
                setClipToScreen(graphics);
                this.headerText.drawAligned("Instructions", graphics, 0, 24, Metrics.textWidth, 2);
                break;

            case 4:
                this.midlet.drawMenuPanel(graphics);
                this.midlet.cursorSprite.originX = 45;
                this.midlet.cursorSprite.originY = 184;
                this.midlet.cursorSprite.drawFrame(graphics, 0);
                content_x = AlexanderMIDlet.PANEL_OX;
                content_y = 50;
                content_w = 106;
                content_h = 98;
                limit_y = 180;
                setClipToScreen(graphics);
                this.headerText.drawAligned(" Credits", graphics, 0, 24, Metrics.textWidth, 2);
                break;

            case 5:
                this.midlet.drawPanel(graphics, (byte) 5);
                this.midlet.cursorSprite.originX = 40;
                this.midlet.cursorSprite.originY = 184;
                this.midlet.cursorSprite.drawFrame(graphics, 1);
                content_x = AlexanderMIDlet.PANEL_OX;
                content_y = 86;
                content_w = 106;
                content_h = 64;
                limit_y = 180;
                this.headerText.drawAligned(" You failed!", graphics, 0, 21, Metrics.textWidth, 2);
                break;
        }

        graphics.setClip(content_x, content_y, content_w, content_h);

        int i;

        // Skip the items that lie above the visible area.
        for (i = 0; i < this.itemY.length && this.itemBottomY(graphics, i) + this.scrollOffset <= content_y; ++i)
        {
        }

        if (i < this.itemY.length)
        {
            this.firstVisible = i - 1;

            if (i == 0)
            {
                this.firstVisible = 0;
            }
        }

        for (i = this.firstVisible; i < this.itemSpacing.length; ++i)
        {
            final int pos = this.itemBottomY(graphics, i) + this.scrollOffset;

            if (pos >= limit_y)
                break;

            final int bottomY = drawItem(graphics, i, pos, false);

            if (i < this.itemSpacing.length - 1 && this.itemY[i + 1] == -1)
            {
                this.itemY[i + 1] = bottomY + this.itemSpacing[i + 1] - this.scrollOffset;
            }

            this.lastVisible = i;
        }
    }

    private int itemBottomY(Graphics graphics, int idx)
    {
        if (this.itemY[idx] == -1)
        {
            this.itemY[idx] = drawItem(graphics, idx - 1, itemBottomY(graphics, idx - 1), true) + this.itemSpacing[idx];
        }

        return this.itemY[idx];
    }

    private void computeMaxScroll()
    {
        final int last = this.itemY.length - 1;
        this.maxScroll = drawItem(null, last, this.itemY[last], true) + 30;
    }

    public final void onKeyPressed(int key)
    {
        switch (this.screenState)
        {
            case 2:
                handleKeyAction(key);
                return;
            default:
                handleNavKey(key);
                return;
        }
    }

    public final void handleKeyAction(int key)
    {
        this.input.press(key);

        if (this.enteringName)
        {
            final char code;
            if ((code = this.input.peek()) <= '\u0006')
            {
                this.input.consume();
                switch (code)
                {
                    case 0:
                    case 2:
                        this.profile.name = this.nameInput;
                        this.records.insertRanked(this.profile);
                        this.records.save();
                        this.enteringName = false;
                        break;
                    case 1:
                        if (this.nameInput.length() > 0)
                        {
                            this.nameInput = this.nameInput.substring(0, this.nameInput.length() - 1);
                        }
                        break;
                }
            }
            else
            {
                this.nameInput = this.input.editText(this.nameInput, 10);
            }
        }
        else
        {
            while (this.input.hasPending())
            {
                switch (this.input.poll())
                {
                    case 0:
                    case 1:
                    case 2:
                        this.goBack();
                        break;
                    case 3:
                    case 5:
                        --this.scrollTopIndex;
                        break;
                    case 4:
                    case 6:
                        ++this.scrollTopIndex;
                        break;
                }
            }

            if (this.scrollTopIndex > this.records.count() - 7)
                this.scrollTopIndex = this.records.count() - 7;

            if (this.scrollTopIndex < 0)
                this.scrollTopIndex = 0;
        }

        repaintIfVisible();
    }

    public final void handleNavKey(int key)
    {
        this.input.press(key);
        final char c = this.input.poll();
        this.input.clear();

        if (!this.willLock)
        {
            switch (c)
            {
                case 5:
                    this.scrollOffset = this.scrollOffset + 10;

                    if (isAtTop())
                    {
                        this.scrollOffset = 0;
                    }

                    repaintIfVisible();
                    break;
                case 6:
                    this.scrollOffset = this.scrollOffset - 10;

                    if (isAtBottom())
                    {
                        this.scrollOffset = 180 - this.maxScroll;
                    }

                    repaintIfVisible();
                    break;
            }
        }

        if (c == 2 || c == 0 || c == 1)
        {
            this.running = false;
            this.locked = false;
            this.midlet.wakeThread();
        }
    }

    private boolean isAtTop()
    {
        if (this.scrollOffset > 0)
            return true;
        else
            return false;
    }

    private boolean isAtBottom()
    {
        if (this.lastVisible < this.itemY.length - 1)
            return false;
        else if (this.maxScroll == -1)
            computeMaxScroll();

        if (this.maxScroll + this.scrollOffset <= 180)
            return true;
        else
            return false;
    }

    public final void onKeyRepeated(int key)
    {
        if (!this.willLock && !this.locked)
        {
            this.input.press(key);

            switch (this.input.poll())
            {
                case 5:
                    this.scrollDir = 1;
                    break;
                case 6:
                    this.scrollDir = -1;
                    break;
            }

            this.locked = true;
            this.midlet.wakeThread();
        }
    }

    public final void onKeyReleased(int key)
    {
        if (!this.willLock && this.locked)
        {
            this.locked = false;
        }
    }

    public final void runScrollLoop()
    {
        repaintIfVisible();

        while (this.running)
        {
            while (this.locked)
            {
                this.scrollOffset = this.scrollOffset + this.scrollDir;

                if (isAtBottom())
                    this.scrollOffset = 180 - this.maxScroll;
                else if (this.scrollOffset > 0)
                    this.scrollOffset = 0;

                repaintIfVisible();
                Navigator.controller.serviceRepaints();

                try
                {
                    Thread.sleep(this.frameDelay);
                }
                catch (InterruptedException e)
                {
                }
            }

            if (this.running)
            {
                this.midlet.waitThread();
            }
        }

        this.ready = false;
        repaintIfVisible();
        Navigator.controller.serviceRepaints();
    }
}
