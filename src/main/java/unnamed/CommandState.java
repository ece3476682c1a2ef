/*
 * Mutable holder for a command with its position and flags; reset clears every field for reuse.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class CommandState {
    public int flags;
    public int x;
    public int y;
    public Command command;

    public final void reset() {
        this.flags = 0;
        this.x = 0;
        this.y = 0;
        this.command = null;
    }
}
