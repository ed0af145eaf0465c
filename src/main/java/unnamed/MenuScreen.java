/*
 * Runs one play session on its own loop and paints it. runLoop ticks about every 20 ms. In state 4
 * it discards input and waits for drawTransition, called from paint, to set finished, then
 * switches to state 2. In state 2 processInput feeds keys to handleKey and level.update advances
 * the GameWorld shared with the midlet. paint chooses what to draw from the same state byte and
 * shifts by -progress so world layers scroll, while HUD items add progress back to stay fixed on
 * screen. Keys reach the loop through the KeyInput queue filled by onKeyPressed, and when state
 * becomes 11 the loop ends and calls the midlet's wakeThread.
 */
package unnamed;

import com.veldator.alexander.AlexanderMIDlet;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MenuScreen extends Navigator
{
    private KeyInput input;
    private AlexanderMIDlet midlet;
    private GameWorld level;

    /**
     * Top edge of the area revealed by the slide-in; it starts at screen height and moves up until
     * it reaches -10 or less.
     */
    private int slideY;

    /**
     * Time of the last slide step; 0 means the transition has not stepped yet.
     */
    private long lastFrameTime;
    private char lastKey;
    /**
     * Set by drawTransition once the slide is over; runLoop reads it to leave state 4.
     */
    private boolean finished;

    /* Control flow state.
     *
     * 4 = level transition / slide-in
     * 2 = gameplay loop
     * 5 = win/loss message
     * 11 = done, the run loop ends
     */
    public byte state;

    /**
     * keyHeld means a direction key is down and is replayed every tick; keyReleased means a
     * release arrived and the hold ends after the current tick.
     */
    private boolean keyHeld;
    private boolean keyReleased;

    /**
     * Slide position of the previous step; each step is computed from this value, not from slideY.
     */
    public int prevSlideY;

    public MenuScreen(AlexanderMIDlet midlet_)
    {
        input = new KeyInput(KeyInput.DEFAULT_MODE);
        slideY = ScreenSize.height;
        lastFrameTime = 0L;
        finished = false;
        state = 4;
        keyHeld = false;
        keyReleased = false;
        prevSlideY = ScreenSize.height;

        midlet = midlet_;
        // Same GameWorld object as midlet.level, so updates made here act on the midlet's world in
        // place.
        level = midlet.level;

        reset();
    }

    public final void reset()
    {
        state = 4;
        slideY = ScreenSize.height;
    }

    public final void paint(Graphics g)
    {
        BitmapFont font;

        switch(state)
        {
        case 2:
            // World layers are drawn in world coordinates after shifting left by progress; later
            // layers paint over earlier ones, so effects (kinds 8 to 12) land above back rows and
            // the current player above everything.
            g.translate(-level.progress, 0);
            drawBackground(g);
            drawFloor(g);
            drawGround(g, true);
            drawActors(g);
            drawBackRows(g);
            drawEffects(g);
            drawHud(g);
            drawMarkers(g);
            level.currentPlayer.render(g);
            break;

        case 4:
            g.translate(-level.progress, 0);
            drawTransition(g);
            break;

        case 5:
            // Shows victory if the first player still has steps left, failure otherwise. Each line
            // is drawn twice, first 2 px right and 1 px down as a shadow, then in place; y is
            // height / 2 - 50, e.g. 54 on a 208 px screen.
            font = new BitmapFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM), -65536);

            if (level.players[0].stepsLeft > 0)
            {
                font.color = -16777216;
                font.drawAligned(" Victory!", g, 2, ScreenSize.height / 2 - 50 + 1, ScreenSize.width, 2);
                font.color = -65536;
                font.drawAligned(" Victory!", g, 0, ScreenSize.height / 2 - 50, ScreenSize.width, 2);
            }
            else
            {
                setClipToScreen(g);
                font.color = -16777216;
                font.drawAligned(" You failed!", g, 2, ScreenSize.height / 2 - 50 + 1, ScreenSize.width, 2);
                font.color = -65536;
                font.drawAligned(" You failed!", g, 0, ScreenSize.height / 2 - 50, ScreenSize.width, 2);
            }

            // Moving to 11 right after painting means the message is painted once and runLoop
            // stops at its next check.
            state = 11;
            break;
        }
    }

    private void drawFloor(Graphics g)
    {
        // Draws one 7x7 tile per entry, so the stone arrays must hold at least
        // LevelData.stoneCount[levelIndex] entries.
        for (int i = 0; i < LevelData.stoneCount[level.levelIndex]; i++)
        {
            g.setClip(level.stoneX[i], level.stoneY[i], 7, 7);
            // The concatenation yields the name "fase01_suelo_piedra0"; the stone's kind is passed
            // as the second argument.
            g.drawImage(midlet.getImage("fase01_suelo_piedra" + 0, level.stoneKinds[i]).image, level.stoneX[i], level.stoneY[i], 0);
        }
    }

    private void drawCounter(Graphics g)
    {
        // Adding progress cancels the paint translation, so the counter sits at screen x 145 in a
        // 30 px wide box.
        midlet.llegenda.drawAligned(String.valueOf(level.bonusTime), g, 145 + level.progress, 4, 30, 3);
    }

    private void drawBackRows(Graphics g)
    {
        // Covers two columns beyond each side of the visible range: from firstColumn - 2 up to,
        // not including, firstColumn + columnCount + 2.
        int startCol = GameConstants.columnCount + level.firstColumn + 2;
        int endCol = level.firstColumn - 2;

        // startCol is lowered by one at most three times while it is at or past length - 1, and
        // endCol is raised at most twice, which exactly undoes its -2 offset; e.g. firstColumn 0
        // gives endCol 0.
        if (startCol >= level.columns.length - 1)
            startCol = startCol - 1;
        for (int i = 0; i < 2; i++)
        {
            if (startCol >= level.columns.length - 1)
                startCol = startCol - 1;
            if (endCol < 0)
                endCol++;
        }

        for (int col = endCol; col < startCol; col++)
        {
            // Each column is a cursor that must be reset before walking it, because drawActors and
            // drawEffects walk the same columns in the same frame.
            level.columns[col].reset();
            for (int slot = 0; slot < level.columns[col].size; slot++)
            {
                level.columns[col].next().drawBase(g);
            }
        }
    }

    private void drawActors(Graphics g)
    {
        // Reads firstColumn to firstColumn + columnCount, both included. Kinds 8 to 12 are left to
        // drawEffects, which runs later and so paints them above the back rows.
        for (int col = level.firstColumn; col <= GameConstants.columnCount + level.firstColumn; col++)
        {
            level.columns[col].reset();
            for (int slot = 0; slot < level.columns[col].size; slot++)
            {
                BattleUnit actor;
                if ((actor = level.columns[col].next()) != null && (actor.type < 8 || actor.type > 12))
                {
                    // Clipping to the actor's box keeps drawByType from painting outside it.
                    g.setClip(actor.posX, actor.posY, actor.width, actor.height);
                    actor.drawByType(g);
                }
            }
        }
    }

    private void drawEffects(Graphics g)
    {
        for (int col = level.firstColumn; col <= GameConstants.columnCount + level.firstColumn; col++)
        {
            level.columns[col].reset();
            for (int slot = 0; slot < level.columns[col].size; slot++)
            {
                BattleUnit actor;
                if ((actor = level.columns[col].next()) != null && actor.type >= 8 && actor.type <= 12)
                {
                    g.setClip(actor.posX, actor.posY, actor.width, actor.height);
                    actor.drawByType(g);
                }
            }
        }
    }

    private void drawBackground(Graphics g)
    {
        // 50 px tiles: up to 51 columns from firstTile, stopping at columnsPerLevel * 50.
        for (int i = level.firstTile; i < level.firstTile + 50 + 1 && i < LevelData.columnsPerLevel[level.levelIndex] * 50; i++)
        {
            for (int y = 0; y < GameConstants.rowCount; y++)
            {
                // A NullPointerException while drawing is swallowed, so that tile is skipped and
                // the loop goes on.
                try
                {
                    g.drawImage(midlet.getImage(LevelData.BACKGROUND_IMAGES[level.levelIndex], (byte)0).image, i * 50, y * 50, 0);
                }
                catch (NullPointerException e)
                {
                }
            }

        }
    }

    private void drawGround(Graphics g, boolean useClip)
    {
        // 40 px tiles: progress 130 starts at column 3, x 120. Up to 41 columns, stopping at
        // columnsPerLevel * 40.
        int firstCol = level.progress / 40;
        for (int col = firstCol; col < firstCol + 40 + 1 && col < LevelData.columnsPerLevel[level.levelIndex] * 40; col++)
        {
            // With useClip false, as in the transition, the caller's reveal clip stays in force.
            if (useClip)
            {
                g.setClip(col * 40, GameConstants.bottomLimit, 40, 45);
            }
            try
            {
                g.drawImage(midlet.getImage(LevelData.GROUND_IMAGES[level.levelIndex], (byte)0).image, col * 40, GameConstants.bottomLimit, 0);
            }
            catch (NullPointerException npe)
            {
            }
        }
    }

    public final void drawTransition(Graphics g)
    {
        long now = System.currentTimeMillis();
        if (lastFrameTime == 0L)
            lastFrameTime = now;

        // Steps only after more than 40 ms; calls in between draw nothing here, and the very first
        // call only records the time.
        if (now - lastFrameTime > 40L)
        {
            long delta = now - lastFrameTime;

            // Moves up 4 px per 40 ms of real time, e.g. delta 50 gives -5, so 208 becomes 203;
            // the speed holds even when frames arrive late.
            slideY = (int)(prevSlideY + ((-4L * delta) / 40L));

            // Returns before drawing and before storing the time, so this final position is never
            // painted.
            if (slideY <= -10)
            {
                finished = true;
                return;
            }

            lastFrameTime = now;
            prevSlideY = slideY;

            // Only the strip from slideY down is drawn, revealing the level from the bottom as
            // slideY rises.
            g.setClip(0, slideY, ScreenSize.width, ScreenSize.height - slideY);

            drawBackground(g);
            drawGround(g, false);

            for (int x = 0; x < ScreenSize.width; x += 50)
            {
                // drawFrame narrows the clip with clipRect, so setClipToScreen is called again for
                // each sprite instead of keeping the previous sprite's box.
                setClipToScreen(g);
                midlet.fireSprite.originX = x;
                // A row of fire sprites, one every 50 px, rides 40 px above the moving edge.
                midlet.fireSprite.originY = slideY - 40;
                midlet.fireSprite.drawAt(g, System.currentTimeMillis());
            }
        }
    }

    private void drawHud(Graphics g)
    {
        // Every x adds progress to undo paint's translation, keeping the HUD fixed at the screen's
        // top left.
        g.setClip(level.progress + 0, 0, 178, 26);

        g.setColor(13158);
        g.fillRect(level.progress + 0, 0, 176, 15);
        g.setColor(0);
        g.drawRect(level.progress + 0, 0, 176, 15);

        g.drawImage(midlet.getImage("consola_vida_corazon.png", (byte)0).image, level.progress + 28, 3, 0);
        g.drawImage(midlet.getImage(AlexanderMIDlet.HERO_SPRITE_RES[level.currentPlayer.index], level.currentPlayer.index).image, level.progress + 0, 0, 0);
        g.drawImage(midlet.getImage("consola_disparo_espada.png", (byte)0).image, level.progress + 74, 2, 0);

        drawLifeBar(g);
        drawShotBar(g);
        drawCounter(g);
    }

    private void drawLifeBar(Graphics g)
    {
        // Counts empty segments as 10 minus the tenths of steps left, e.g. 30 of 100 steps gives
        // 10 - 3 = 7; empty overlays are laid 3 px apart from x 40 rightward over the full bar.
        byte bars = (byte)(10 - (byte)((level.currentPlayer.stepsLeft * 10) / Slider.stepsPerType[level.currentPlayer.index]));

        g.drawImage(midlet.getImage("consola_barra_vida.png", (byte)0).image, level.progress + 40, 3, 0);
        for (int i = 0; i < bars; i++)
        {
            g.drawImage(midlet.getImage("consola_barra_vacia.png", (byte)0).image, level.progress + 40 + i * 3, 3, 0);
        }
    }

    private void drawShotBar(Graphics g)
    {
        // 10 minus the tenths of elapsed time over duration, e.g. 250 of 1000 ms gives 8; a
        // negative count draws no overlays.
        int bars = (int)(10 - (level.currentPlayer.getElapsed() * 10L) / level.currentPlayer.duration);

        g.drawImage(midlet.getImage("consola_barra_disparo.png", (byte)0).image, level.progress + 104, 3, 0);
        for (int i = 0; i < bars; i++)
        {
            // Empty overlays start at the right end (x 131) and go leftward, so the filled part
            // stays on the left.
            g.drawImage(midlet.getImage("consola_barra_vacia.png", (byte)0).image, (level.progress + 104 + 27) - i * 3, 3, 0);
        }
    }

    private void drawMarkers(Graphics g)
    {
        // Red 4 px squares mark the rows of the two active slots, at the view's left edge and at
        // progress + columnCount * 15, the same right edge handleKey scrolls at.
        g.setColor(0xff0000);
        if (level.activeSlots[0] != null)
        {
            g.setClip(level.progress, level.activeSlots[0].posY, 4, 4);
            g.fillRect(level.progress, level.activeSlots[0].posY, 4, 4);
        }
        if (level.activeSlots[1] != null)
        {
            g.setClip(level.progress + (GameConstants.columnCount * 15), level.activeSlots[1].posY, 4, 4);
            g.fillRect(level.progress + (GameConstants.columnCount * 15), level.activeSlots[1].posY, 4, 4);
        }
    }

    public final void onKeyPressed(int keyCode)
    {
        input.press(keyCode);
    }

    public final void onKeyReleased(int keyCode)
    {
        char key = ScreenSize.charAt(keyCode);
        // processInput clears the hold after this tick's keys are handled.
        if (keyHeld && (keyCode == '4' || keyCode == '6' || key == '\003' || key == '\004'))
        {
            keyHeld = false;
            keyReleased = true;
        }
    }

    private void processInput()
    {
        char key;

        // A held direction is replayed once per tick before queued keys, so holding repeats the
        // move on every loop pass.
        if (keyHeld)
            handleKey(lastKey);

        while (input.hasPending())
        {
            key = input.poll();

            if (key == '\003' || key == '4' || key == '\004' || key == '6')
            {
                lastKey = key;
                keyHeld = true;
                handleKey(lastKey);
                continue;
            }

            handleKey(key);
        }

        if (keyReleased)
        {
            keyReleased = false;
            keyHeld = false;
        }
    }

    private void handleKey(char key)
    {
        // Keys outside gameplay are dropped; runLoop also empties the queue during the transition.
        if (state != 2)
            return;

        // Cases mix character keys with small codes; both forms of each action do the same thing.
        switch (key)
        {
        case '0':
        case '8':
        case 6:
            level.trySwitchPlayer();
            break;

        case '4':
        case 3:
            level.currentPlayer.handleKey(key);

            // Scrolls back when the player's x is within half its width of the view's left edge,
            // e.g. with progress 100 and width 20, at x 110 or less.
            if (level.currentPlayer.x <= level.progress + level.currentPlayer.width / 2)
                level.subtractProgress(level.currentPlayer.speed);

            keyHeld = true;
            break;

        case '6':
        case 4:
            level.currentPlayer.handleKey(key);

            // Scrolls forward when the player's right edge reaches progress + columnCount * 15,
            // e.g. 150 px past progress when columnCount is 10.
            if (level.currentPlayer.x + level.currentPlayer.width >= level.progress + (GameConstants.columnCount * 15))
            {
                level.addProgress(level.currentPlayer.speed);
            }

            keyHeld = true;
            break;

        case '5':
        case 2:
            level.currentPlayer.launch();
            break;

        case 0:
        case 1:
            // Hands control back to the midlet with state 3 and ends this loop.
            midlet.state = 3;
            state = 11;
            break;
        }
    }

    public final void runLoop()
    {
        // Each pass does one state step, a repaint and a 20 ms sleep; paint can change state too
        // (finished in state 4, 5 to 11), so the loop depends on a repaint each pass.
        while (state != 11)
        {
            switch (state)
            {
            case 2:
                processInput();
                long now = System.currentTimeMillis();
                level.update(now);
                break;

            case 4:
                input.clear();
                keyHeld = false;
                lastKey = '\0';
                if (finished)
                {
                    state = 2;
                    slideY = ScreenSize.height;
                }
                break;
            }

            repaintIfVisible();
            Navigator.controller.serviceRepaints();
            try
            {
                Thread.sleep(20);
            }
            catch (InterruptedException e)
            {
            }
        }
        midlet.wakeThread();
    }
}
