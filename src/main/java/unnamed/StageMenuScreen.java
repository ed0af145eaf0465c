/*
 * Shows a vertical text menu and turns a chosen entry into a new midlet state. A show method fills
 * the parallel label and value lists, sets menuType and marks the menu active. paint then draws
 * either the Loading frame or the rows with the highlighted one. onKeyPressed moves the selection
 * and calls activateItem, which picks the handler for menuType and maps the row index to a state
 * number. switchScreen, called from those handlers, shows Loading, ends runRenderLoop and sets the
 * midlet state, so a show method must run before any key is handled.
 */
package unnamed;

import com.veldator.alexander.AlexanderMIDlet;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class StageMenuScreen extends Navigator {

    /**
     * Parallel to values: index i of both vectors is the same item, and addItemWithValue keeps
     * them the same length.
     */
    private Vector labels = new Vector();
    private Vector values = new Vector();
    private KeyInput keys = new KeyInput(KeyInput.MENU_KEYS);
    /**
     * Index into labels of the highlighted row; onKeyPressed keeps it in range by wrapping at both
     * ends.
     */
    private int selectedIndex = 0;
    private AlexanderMIDlet midlet;
    /**
     * Chooses the handler activateItem calls: 0 main, 1 options, 2 continue, 3 difficulty, as set
     * by the show methods.
     */
    private int menuType;
    private int menuY = 0;
    private int menuX = 0;
    private boolean showTitle;
    private String titleText;
    private boolean active = false;
    /**
     * keepRendering holds runRenderLoop in its loop until switchScreen clears it.
     */
    private boolean keepRendering = false;
    /**
     * While loading is set, paint draws only the Loading frame and ignores the menu.
     */
    private boolean loading = false;
    public BitmapFont selectedStyle;
    public BitmapFont normalStyle;
    public BitmapFont titleStyle;

    /**
     * Borrows its normal and selected styles from the midlet; the menu stays inactive, so paint
     * draws nothing for it until a show method fills it.
     */
    public StageMenuScreen(AlexanderMIDlet midlet) {
        this.active = false;
        this.midlet = midlet;
        this.normalStyle = this.midlet.f_text;
        this.selectedStyle = this.midlet.f_info;
        this.titleStyle = new BitmapFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL), 16777215);
        this.showTitle = false;
    }

    /**
     * Items are appended, so the lists must be empty beforehand for row indexes to match the cases
     * in onMainSelect.
     */
    public final void showMainMenu() {
        this.menuType = 0;
        this.menuY = 45;
        this.menuX = 45;

        addItem("Play");
        addItem("Load Game");
        addItem("Instructions");
        addItem("Options");
        addItem("Records");
        addItem("Exit");
        this.active = true;
    }

    public final void showOptionsMenu() {
        this.menuType = 1;
        this.menuY = 45;
        this.menuX = 45;

        addItem("Credits");
        addItem("Delete Game");
        addItem("Difficulty");
        addSoundItem();
        this.active = true;
    }

    public final void showDifficultyMenu() {
        this.menuType = 3;
        this.menuY = 45;
        this.menuX = 45;

        addItem("Normal");
        addItem("Difficult");
        addItem("Heroic");
        this.active = true;
    }

    public final void showContinueMenu() {
        this.menuType = 2;
        this.menuY = 45;
        this.menuX = 45;

        addItem("Continue");
        addSoundItem();
        addItem("Finish");
        this.active = true;
    }

    /**
     * The label doubles as the value, so the highlighted row shows the same text as when it is not
     * selected.
     */
    public final int addItem(String label) {
        return this.addItemWithValue(label, label);
    }

    /**
     * Returns the new item's index, for example 0 for the first item added to an empty menu.
     */
    public final int addItemWithValue(String label, String value) {
        this.labels.addElement(label);
        this.values.addElement(value);
        return this.labels.size() - 1;
    }

    /**
     * Covers the whole display in one colour and centres "Loading" at half the display height,
     * whatever the menu holds.
     */
    public final void drawLoading(Graphics graphics) {
        graphics.setClip(0, 0, ScreenSize.width, ScreenSize.height);
        BitmapFont renderer = new BitmapFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM), -1);
        graphics.setColor(-16777216);
        graphics.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
        renderer.drawAligned("Loading", graphics, 0, ScreenSize.height / 2, ScreenSize.width, 2);
    }

    public final void paint(Graphics graphics) {
        if (this.loading) {
            this.drawLoading(graphics);
        } else if (this.active) {
            int index = 0;
            // Rows start at menuY and step 22 pixels, so with menuY 45 the third row is drawn at y
            // 89.
            int y = this.menuY;
            Navigator.setClipToScreen(graphics);
            this.midlet.drawBackground(graphics);
            Navigator.setClipToScreen(graphics);
            // The title is drawn twice, one pixel apart, in the same colour.
            if (this.showTitle) {
                this.titleStyle.color = 0;
                this.titleStyle.drawBlock(this.titleText, graphics, 5, 40, 168, 2);
                this.titleStyle.drawBlock(this.titleText, graphics, 4, 39, 168, 2);
            }

            Enumeration labelEnum = this.labels.elements();
            Enumeration valueEnum = this.values.elements();
            Navigator.setClipToScreen(graphics);

            while (labelEnum.hasMoreElements()) {
                String text = (String) labelEnum.nextElement();
                String value = (String) valueEnum.nextElement();
                int color = 16777215;
                BitmapFont style = this.normalStyle;
                // The highlighted row swaps in the selected style, its value text and a marker
                // image drawn 30 pixels left of menuX.
                if (index == this.selectedIndex) {
                    style = this.selectedStyle;
                    text = value;
                    color = 16776960;
                    graphics.drawImage(this.midlet.getImage("consola_disparo_espada.png", (byte) 0).image, this.menuX - 2 - 28, y + 1, 0);
                    Navigator.setClipToScreen(graphics);
                }

                style.color = color;
                style.drawAligned(text, graphics, this.menuX, y, Constants.screenWidth, 0);
                y += 22;
                ++index;
            }
        }
    }

    /**
     * Every queued key is handled in order before the queue is cleared, and an activation runs at
     * once inside the loop.
     */
    public final void onKeyPressed(int keyCode) {
        this.keys.press(keyCode);

        while (this.keys.hasPending()) {
            switch (this.keys.poll()) {
                case 0:
                case 1:
                case 2:
                case '5':
                    this.activateItem(this.selectedIndex);
                    break;
                case 3:
                case 5:
                case '2':
                case '4':
                    // Wraps to the last row: with six items, stepping back from 0 lands on 5.
                    --this.selectedIndex;
                    if (this.selectedIndex < 0) {
                        this.selectedIndex = this.labels.size() - 1;
                    }
                    break;
                case 4:
                case 6:
                case '6':
                case '8':
                    // Wraps to the first row: with six items, stepping past 5 lands on 0.
                    ++this.selectedIndex;
                    if (this.selectedIndex >= this.labels.size()) {
                        this.selectedIndex = 0;
                    }
                    break;
                default:
                    break;
            }
        }

        this.keys.clear();
    }

    /**
     * Passes the row index to the handler for the current menuType; an unknown type does nothing.
     */
    public final void activateItem(int item) {
        switch (this.menuType) {
            case 0:
                this.onMainSelect(item);
                break;
            case 1:
                this.onOptionsSelect(item);
                break;
            case 2:
                this.onContinueSelect(item);
                break;
            case 3:
                this.onDifficultySelect(item);
        }
    }

    public final void onMainSelect(int item) {
        switch (item) {
            case 0:
                this.switchScreen(18);
                break;
            case 1:
                this.switchScreen(20);
                break;
            case 2:
                this.switchScreen(9);
                break;
            case 3:
                this.switchScreen(4);
                break;
            case 4:
                this.switchScreen(17);
                break;
            case 5:
                this.switchScreen(15);
        }
    }

    private void onOptionsSelect(int item) {
        switch (item) {
            case 0:
                this.switchScreen(8);
                break;
            case 1:
                this.switchScreen(27);
                break;
            case 2:
                this.switchScreen(40);
                break;
            case 3:
                this.switchScreen(16);
        }
        // Cleared after switchScreen, which paints the Loading frame only while visible.
        this.visible = false;
    }

    private void onDifficultySelect(int item) {
        switch (item) {
            case 0:
                this.switchScreen(28);
                break;
            case 1:
                this.switchScreen(29);
                break;
            case 2:
                this.switchScreen(30);
                break;
            case 3:
                this.switchScreen(1);
        }
        // Cleared after switchScreen, which paints the Loading frame only while visible.
        this.visible = false;
    }

    private void onContinueSelect(int item) {
        switch (item) {
            case 0:
                this.switchScreen(6);
                break;
            case 1:
                this.switchScreen(41);
                break;
            case 2:
                this.switchScreen(1);
        }
    }

    /**
     * Sets loading and forces the Loading frame to paint at once through serviceRepaints before
     * the state changes. Clearing keepRendering also lets runRenderLoop finish.
     */
    private void switchScreen(int state) {
        this.active = false;
        this.keepRendering = false;
        this.loading = true;
        this.repaintIfVisible();
        Navigator.controller.serviceRepaints();
        this.midlet.state = state;
    }

    /**
     * The label reflects the sound flag when the menu is built and is not refreshed afterwards.
     */
    public final void addSoundItem() {
        String label;
        if (this.midlet.sound) {
            label = "Sound ON";
        } else {
            label = "Sound OFF";
        }

        this.addItem(label);
    }

    /**
     * Repaints about every 25 ms until switchScreen clears keepRendering, then paints the Loading
     * frame once more and sets visible false.
     */
    public final void runRenderLoop() {
        this.keepRendering = true;
        this.loading = false;

        while (this.keepRendering) {
            this.repaintIfVisible();
            Navigator.controller.serviceRepaints();

            try {
                Thread.sleep(25L);
            } catch (InterruptedException e) {
            }
        }

        this.loading = true;
        this.repaintIfVisible();
        Navigator.controller.serviceRepaints();
        this.visible = false;
    }
}
