/*
 * Contract for drawing decoration around a widget and reporting its inset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract interface Painter
{
    public abstract void paint(Graphics paramGraphics, Widget paramWidget, boolean paramBoolean);

    public abstract int getInset();
}
