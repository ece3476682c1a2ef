/*
 * Timer callback that drops the owner's buffered text before the caret, passes the rest back as
 * its text, resets the caret and repaints.
 */
package unnamed;

import java.util.TimerTask;

final class BufferFlushTask extends TimerTask {
    private final InputHost owner;

    BufferFlushTask(InputHost screen) {
        owner = screen;
    }

    public final void run() {
        InputHost.textBufferOf(owner).delete(0, owner.caretPos);
        InputHost.updateText(owner, InputHost.textBufferOf(owner).toString());
        InputHost.resetCaret(owner);
        owner.repaint();
    }
}
