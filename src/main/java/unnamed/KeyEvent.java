/*
 * Mutable holder that passes a widget, an index, a position and a command in one object.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class KeyEvent
{
    public Widget widget;
    public int index;
    public int x;
    public int y;
    public Command command;
}
