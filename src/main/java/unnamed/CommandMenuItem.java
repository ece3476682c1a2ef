package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A row of a MenuScreen popup showing one command's label. A command built with no arguments is a
 * separator line that takes no focus; an entry with sub-commands shows a marker at its right.
 */
final class CommandMenuItem extends Component {
    final MenuCommand action;

    public CommandMenuItem(MenuCommand action) {
        this.action = action;
        if (action.active) {
            setFocusable(false);
            setColor(7, -1);
            setPreferredSize(100, 1);
        } else {
            setColor(0, 0xbbcde1);
            setColor(2, -1);
            setPreferredSize(getLayout().stringWidth(action.getLabel()) + 28, getLayout().getFontHeight() + 2);
        }
    }

    public final void paintBackground(GraphicsWrapper g) {
        g.setColor(0);
        if (action.active) {
            g.drawLine(4, height / 2, width - 5, height / 2);
            return;
        }
        GraphicsUtil.drawEllipsizedTextAuto(g, layout, action.getLabel(), 4, 1, width - 20, Graphics.LEFT);
        if (action.hasSubCommands()) {
            g.drawText(">", width - 4, 1, Graphics.TOP | Graphics.RIGHT);
        }
    }
}
