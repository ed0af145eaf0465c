package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Forwards painting and key events to game, while pointer and visibility callbacks do nothing.
 * game must be set before the first paint or key event.
 */
public final class GameCanvas extends Canvas {

      public GameDriver game;

      public final void paint(Graphics g) {
            game.draw(g);
      }

      public final void hideNotify() {
      }

      public final void keyPressed(int keyCode) {
            game.handleKeyPressed(keyCode);
      }

      public final void keyReleased(int keyCode) {
            game.handleKeyReleased(keyCode);
      }

      public final void keyRepeated(int keyCode) {
            game.handleKeyRepeated(keyCode);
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
