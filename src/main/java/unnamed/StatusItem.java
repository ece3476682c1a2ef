package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class StatusItem extends PanelContainer implements ResultListener2 {

    Image icon;

    String text;

    int status;

    Font font;

    boolean selectable;

    private Widget textBox;

    /**
     * The text view is the only child of panel 0, with gaps of zero so it fills the panel.
     */
    public StatusItem(boolean selectable) {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        this.textBox = new StartupProgressView(this);

        this.getPanel(0, false).setGaps(0, 0);
        this.getPanel(0, false).addChildAt(textBox, 100);
        
        this.selectable = selectable;
    }

    /**
     * Stores the code and text, then repaints only the text view.
     */
    public final void onResult(final int code, final String value) {

        this.status = code;
        this.text = value;

        textBox.repaint2();
    }

}
