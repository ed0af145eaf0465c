/*
 * Runs the game as a MIDlet whose own thread steps through a numbered state machine in run, each
 * state building one screen, handing it to Navigator and running its loop before the next state is
 * read. Screens move the game on through setState, which writes state and wakes the loop; the
 * load-screen and dialog states park the loop in waitThread until such a wake. Images come from
 * ResourceCache into fields: loadCore sets up fonts, console art and maps, loadLevelAssets adds
 * heroes, shots and the current level's enemies and tiles, releaseLevelAssets drops the per-level
 * ones, and getImage reloads a cleared one on request. Sound ids come from SoundManager through
 * carregarIds and play only while sound is on.
 */
package com.veldator.alexander;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.Bitmap;
import unnamed.BattleUnit;
import unnamed.BitmapFont;
import unnamed.ScoreEntry;
import unnamed.GameBase;
import unnamed.ScreenSize;
import unnamed.Navigator;
import unnamed.GameWorld;
import unnamed.GameplayScreen;
import unnamed.ScoreBoardBigFont;
import unnamed.LogoScreen;
import unnamed.Layout;
import unnamed.LevelData;
import unnamed.MenuScreen;
import unnamed.StageMenuScreen;
import unnamed.ResourceCache;
import unnamed.SmallFont;
import unnamed.SoundManager;
import unnamed.Sprite;

public class AlexanderMIDlet extends GameBase implements Runnable {

    /**
     * Left edge that centres the 106-pixel-wide panel drawn by drawMenuPanel and drawPanel: on a
     * 176-pixel-wide screen, 88 - 53 = 35, so the panel spans 35 to 141.
     */
    public static final int PANEL_OX = ScreenSize.width / 2 - 53;
    /**
     * Left edge that centres the 74-pixel-wide box at the top of the panels, where maps or the
     * defeat image are drawn: with width 176, 88 - 37 = 51, so the box spans 51 to 125.
     */
    public static final int BOX_OX = ScreenSize.width / 2 - 37;
    public static final int MENU_BOX_OX = AlexanderMIDlet.BOX_OX;
    /**
     * Portrait images for hero index 0 to 2, loaded into portraitImages by loadLevelAssets;
     * getImage matches a caller's name against these by reference, so callers must pass these same
     * constants.
     */
    public static final String[] HERO_SPRITE_RES = {
            "personaje_alejandro_foto.png",
            "personaje_hefestion_foto.png", "personaje_clito_foto.png"
        };
    /**
     * Map images: entry 0 is the base map drawn first in drawPanel state 0, and entries 1 to 9 are
     * per-level overlays chosen as level.levelIndex + 1, or b_mapa when there is no world, so
     * levelIndex 2 picks mapa_alejandro03.png.
     */
    public static final String[] MAP_RES = {
            "mapa_alejandro00.png", "mapa_alejandro01.png",
            "mapa_alejandro02.png", "mapa_alejandro03.png",
            "mapa_alejandro04.png", "mapa_alejandro05.png",
            "mapa_alejandro06.png", "mapa_alejandro07.png",
            "mapa_alejandro08.png", "mapa_alejandro09.png"
        };
    private Display display;
    /**
     * Started in the constructor; it runs run until state 15.
     */
    public volatile Thread gameThread = null;
    /**
     * Step of the run loop; 15 ends it and exits, and an unknown value falls back to 1. Volatile
     * so a write from another thread is seen by the loop.
     */
    public volatile int state = 0;
    private volatile boolean waiting = false;
    // Set by wakeThread, also through setState, so a wake that comes before waitThread is not lost.
    private volatile boolean woken = false;
    /**
     * Whether playSnd plays anything; starts off and is flipped by states 16 and 41.
     */
    public boolean sound = false;
    /**
     * Guard so loadCore builds fonts, console art and the cursor only once; the level map is still
     * picked again on every call.
     */
    private boolean coreLoaded = false;
    /**
     * Guard for the one-time part of loadLevelAssets; nothing resets it, so heroes, shots, stones
     * and the scene layer are built once for the whole run.
     */
    private boolean assetsLoaded = false;
    public Sprite cursorSprite;
    /**
     * Three sprites per hero index (idle, hit, walk), all over the same hero image but set up by
     * different init calls.
     */
    public Sprite[] heroIdleSprites;
    public Sprite[] heroHitSprites;
    /**
     * Two sprites per enemy slot of the current level; rebuilt on each loadLevelAssets and cleared
     * by releaseLevelAssets.
     */
    public Sprite[] enemySprites;
    public Sprite[] enemyAltSprites;
    public Bitmap backgroundTile;
    public Bitmap groundTile;
    private Bitmap healthIcon;
    private Bitmap heroIcon;
    private Bitmap emptyBar;
    private Bitmap[] enemyBitmaps;
    private Bitmap[] shotBitmaps;
    private Bitmap buttonsImage;
    // Off-screen buffer the level scenery is drawn into
    public Bitmap sceneLayer;
    private Bitmap[] heroBitmaps;
    private Bitmap consoleBackground;
    private Bitmap baseImage;
    // Map image of the current level
    private Bitmap levelMap;
    private Bitmap[] portraitImages;
    private Bitmap[] stoneBitmaps;
    public Sprite fireSprite;
    public Sprite[] heroWalkSprites;
    private Bitmap boxB;
    private Bitmap boxD;
    public BitmapFont f_text;
    public BitmapFont f_info;
    private Bitmap shotBar;
    private Bitmap magicIcon;
    private Bitmap baseMap;
    private Bitmap fireImage;
    public BitmapFont llegenda;
    public GameWorld level;
    /**
     * One-based map number: 1 on the main menu, raised by nextLevel, set to the saved levelIndex +
     * 1 by resetLevel; loadCore reads it only when level is null, and showLevelIntro passes it to
     * loadLevel.
     */
    public byte b_mapa = 1;
    /**
     * Set to 0, 1 or 2 by states 28, 29 and 30 before returning to the main menu.
     */
    public byte pendingEvent = 0;

