package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The header bar of a screen: a row of images and texts, or a pair of labels, and a busy marker
 * shown while the screen waits for the server.
 */
public class ToolBar extends Component {
    private final Vector items = new Vector();
    private String leftLabel;
    private String rightLabel;
    private boolean spinner;

    public static ToolBar create() {
        return new ToolBar();
    }

    public ToolBar() {
        setFocusable(false);
        setPreferredSize(100, getLayout().getFontHeight() + 6);
    }

    public final void clear() {
        items.removeAllElements();
        leftLabel = null;
        rightLabel = null;
    }

    /** An Image or a text (any other object shows as its string). */
    public final void add(Object item) {
        if (item != null) {
            items.addElement(item);
            if (item instanceof Image) {
                setPreferredSize(getPrefWidth(), Math.max(getPrefHeight(), ((Image) item).getHeight() + 4));
            }
        }
    }

    public final void setLabels(String left, String right) {
        leftLabel = left;
        rightLabel = right;
    }

    public final void setSpinner(boolean on) {
        spinner = on;
        refresh4();
    }

    public void paintBackground(GraphicsWrapper g) {
        GraphicsUtil.fillGradient(g, 0, width, 0, height, 0x4f4f54, 0x323237);
        g.setColor(0xffffff);
        int x = 2;
        for (int i = 0; i < items.size(); ++i) {
            Object item = items.elementAt(i);
            if (item instanceof Image) {
                g.drawImage((Image) item, width - 2, height / 2, Graphics.RIGHT | Graphics.VCENTER);
            } else {
                GraphicsUtil.drawEllipsizedTextAuto(g, layout, item.toString(), x, (height - layout.getFontHeight()) / 2, width - x - 4, Graphics.LEFT);
                x += layout.stringWidth(item.toString()) + 6;
            }
        }
        if (leftLabel != null) {
            GraphicsUtil.drawEllipsizedTextAuto(g, layout, leftLabel, 2, (height - layout.getFontHeight()) / 2, width / 2 - 4, Graphics.LEFT);
        }
        if (rightLabel != null) {
            GraphicsUtil.drawEllipsizedTextAuto(g, layout, rightLabel, width - 2, (height - layout.getFontHeight()) / 2, width / 2 - 4, Graphics.RIGHT);
        }
        if (spinner) {
            g.fillCircle(width / 2 - 3, height / 2 - 3, 6, 6);
        }
    }
}
