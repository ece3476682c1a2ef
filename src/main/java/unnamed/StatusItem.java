/*
 * Keeps the status code and text that onMessage last stored, and repaints a StartupProgressView
 * built with this item and inserted, gap-free, into the first child of the ViewStack. The font
 * defaults to large bold system, and selectable is fixed at construction.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class StatusItem extends ViewStack implements MessageListener2 {

    Image icon;

    String text;

    int status;

    Font font;

    boolean selectable;

    private Component textBox;

    public StatusItem(boolean selectable) {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        this.textBox = new StartupProgressView(this);

        this.getChild(0, false).setGap(0, 0);
        this.getChild(0, false).insertChild(textBox, 100);
        
        this.selectable = selectable;
    }

    public final void onMessage(final int code, final String value) {

        this.status = code;
        this.text = value;

        textBox.repaint();
    }

}
