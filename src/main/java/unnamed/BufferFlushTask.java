package unnamed;

import java.util.TimerTask;

final class BufferFlushTask extends TimerTask {
    private final TextInputScreen owner;

    BufferFlushTask(TextInputScreen screen) {
        owner = screen;
    }

    public final void run() {
        // Text before the caret is dropped first, because resetting the caret afterwards would
        // lose that position.
        TextInputScreen.getBuffer(owner).delete(0, owner.caretPos);
        TextInputScreen.setContentOf(owner, TextInputScreen.getBuffer(owner).toString());
        TextInputScreen.resetCaret(owner);
        owner.refresh();
    }
}
