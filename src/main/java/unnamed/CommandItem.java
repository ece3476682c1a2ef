/*
 * A focusable, button-like component that paints a rounded box with its label centred, using a
 * flat highlight when focused and two grey bands when not. When it is built from a Command, it
 * registers itself as its own action listener. It then forwards events to listener with that
 * command attached. When it is built from a plain label, the command stays null and nothing is
 * registered.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public final class CommandItem extends Component implements CommandListener2 {
    public CommandListener2 listener;
    private Command command;
    private String label;

    public CommandItem(Command command) {
        this(command.getLabel());
        this.command = command;
        addActionListener(this);
    }

    public CommandItem(String label) {
        lookIndex = 1;
        applyLook();
        // The preferred size is 100 pixels wide and two font lines high.
        setPreferredSize(100, getLayout().getFontHeight() * 2);
        this.label = label;
    }

    public final void paintBackground(GraphicsWrapper g) {
        if (isFocused()) {
            g.setColor(0xBBCDE1);
        } else {
            g.setColor(0xFFFFFF);
        }
        // The fill is inset by one pixel so the corner pixels stay free for the rounded border.
        g.fillRect(1, 1, getWidth() - 2, getHeight() - 2);
        int halfHeight = getHeight() / 2;
        // Draw background.
        if (!isFocused()) {
            // The two bands split at halfHeight. The lower one gets an extra pixel so odd heights
            // are fully covered.
            g.setColor(0xF0F0F0);
            g.fillRect(2, 0, getWidth() - 3, halfHeight);

            g.setColor(0xDCDCDC);
            g.fillRect(2, halfHeight, getWidth() - 3, halfHeight + 1);
        }
        g.setColor(0x898C95);
        // Draw the rounded border.
        g.drawLine(2, 0, getWidth() - 3, 0);
        g.drawLine(0, 2, 0, getHeight() - 3);
        g.drawLine(getWidth() - 1, 2, getWidth() - 1, getHeight() - 3);

        // The straight edges stop two pixels short of each corner. These single diagonal points
        // close the gaps into rounded corners.
        g.drawLine(1, 1, 1, 1);
        g.drawLine(getWidth() - 2, 1, getWidth() - 2, 1);

        g.drawLine(2, getHeight() - 1, getWidth() - 3, getHeight() - 1);
        g.drawLine(1, getHeight() - 2, 1, getHeight() - 2);
        g.drawLine(getWidth() - 2, getHeight() - 2, getWidth() - 2, getHeight() - 2);
        g.setColor(0);
        // The text is top-anchored at the centre minus half the font height, which centres it
        // vertically.
        layout.drawString(g, label, getWidth() / 2, getHeight() / 2 - layout.getFontHeight() / 2, Graphics.HCENTER | Graphics.TOP);
    }

    public final String toString() {
        return label;
    }

    public final void onCommand(CommandEvent e) {
        // Only an event without a command yet, and only with a listener set, gets this item's
        // command and is passed on.
        if (listener != null && e.command == null) {
            e.command = command;
            listener.onCommand(e);
        }
    }
}
