/*
 * Mutable input-event holder; reset returns every field to zero or null so the object can be
 * reused.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class InputEvent {
    public int keyCode;
    public int type;
    public int value;
    public Command command;

    public final void reset() {
        this.keyCode = 0;
        this.type = 0;
        this.value = 0;
        this.command = null;
    }
}
