package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Forwards painting and key events to screen, while pointer and visibility callbacks do nothing.
 * screen must be set before the first paint or key event.
 */
public final class GameCanvas extends Canvas {

      public Navigator screen;

      public final void paint(Graphics g) {
            screen.paint(g);
      }

      public final void hideNotify() {
      }

      public final void keyPressed(int keyCode) {
            screen.onKeyPressed(keyCode);
      }

      public final void keyReleased(int keyCode) {
            screen.onKeyReleased(keyCode);
      }

      public final void keyRepeated(int keyCode) {
            screen.onKeyRepeated(keyCode);
      }

      public final void pointerDragged(int x, int y) {
      }

      public final void pointerPressed(int x, int y) {
      }

      public final void pointerReleased(int x, int y) {
      }

      public final void showNotify() {
      }
}
