/*
 * A clickable button component that paints a framed, shaded box with its label centred inside and
 * turns pointer events into commands. The Command constructor chains to the text constructor,
 * which applies style 1 and sets the preferred size. It then registers the button as its own
 * pointer listener, so events reach onEvent, which puts the stored command on entries that lack
 * one and passes them to listener. refresh reapplies the size from the current constraints after
 * the superclass refresh.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * Button component triggered by pointer events.
 */
public final class CommandButton extends Component implements Callback2 {
    private Command command;
    public Callback2 listener;
    private String label;

    private CommandButton() {
    }

    public CommandButton(String text) {
        this();
        this.styleId = 1;
        applyStyle();
        // Width is fixed at 100 and height is the line height plus 8 pixels of padding, so a
        // 16-pixel line gives a 24-pixel button.
        setPreferredSize(100, getConstraints().getLineHeight() + 8);
        label = text;
    }

    public CommandButton(Command cmd) {
        this(cmd.getLabel());
        this.command = cmd;
        // Only buttons built from a Command register for pointer events; a text-only button gets
        // no listener here.
        addPointerListener(this);
    }

    public final void onEvent(CommandEntry entry) {
        // Nothing is forwarded without a listener, and an entry that already carries a command
        // passes through unchanged.
        if (this.listener != null && entry.command == null) {
            entry.command = command;
            this.listener.onEvent(entry);
        }
    }

    public final void refresh() {
        super.refresh();
        setPreferredSize(100, getConstraints().getLineHeight() + 8);
    }

    protected final void paintDecoration(GraphicsWrapper g) {
        if (isFocusRoot()) {
            g.setColor(0xBBCDE1);
        } else {
            g.setColor(0xFFFFFF);
        }

        g.fillRect(1, 1, getWidth() - 2, getHeight() - 2);

        // j is half the height; unfocused buttons get a light top half and a darker bottom half,
        // so a height of 24 gives rows 0-11 and 12-24.
        int j = getHeight() / 2;
        if (!isFocusRoot()) {
            g.setColor(0xF0F0F0);
            g.fillRect(2, 0, getWidth() - 3, j);

            g.setColor(0xDCDCDC);
            g.fillRect(2, j, getWidth() - 3, j + 1);
        }
        g.setColor(0x898C95);

        // Edges stop two pixels short of each corner, and the single-pixel lines fill the corner
        // diagonals, which makes the frame look rounded.
        g.drawLine(2, 0, getWidth() - 3, 0);
        g.drawLine(0, 2, 0, getHeight() - 3);
        g.drawLine(getWidth() - 1, 2, getWidth() - 1, getHeight() - 3);
        g.drawLine(1, 1, 1, 1);
        g.drawLine(getWidth() - 2, 1, getWidth() - 2, 1);
        g.drawLine(2, getHeight() - 1, getWidth() - 3, getHeight() - 1);
        g.drawLine(1, getHeight() - 2, 1, getHeight() - 2);
        g.drawLine(getWidth() - 2, getHeight() - 2, getWidth() - 2, getHeight() - 2);

        g.setColor(0x000000);
        // The text top sits half a line above centre, which centres the label vertically.
        constraints.drawString(g, label, getWidth() / 2, getHeight() / 2 - constraints.getLineHeight() / 2, Graphics.HCENTER | Graphics.TOP);
    }
}
