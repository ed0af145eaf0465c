package unnamed;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.rms.RecordStore;

import com.veldator.alexander.AlexanderMIDlet;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Test helper: MicroEmulator's device built headless the way org.microemu.app.Headless builds it,
 * with the start command's device file, and the game started on it.
 */
public final class Phone {

    public static final int SOFT1 = 21;
    public static final int SOFT2 = 22;
    public static final int UP = 1;
    public static final int LEFT = 2;
    public static final int RIGHT = 5;
    public static final int DOWN = 6;
    public static final int SELECT = 20;

    private static Common emulator;

    public static AlexanderMIDlet midlet;

    /**
     * Whether the last start showed the logo intro.
     */
    public static boolean sawIntro;

    private Phone() {
    }

    /**
     * Builds the device once per JVM and gives every call an empty record store.
     */
    public static synchronized void boot() throws Exception {
        if (emulator == null) {
            // Java2D sets up its drawing loops on first use, which can fail when the game and the
            // display start drawing at the same moment.
            new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics().fillRect(0, 0, 1, 1);
            EmulatorContext context = new EmulatorContext() {
                private final DisplayComponent displayComponent = new NoUiDisplayComponent();
                private final InputMethod inputMethod = new J2SEInputMethod();
                private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
                private final FontManager fontManager = new J2SEFontManager();

                public DisplayComponent getDisplayComponent() {
                    return displayComponent;
                }

                public InputMethod getDeviceInputMethod() {
                    return inputMethod;
                }

                public DeviceDisplay getDeviceDisplay() {
                    return deviceDisplay;
                }

                public FontManager getDeviceFontManager() {
                    return fontManager;
                }

                public InputStream getResourceAsStream(String name) {
                    return Phone.class.getResourceAsStream(name);
                }

                public boolean platformRequest(String url) {
                    return false;
                }
            };
            emulator = new Common(context);
            emulator.setDevice(DeviceImpl.create(context, Phone.class.getClassLoader(),
                    "device/alexander.xml", J2SEDevice.class));
        }
        emulator.setRecordStoreManager(new MemoryRecordStoreManager());
    }

    /**
     * Stops the running game, if any, and starts a new one as the emulator does; returns once the
     * main menu shows.
     */
    public static AlexanderMIDlet start(boolean watchIntro) throws Exception {
        stop();
        // The screen holder is static and outlives a game in this JVM.
        Navigator.go(Navigator.startScreen);
        MIDletContext context = new MIDletContext();
        MIDletBridge.setThreadMIDletContext(context);
        MIDletBridge.getRecordStoreManager().init(MIDletBridge.getMicroEmulator());
        midlet = new AlexanderMIDlet();
        MIDletBridge.setCurrentMIDlet(midlet);
        sawIntro = false;
        for (int i = 0; i < 500 && !(screen() instanceof StageMenuScreen); i++) {
            sawIntro |= screen() instanceof LogoScreen;
            if (!watchIntro && screen() instanceof LogoScreen) {
                key(SOFT2);
            }
            Thread.sleep(20);
        }
        awaitScreen(StageMenuScreen.class);
        // The menu reads keys once its render loop runs.
        Thread.sleep(100);
        return midlet;
    }

    /**
     * A started game whose loop is stopped at the main menu, for tests that drive its classes
     * directly.
     */
    public static AlexanderMIDlet startStopped() throws Exception {
        start(false);
        stop();
        return midlet;
    }

    /**
     * Ends the game thread of the last start; the game itself only ends through its Exit row.
     */
    @SuppressWarnings("deprecation")
    public static void stop() throws InterruptedException {
        if (midlet != null && midlet.gameThread.isAlive()) {
            midlet.gameThread.stop();
            midlet.gameThread.join(2000);
        }
    }

    /**
     * Presses and releases a key through the display's event queue.
     */
    public static void key(int keyCode) throws InterruptedException {
        press(keyCode);
        release(keyCode);
    }

    public static void press(int keyCode) throws InterruptedException {
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(keyCode);
        Thread.sleep(60);
    }

    /**
     * A game that ended on the press takes no release.
     */
    public static void release(int keyCode) throws InterruptedException {
        if (MIDletBridge.getMIDletContext(midlet) != null) {
            MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyReleased(keyCode);
        }
        Thread.sleep(60);
    }

    public static Navigator screen() {
        return Navigator.controller.screen;
    }

    public interface Check {
        boolean holds();
    }

    /**
     * Waits up to ten seconds for check to hold.
     */
    public static void await(String what, Check check) throws InterruptedException {
        for (int i = 0; i < 500 && !check.holds(); i++) {
            Thread.sleep(20);
        }
        if (!check.holds()) {
            throw new AssertionError("timed out waiting for " + what + "; state " + midlet.state
                    + ", showing " + screen());
        }
    }

    /**
     * Writes the saved-level record as the game keeps it: level digit, then one flag per hero.
     */
    public static void saveLevelRecord(String state) throws Exception {
        RecordStore store = RecordStore.openRecordStore("GAME_LEVEL", true);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new DataOutputStream(bytes).writeUTF(state);
        store.addRecord(bytes.toByteArray(), 0, bytes.size());
    }

    public static String savedLevelRecord() throws Exception {
        RecordStore store = RecordStore.openRecordStore("GAME_LEVEL", false);
        byte[] record = store.enumerateRecords(null, null, false).nextRecord();
        return new DataInputStream(new ByteArrayInputStream(record)).readUTF();
    }

    public static <T extends Navigator> T awaitScreen(final Class<T> type) throws InterruptedException {
        await(type.getSimpleName(), () -> type.isInstance(screen()));
        return type.cast(screen());
    }

    /**
     * From the main menu: Play, past the phase intro, into the level with its board emptied while
     * the level slides in, so that a test places its own enemies before awaitGameplay.
     */
    public static GameWorld playEmptyLevel() throws InterruptedException {
        key(SELECT);
        awaitScreen(GameplayScreen.class);
        key(SELECT);
        awaitScreen(MenuScreen.class);
        GameWorld world = midlet.level;
        for (int c = 0; c < world.columns.length; c++) {
            world.columns[c] = new TaskList(c, world);
        }
        world.remainingItems = 0;
        world.placedCount = 0;
        return world;
    }

    public static MenuScreen awaitGameplay() throws InterruptedException {
        final MenuScreen level = awaitScreen(MenuScreen.class);
        await("gameplay", () -> level.state == 2);
        return level;
    }

    /**
     * An enemy of type 0 added to a lane at y.
     */
    public static BattleUnit enemy(GameWorld world, int lane, int y) {
        BattleUnit unit = new BattleUnit((byte) 0, world);
        unit.posX = lane * 15;
        unit.posY = y;
        world.columns[lane].tryAdd(unit);
        world.placedCount++;
        return unit;
    }
}
