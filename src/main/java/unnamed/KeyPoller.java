package unnamed;

import javax.microedition.lcdui.game.GameCanvas;

/**
 * Polls the key states of the canvas and repeats a held key.
 * It keeps rescheduling itself on the display while a
 * direction key is held down.
 */
final class KeyPoller
  implements Runnable {
  /**
   * Stores a reference to the canvas for the game.  Needed to
   * poll the keys.
   */
  private final AppWindow canvas;

  /**
   * Initialize the key poller.
   * @param cvs the canvas to be polled for state
   */
  KeyPoller(AppWindow cvs) {
    this.canvas = cvs;
  }

  /**
   * Check to see if a key is still being held which can cause
   * a key repeat event.
   */
  public final void run() {

    /* Obtain the key states and current time. */
    long curTime = System.currentTimeMillis();
    // Time since the last key event, compared against the repeat delay below.
    long elapsed = curTime-AppWindow.getLastKeyTime(this.canvas);
    int keyStates = this.canvas.getKeyStates();

    /* If the last key is still held and the repeat delay has
     * elapsed, treat it as if it was pressed again. */
    if(elapsed>AppWindow.getRepeatDelay(this.canvas)
    && (keyStates & AppWindow.getLastKey(this.canvas))!=0) {
      // A held key fires again, and the timer and delay restart so repeats keep the delay's pace.
      AppWindow.dispatchKeyDown(this.canvas,AppWindow.getLastKey(this.canvas));
      AppWindow.setLastKeyTime(this.canvas,curTime);
      AppWindow.resetRepeatDelay(this.canvas);
    }

    /* If a direction key is being held, keep polling. */
    if((keyStates & GameCanvas.DOWN_PRESSED)!=0
    || (keyStates & GameCanvas.UP_PRESSED)!=0
    || (keyStates & GameCanvas.LEFT_PRESSED)!=0
    || (keyStates & GameCanvas.RIGHT_PRESSED)!=0)
      AppWindow.getDisplay(this.canvas).callSerially(this);
  }
}