    /**
     * Sound ids; these starting values are replaced by the ids SoundManager returns in
     * carregarIds.
     */
    public static int MUSIC_INSTR = 0;
    public static int SND_FIRE = 1;
    public static int SND_DEATH = 2;
    public static int SND_PHASE = 3;
    public static int SND_GAME_OVER = 3;
    /**
     * Kept between challenge and resumeLevel so a resumed level reuses its screen; states 1, 18
     * and 22 clear it, which makes challenge build a new one.
     */
    public MenuScreen challengeScreen;

    /**
     * Shows Navigator.controller and starts the loop thread at once; state starts at 0, so the
     * first pass shows the intro.
     */
    public AlexanderMIDlet() {
        display = Display.getDisplay(this);
        display.setCurrent(Navigator.controller);
        gameThread = new Thread(this);
        gameThread.start();
    }

    /**
     * Called after the intro: preloads the resource cache, then registers the sound ids.
     */
    public final void loadResources() {
        ResourceCache.getInstance().preloadAll();
        carregarIds();
    }

    public final void loadCore() {
        // With a world, the map follows its level index (index 0 gives mapa_alejandro01.png);
        // without one, b_mapa is used as the map number directly.
        if (this.level != null) {
            levelMap = ResourceCache.getInstance().getResourceData(MAP_RES[level.levelIndex + 1]);
        } else {
            levelMap = ResourceCache.getInstance().getResourceData(MAP_RES[b_mapa]);
        }
        if (!coreLoaded) {
            // Music starts only on this first load, and only if sound is already on by then.
            playSnd(MUSIC_INSTR);
            f_text = new SmallFont();
            f_info = new SmallFont();
            new BitmapFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM), 16777113);
            llegenda = new ScoreBoardBigFont();
            buttonsImage = ResourceCache.getInstance().getResourceData("consola_botones.png");
            consoleBackground = ResourceCache.getInstance().getResourceData("consola_fondo.png");
            baseMap = ResourceCache.getInstance().getResourceData(MAP_RES[0]);
            // The cursor goes through getImage, which returns the buttonsImage loaded just above
            // instead of loading it again.
            cursorSprite = new Sprite(getImage("consola_botones.png", (byte) 0));
            cursorSprite.initLong(0, 0, true);
            coreLoaded = true;
        }
    }

    // Tiles the level background and the ground strip across the scene
    public final void drawScenery(Graphics graphics) {
        // 51 columns by Layout.cellHeight rows of 50-pixel tiles, 51 × 50 = 2550 pixels across;
        // after the first call getImage returns the cached backgroundTile, so the lookup inside
        // the loop does not reload it.
        for (int i = 0; i < 51; i++) {
            for (int k = 0; k < Layout.cellHeight; k++) {
                graphics.drawImage(getImage(LevelData.BACKGROUND_IMAGES[level.levelIndex], (byte) 0).image,
                        i * 50, k * 50, 0);
            }
        }
        // 41 ground tiles of 40 pixels, 1640 pixels in all, along the row at Layout.bottomLimit.
        for (int x = 0; x < 41; x++) {
            graphics.drawImage(getImage(LevelData.GROUND_IMAGES[level.levelIndex], (byte) 0).image,
                    x * 40, Layout.bottomLimit, 0);
        }
    }

    public final void loadLevelAssets() {
        if (!assetsLoaded) {
            // A world must exist first: the hero sprite lookups below pass through getImage
            // branches that read level.levelIndex.
            if (this.level == null) {
                this.level = new GameWorld(this);
            }
            // Scene layer one tile wider than the screen; it is drawn only on this first pass, so
            // it keeps the scenery of the level current at that time.
            sceneLayer = Bitmap.fromSheet(ScreenSize.width + 50, ScreenSize.height, -16777216);
            drawScenery(sceneLayer.getGraphics());
            heroWalkSprites = new Sprite[3];
            fireSprite = new Sprite(getImage("fuego.png", (byte) 0));
            fireSprite.initRoll(0, 0, true);
            heroBitmaps = new Bitmap[3];
            portraitImages = new Bitmap[3];
            heroIdleSprites = new Sprite[3];
            heroHitSprites = new Sprite[3];
            // Each hero image is loaded into heroBitmaps before its sprites are made, so getImage
            // finds it cached and all three sprites share it.
            for (int i = 0; i < 3; i++) {
                heroBitmaps[i] = ResourceCache.getInstance().getResourceData(BattleUnit.HERO_IMAGES[i]);
                portraitImages[i] = ResourceCache.getInstance().getResourceData(HERO_SPRITE_RES[i]);
                heroIdleSprites[i] = new Sprite(getImage(BattleUnit.HERO_IMAGES[i], (byte) i));
                heroIdleSprites[i].initByType(0, 0, false, (byte) i);
                heroHitSprites[i] = new Sprite(getImage(BattleUnit.HERO_IMAGES[i], (byte) i));
                heroHitSprites[i].initPreset(0, 0, false, (byte) i);
                heroWalkSprites[i] = new Sprite(getImage(BattleUnit.HERO_IMAGES[i], (byte) i));
                heroWalkSprites[i].initStill(0, 0, false);
            }

            stoneBitmaps = new Bitmap[3];
            String name = "fase01_suelo_piedra0";
            // i runs 0 to 2, giving fase01_suelo_piedra01.png to fase01_suelo_piedra03.png;
            // getImage rebuilds the same names from the shared prefix.
            for (int i = 0; i < 3; i++) {
                stoneBitmaps[i] = ResourceCache.getInstance().
                        getResourceData(name + String.valueOf(i + 1) + ".png");
            }

            healthIcon = ResourceCache.getInstance().getResourceData("consola_vida_corazon.png");
            heroIcon = ResourceCache.getInstance().getResourceData("consola_barra_vida.png");
            magicIcon = ResourceCache.getInstance().getResourceData("consola_disparo_espada.png");
            shotBar = ResourceCache.getInstance().getResourceData("consola_barra_disparo.png");
            emptyBar = ResourceCache.getInstance().getResourceData("consola_barra_vacia.png");

            shotBitmaps = new Bitmap[BattleUnit.SHOT_IMAGES.length];
            for (int v = 0; v < BattleUnit.SHOT_IMAGES.length; v++) {
                shotBitmaps[v] = ResourceCache.getInstance().getResourceData(BattleUnit.SHOT_IMAGES[v]);
            }
            assetsLoaded = true;
        }

        // This part runs on every call: the enemy arrays are sized by the current level's slot
        // count, and each slot's image is ENEMY_IMAGES[ENEMY_TYPES[slot][levelIndex]], so two
        // slots of one type ask for the same resource name.
        byte levelIndex = this.level.levelIndex;
        enemySprites = new Sprite[LevelData.slotCount[levelIndex]];
        enemyAltSprites = new Sprite[LevelData.slotCount[levelIndex]];
        enemyBitmaps = new Bitmap[LevelData.slotCount[levelIndex]];
        for (int b = 0; b < LevelData.slotCount[levelIndex]; b++) {
            enemyBitmaps[b] = ResourceCache.getInstance().
                    getResourceData(BattleUnit.ENEMY_IMAGES[LevelData.ENEMY_TYPES[b][levelIndex]]);
            // getImage receives the slot as index, and its enemy branch returns the
            // enemyBitmaps[b] loaded on the line above.
            enemySprites[b] = new Sprite(getImage(BattleUnit.ENEMY_IMAGES[LevelData.ENEMY_TYPES[b][levelIndex]], (byte) b));
            enemyAltSprites[b] = new Sprite(getImage(BattleUnit.ENEMY_IMAGES[LevelData.ENEMY_TYPES[b][levelIndex]], (byte) b));
            enemySprites[b].initByKind(0, 0, true, LevelData.ENEMY_TYPES[b][levelIndex]);
            enemyAltSprites[b].initByVariant(0, 0, true, LevelData.ENEMY_TYPES[b][levelIndex]);
        }

        // Reassigned on each call, so after releaseLevelAssets or a level change these follow the
        // current level.
        backgroundTile = ResourceCache.getInstance().getResourceData(LevelData.BACKGROUND_IMAGES[this.level.levelIndex]);
        groundTile = ResourceCache.getInstance().getResourceData(LevelData.GROUND_IMAGES[this.level.levelIndex]);
        baseImage = ResourceCache.getInstance().getResourceData(LevelData.BASE_IMAGES[this.level.levelIndex]);
    }

    public final void releaseLevelAssets() {
        // Cleared references are reloaded by getImage or the next loadLevelAssets. baseImage is
        // not cleared here, but loadLevelAssets reassigns it.
        enemySprites = null;
        enemyAltSprites = null;
        enemyBitmaps = null;
        this.backgroundTile = null;
        this.groundTile = null;
    }

    /**
     * Reached when run leaves its loop at state 15.
     */
    public final void exitGame() {
        this.notifyDestroyed();
    }

    /**
     * The lifecycle callbacks do nothing; the loop thread started in the constructor drives the
     * game.
     */
    public final void startApp() {
    }

    public final void pauseApp() {
    }

    public final void destroyApp(boolean unconditional) {
    }

    /*
     * Returns the cached image for a resource name, loading it on first use.
     * Names are matched by reference against the resource name constants.
     */
    public final Bitmap getImage(String name, byte index) {
        // Stays null when no branch matches, and that null is returned.
        Bitmap source = null;

        // Fixed console and result images come first; each is loaded into its field on first
        // request and cached until that field is cleared.
        if (name == "consola_barra_vacia.png") {
            if (emptyBar == null) {
                emptyBar = ResourceCache.getInstance().getResourceData("consola_barra_vacia.png");
            }
            source = emptyBar;
        } else if (name == "consola_barra_vida.png") {
            if (heroIcon == null) {
                heroIcon = ResourceCache.getInstance().getResourceData("consola_barra_vida.png");
            }
            source = heroIcon;
        } else if (name == "consola_barra_disparo.png") {
            if (shotBar == null) {
                shotBar = ResourceCache.getInstance().getResourceData("consola_barra_disparo.png");
            }
            source = shotBar;
        } else if (name == "consola_botones.png") {
            if (this.buttonsImage == null) {
                buttonsImage = ResourceCache.getInstance().getResourceData("consola_botones.png");
            }
            source = buttonsImage;
        } else if (name == "fuego.png") {
            if (this.fireImage == null) {
                fireImage = ResourceCache.getInstance().getResourceData("fuego.png");
            }
            source = fireImage;
        } else if (name == "consola_vida_corazon.png") {
            if (this.healthIcon == null) {
                healthIcon = ResourceCache.getInstance().getResourceData("consola_vida_corazon.png");
            }
            source = healthIcon;
        } else if (name == "derrota.png") {
            if (this.boxD == null) {
                boxD = ResourceCache.getInstance().getResourceData("derrota.png");
            }
            source = boxD;
        } else if (name == "consola_fondo.png") {
            if (this.consoleBackground == null) {
                consoleBackground = ResourceCache.getInstance().getResourceData("consola_fondo.png");
            }
            source = consoleBackground;
        } else if ((index < HERO_SPRITE_RES.length) && (name == HERO_SPRITE_RES[index])) {
            if (this.portraitImages[index] == null) {
                portraitImages[index] = ResourceCache.getInstance().getResourceData(HERO_SPRITE_RES[index]);
            }
            source = portraitImages[index];
        } else if (name == "consola_disparo_espada.png") {
            if (this.magicIcon == null) {
                magicIcon = ResourceCache.getInstance().getResourceData("consola_disparo_espada.png");
            }
            source = magicIcon;
        } else if (name == "victoria.png") {
            if (this.boxB == null) {
                boxB = ResourceCache.getInstance().getResourceData("victoria.png");
            }
            source = boxB;
        } else if ((index < MAP_RES.length) && (name == MAP_RES[index])) {
            if (index != 0) {
                if (levelMap == null) {
                    if (this.level != null) {
                        levelMap = ResourceCache.getInstance().getResourceData(MAP_RES[level.levelIndex + 1]);
                    } else {
                        levelMap = ResourceCache.getInstance().getResourceData(MAP_RES[b_mapa]);
                    }
                }
                source = levelMap;
            } else {
                if (this.baseMap == null) {
                    baseMap = ResourceCache.getInstance().getResourceData(MAP_RES[0]);
                }
                source = baseMap;
            }
        } else if ((index < BattleUnit.SHOT_IMAGES.length) && (name == BattleUnit.SHOT_IMAGES[index])) {
            if (shotBitmaps[index] == null) {
                shotBitmaps[index] = ResourceCache.getInstance().getResourceData(BattleUnit.SHOT_IMAGES[index]);
            }
            source = shotBitmaps[index];
        } else if (name == "fase01_suelo_piedra0") {
            if (stoneBitmaps[index] == null) {
                stoneBitmaps[index] = ResourceCache.getInstance().
                        getResourceData("fase01_suelo_piedra0" + String.valueOf(index + 1) + ".png");
            }
            source = stoneBitmaps[index];
        } else if (name == LevelData.BACKGROUND_IMAGES[this.level.levelIndex]) {
            if (this.backgroundTile == null) {
                backgroundTile = ResourceCache.getInstance().getResourceData(LevelData.BACKGROUND_IMAGES[this.level.levelIndex]);
            }
            source = backgroundTile;
        } else if (name == LevelData.GROUND_IMAGES[this.level.levelIndex]) {
            if (this.groundTile == null) {
                groundTile = ResourceCache.getInstance().getResourceData(LevelData.GROUND_IMAGES[this.level.levelIndex]);
            }
            source = groundTile;
        } else if ((index < BattleUnit.HERO_IMAGES.length) && (name == BattleUnit.HERO_IMAGES[index])) {
            if (this.heroBitmaps[index] == null) {
                heroBitmaps[index] = ResourceCache.getInstance().getResourceData(BattleUnit.HERO_IMAGES[index]);
            }
            source = heroBitmaps[index];
        } else if ((index < LevelData.ENEMY_TYPES.length)
                && (name == BattleUnit.ENEMY_IMAGES[LevelData.ENEMY_TYPES[index][this.level.levelIndex]])) {
            if (this.enemyBitmaps[index] == null) {
                enemyBitmaps[index] = ResourceCache.getInstance().
                        getResourceData(BattleUnit.ENEMY_IMAGES[LevelData.ENEMY_TYPES[index][this.level.levelIndex]]);
            }
            source = enemyBitmaps[index];
        } else if (name == LevelData.BASE_IMAGES[this.level.levelIndex]) {
            if (this.baseImage == null) {
                baseImage = ResourceCache.getInstance().getResourceData(LevelData.BASE_IMAGES[this.level.levelIndex]);
            }
            source = baseImage;
        }
        return source;
    }

    public final void drawBackground(Graphics g) {
        // Skipped in state 6, the state that resumes a level.
        if (state != 6) {
            g.drawImage(consoleBackground.image, 0, 0, 0);
        }
    }

    /**
     * Main menu frame: console background, outlines for the top box and the 106 by 98 panel, and a
     * filled strip at the bottom in the colour set just before.
     */
    public final void drawMenuPanel(Graphics g) {
        g.drawImage(consoleBackground.image, 0, 0, 0);
        g.setColor(-2773404);
        g.drawRect(MENU_BOX_OX, 18, 74, 26);
        g.drawRect(PANEL_OX, 50, 106, 98);
        g.fillRect(12, 183, 150, 11);
    }

    /**
     * The state parameter, not the field, picks the box content: 0 draws the base map then the
     * level map over it, 5 the defeat image, any other value leaves the box empty. Needs loadCore
     * first, so consoleBackground, baseMap and levelMap are loaded.
     */
    public final void drawPanel(Graphics g, byte state) {
        g.drawImage(consoleBackground.image, 0, 0, 0);
        g.setColor(-2773404);
        g.drawRect(BOX_OX, 18, 74, 31);
        g.drawRect(PANEL_OX, 86, 106, 64);

        switch (state) {
            case 0:
                g.drawImage(baseMap.image, BOX_OX, 18, 0);
                g.drawImage(levelMap.image, BOX_OX, 18, 0);
                break;
            case 5:
                g.drawImage(getImage("derrota.png", (byte) 0).image, BOX_OX, 18, 0);
                break;
            default:
                break;
        }
        g.fillRect(12, 183, 150, 11);
    }

    /**
     * Goes to the start screen once the logo screen's loop returns; state 0 then loads resources.
     */
    private void showIntro() {
        LogoScreen intro = new LogoScreen(this);
        Navigator.go(intro);
        intro.setup();
        intro.runLoop();
        Navigator.go(Navigator.startScreen);
    }

    /**
     * Defeat sequence: drops level assets, reloads core art, and plays the defeat scroll with the
     * game-over sound.
     */
    private void challengeIntro() {
        releaseLevelAssets();
        loadCore();
        GameplayScreen scn = new GameplayScreen(this, true);
        scn.loadDefeat();
        playSnd(SND_GAME_OVER);
        Navigator.go(scn);
        scn.runScrollLoop();
        // The next pass shows the dialog for level.toScoreEntry(), so level must be non-null.
        state = 19;
    }

    /**
     * Each return to the main menu replaces an existing world with a fresh one before freeing
     * level assets and reloading core art.
     */
    private void mainMenu() {
        if (this.level != null) {
            recreateWorld();
        }
        releaseLevelAssets();
        loadCore();
        StageMenuScreen m = new StageMenuScreen(this);
        m.showMainMenu();
        Navigator.go(m);
        m.runRenderLoop();
    }

    private void showOptions() {
        StageMenuScreen scn = new StageMenuScreen(this);
        scn.showDifficultyMenu();
        Navigator.go(scn);
        scn.runRenderLoop();
    }

    /**
     * Shows the profile screen with no entry; state 17 then parks the loop in waitThread until
     * something wakes it.
     */
    private void levelLoadScreen() {
        GameplayScreen scn = new GameplayScreen(this, false);
        Navigator driver = scn;
        scn.initWithProfile((ScoreEntry) null);
        Navigator.go(driver);
        driver.repaintIfVisible();
    }

    private void instructions() {
        StageMenuScreen scn = new StageMenuScreen(this);
        scn.showOptionsMenu();
        Navigator.go(scn);
        scn.runRenderLoop();
    }

    private void showSubMenu() {
        releaseLevelAssets();
        loadCore();
        StageMenuScreen scn = new StageMenuScreen(this);
        scn.showContinueMenu();
        Navigator.go(scn);
        scn.runRenderLoop();
    }

    /**
     * Scrolls the intro for map b_mapa, then state 5 starts play through challenge.
     */
    private void showLevelIntro() {
        loadCore();
        GameplayScreen scn = new GameplayScreen(this, true);
        scn.loadLevel(b_mapa);
        Navigator.go(scn);
        scn.runScrollLoop();
        state = 5;
    }

    /**
     * Between levels: raises b_mapa, shows the victory scroll for levelIndex + 1 with the phase
     * sound, then starts the next level in the world. If levelIndex is 8 after startLevel, state
     * is not changed here; otherwise state 18 shows the next level's intro.
     */
    private void nextLevel() {
        b_mapa++;
        releaseLevelAssets();
        // A world exists here, so loadCore picks the map from level.levelIndex, read before
        // startLevel runs.
        loadCore();
        playSnd(SND_PHASE);
        GameplayScreen scn = new GameplayScreen(this, true);
        scn.loadVictory((byte) (this.level.levelIndex + 1));
        Navigator.go(scn);
        scn.runScrollLoop();
        level.startLevel();
        if (this.level.levelIndex != 8) {
            state = 18;
        }
    }

    /**
     * Loads level assets, lets the world save the level if reached, then reuses the play screen
     * after a reset or builds a new one when it was cleared.
     */
    private void challenge() {
        loadLevelAssets();
        level.saveLevelIfReached();
        if (this.challengeScreen == null) {
            this.challengeScreen = new MenuScreen(this);
        } else {
            challengeScreen.reset();
        }
        Navigator.go(challengeScreen);
        challengeScreen.runLoop();
    }

    /**
     * Resumes without a reset: needs challengeScreen from an earlier challenge, sets its state to
     * 4 and runs its loop again.
     */
    private void resumeLevel() {
        loadLevelAssets();
        challengeScreen.state = 4;
        Navigator.go(challengeScreen);
        challengeScreen.runLoop();
    }

    /**
     * Continues from the save: a new world loads and starts the saved level, b_mapa follows it
     * (saved levelIndex 3 gives 4), and a fresh play screen is built and reset.
     */
    private void resetLevel() {
        level = new GameWorld(this);
        level.loadSavedLevel();
        level.startLevel();
        this.b_mapa = (byte) (level.levelIndex + 1);
        loadLevelAssets();
        challengeScreen = new MenuScreen(this);
        challengeScreen.reset();
        Navigator.go(challengeScreen);
        challengeScreen.runLoop();
    }

    /**
     * With a world, sets level index 0 and each of the three players to level 1, then saves;
     * without one nothing is saved. Either way it returns to the main menu.
     */
    private void resetProgress() {
        if (this.level != null) {
            this.level.levelIndex = 0;
            for (int i = 0; i < 3; i++) {
                this.level.players[i].level = 1;
            }
            level.saveLevel();
        }
        state = 1;
    }

    /**
     * Credits scroll; state 8 returns to the main menu afterwards.
     */
    private void showResults() {
        GameplayScreen scn = new GameplayScreen(this, true);
        scn.loadCredits();
        Navigator.go(scn);
        scn.runScrollLoop();
    }

    /**
     * Instructions scroll; state 9 returns to the main menu and state 10 to the continue menu.
     */
    private void showNotice() {
        GameplayScreen scn = new GameplayScreen(this, false);
        scn.loadInstructions();
        Navigator.go(scn);
        scn.runScrollLoop();
    }

    /**
     * Like levelLoadScreen but with the world's score entry; state 19 then waits in waitThread.
     */
    private void showDialog(ScoreEntry cb) {
        GameplayScreen scn = new GameplayScreen(this, false);
        Navigator driver = scn;
        scn.initWithProfile(cb);
        Navigator.go(driver);
        driver.repaintIfVisible();
    }

    private void recreateWorld() {
        // level is null while the new GameWorld's constructor runs, so the old world cannot be
        // reached through this field then.
        level = null;
        level = new GameWorld(this);
    }

    /*
     *  Sound cache
     */
    public final void carregarIds() {
        // Stores the ids SoundManager returns; called after the intro and again each time sound is
        // switched on.
        MUSIC_INSTR = SoundManager.getInstance().register("Alejandro");
        SND_DEATH = SoundManager.getInstance().register("death");
        SND_FIRE = SoundManager.getInstance().register("fire");
        SND_PHASE = SoundManager.getInstance().register("phase");
        SND_GAME_OVER = SoundManager.getInstance().register("gameover");
    }

    public final void playSnd(int id) {
        // Does nothing while sound is off.
        if (sound) {
            SoundManager.getInstance().play(id, false, false);
        }
    }

    public final synchronized void run() {
        // run holds this object's monitor for the whole loop and gives it up only inside
        // waitThread's wait, which is when notifyThread can take it. A state that sets no next
        // state relies on setState being called while its screen runs; otherwise the same case
        // runs again.
        while (state != 15) {
            switch (state) {
                case 0:
                    showIntro();
                    loadResources();
                    state = 1;
                    break;
                case 1:
                    // Main menu entry: map number back to 1, and the start screen is shown while
                    // the old play screen is dropped and memory collected.
                    b_mapa = 1;
                    Navigator.go(Navigator.startScreen);
                    challengeScreen = null;
                    System.gc();
                    mainMenu();
                    break;
                case 3:
                    showSubMenu();
                    break;
                case 4:
                    instructions();
                    break;
                case 5:
                    challenge();
                    break;
                case 6:
                    resumeLevel();
                    break;
                case 8:
                    showResults();
                    state = 1;
                    break;
                case 9:
                    showNotice();
                    state = 1;
                    break;
                case 10:
                    showNotice();
                    state = 3;
                    break;
                case 16:
                    // Stops all sounds when turning off and registers the ids again when turning
                    // on, then returns to the main menu.
                    sound = !sound;
                    if (!sound) {
                        SoundManager.getInstance().stopAll();
                    } else {
                        carregarIds();
                    }
                    state = 1;
                    break;
                case 17:
                    levelLoadScreen();
                    waitThread();
                    break;
                case 18:
                    Navigator.go(Navigator.startScreen);
                    challengeScreen = null;
                    System.gc();
                    showLevelIntro();
                    break;
                case 19:
                    showDialog(level.toScoreEntry());
                    waitThread();
                    break;
                case 20:
                    resetLevel();
                    break;
                case 22:
                    Navigator.go(Navigator.startScreen);
                    challengeScreen = null;
                    System.gc();
                    nextLevel();
                    break;
                case 26:
                    challengeIntro();
                    break;
                case 27:
                    resetProgress();
                    break;
                case 28:
                case 29:
                case 30:
                    // States 28, 29 and 30 become pendingEvent 0, 1 and 2.
                    pendingEvent = (byte) (state - 28);
                    state = 1;
                    break;
                case 40:
                    showOptions();
                    break;
                case 41:
                    // Same toggle as state 16, but returns to state 6 to resume the level.
                    sound = !sound;
                    if (!sound) {
                        SoundManager.getInstance().stopAll();
                    } else {
                        carregarIds();
                    }
                    state = 6;
                    break;
                default:
                    // Unknown states, including 2 and 7, return to the main menu.
                    state = 1;
                    break;
            }
        }
        exitGame();
    }

    public final void setState(int state) {
        // Writes the new state before waking, so the loop sees it once waitThread returns.
        this.state = state;
        wakeThread();
    }

    public final void wakeThread() {
        woken = true;
        // notifyThread is synchronized, so the caller blocks until the loop thread gives up the
        // monitor, which happens only inside wait() or after run ends.
        if (waiting) {
            notifyThread();
        }
    }

    private synchronized void notifyThread() {
        notify();
    }

    public final synchronized void waitThread() {
        // waiting is true while the loop thread is in here. setState and wakeThread notify only
        // then, and a wake that came first has set woken, so the loop does not wait for it.
        waiting = true;
        try {
            while (!woken) {
                wait();
            }
        } catch (InterruptedException x) {
        }
        // Cleared after each wait, so one wake releases one waitThread; an interrupt ends the wait
        // the same way. The loop then re-reads state, so a wake without a new state repeats the
        // same case.
        woken = false;
        waiting = false;
    }
}
