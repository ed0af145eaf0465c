package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base class for all game screens. Manages which screen is currently active
 * through a shared {@link GameCanvas} controller. Subclasses override the key
 * handlers and {@link #paint} method to implement their rendering and input
 * logic.
 */
public abstract class Navigator {

    /** Shared controller that owns the active screen. */
    public static GameCanvas controller = new GameCanvas();

    /** The startup screen displayed on initialization. */
    public static ColorBackground startScreen = new ColorBackground();

    /** Whether this screen should trigger a repaint on the controller canvas. */
    public boolean visible = true;

    // The controller starts on the startup screen.
    static {
        // Runs after both fields above exist, since static initializers execute in textual order.
        controller.screen = startScreen;
    }

    /**
     * Sets the screen that the controller should render and route input to.
     */
    public static final void go(Navigator screen) {
        // Only swaps the screen reference; no repaint is requested here.
        controller.screen = screen;
    }

    /**
     * Called when a key is pressed. Override to handle input for this screen.
     *
     * @param keyCode the key code
     */
    public void onKeyPressed(int keyCode) {
    }

    /**
     * Called when a key is released. Override to handle input for this screen.
     *
     * @param keyCode the key code
     */
    public void onKeyReleased(int keyCode) {
    }

    public void onKeyRepeated(int keyCode) {
    }

    /**
     * Renders this screen onto the supplied graphics context.
     *
     * @param g the graphics context to paint into
     */
    public abstract void paint(Graphics g);

    /**
     * Requests a repaint of the controller canvas if this screen is
     * currently visible.
     */
    public final void repaintIfVisible() {
        // Setting visible to false lets a screen suppress repaints of the shared canvas.
        if (visible) {
            controller.repaint();
        }
    }

    /**
     * Resets the clip region of the graphics context to the full screen,
     * correcting for any translation offsets.
     *
     * @param g the graphics context to adjust
     */
    public static final void setClipToScreen(Graphics g) {
        // Clip coordinates are relative to the current translation, so negating it puts the clip
        // at the device origin: translate (10, 20) gives a clip starting at (-10, -20).
        g.setClip(-g.getTranslateX(), -g.getTranslateY(),
                ScreenSize.width, ScreenSize.height);
    }
}
