/*
 * Timer task that, on each run, calls TextInputScreen.clearPending on its owner, repaints the
 * owner's border and asks its host to flush repaints.
 */
package unnamed;

import java.util.TimerTask;

final class RepeatTask extends TimerTask {

    private final TextInputScreen owner;

    RepeatTask(final TextInputScreen field) {
        owner = field;
    }

    public final void run() {

        TextInputScreen.clearPending(owner);
        ((Widget) owner).repaintBorder();
        ((Widget) owner).host.flushRepaints();
    }

}
