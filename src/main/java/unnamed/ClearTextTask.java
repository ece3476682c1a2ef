package unnamed;

import java.util.TimerTask;

/**
 * Runs when the clear key of a canvas text field is held: drops the text before the caret.
 */
final class ClearTextTask extends TimerTask {
    private final InputHost owner;

    ClearTextTask(InputHost host) {
        owner = host;
    }

    public final void run() {
        InputHost.textBufferOf(owner).delete(0, owner.caretPos);
        InputHost.updateText(owner, InputHost.textBufferOf(owner).toString());
        InputHost.resetCaret(owner);
        owner.refresh4();
    }
}
