/*
 * Plain data holder for one input event: command, target component, key code, type and value.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class Event {
    public Command command;
    public Component target;
    public int keyCode;
    public int type;
    public int value;
}
