/*
 * Base for screens that show commands both as native soft commands and, on supported devices, as a
 * row of on-screen buttons. bindCommands rebuilds that row and attaches it to the panel once.
 * setLabels keeps the soft-key texts and shows them in the host toolbar only while the panel has
 * focus; onShow shows them again. There are also helpers that build styled text inputs and
 * headings.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public abstract class CommandPanel extends Component implements CommandListener2 {
    private Component commandRow;
    private AppController settings;
    AccountScreen host;
    private String leftLabel;
    private String rightLabel;
    private MenuScreen style;
    public CommandPanel(AppController settings, AccountScreen host, MenuScreen style) {
        this.leftLabel = "";
        this.rightLabel = "";
        // The command row has two columns: a blank spacer on the left and the button panel on the
        // right.
        this.commandRow = new Component(new GridLayout2(false, 2, 1));
        this.style = null;
        this.host = host;
        this.settings = settings;
        this.style = style;
    }

    public final void bindCommands(final Command left, final Command right) {
        // The on-screen button row is built only on supported devices. On all devices the native
        // commands are still set below.
        if (this.settings.isSupportedDevice()) {
            final Component panel = new Component(new GridLayout2(false, 2, 1));
            final Component spacer = new Component();
            spacer.setColor(7, -1);
            spacer.setFocusable(false);
           CommandItem item;
            if (left != null) {
                item = new CommandItem(left);
                item.listener = this;
                // A lone command is placed after a spacer, so it always ends up in the second
                // column of the button grid.
                if (right == null) {
                    panel.appendChild(spacer);
                }
                panel.appendChild(item);
            }
            if (right != null) {
                item = new CommandItem(right);
                item.listener = this;
                if (left == null) {
                    panel.appendChild(spacer);
                }
                panel.appendChild(item);
            }
            panel.setColor(7, -1);
            panel.requestLayout();
            final Component spacer2 = new Component();
            spacer2.setColor(7, -1);
            spacer2.setFocusable(false);
            // The row is emptied and filled again on each call, so calling bindCommands again
            // replaces the buttons instead of adding more.
            this.commandRow.removeAll();
            this.commandRow.appendChild(spacer2);
            this.commandRow.appendChild(panel);
            this.commandRow.setColor(7, -1);
            this.commandRow.requestLayout();
            this.commandRow.validate();
            // When the row has no display it is not attached yet, so it is appended once.
            // Otherwise the panel is only validated, which avoids adding it twice.
            if (this.commandRow.getDisplay() == null) {
                this.appendChild(this.commandRow);
            }
            else {
                this.validate();
            }
        }
        if (!AppController.isSpecialPlatform()) {
            this.setCommands(left, right);
        }
        else {
            this.setCommands(null, right);
        }
    }

    public final void setLabels(final String leftText, final String rightText) {
        this.leftLabel = leftText;
        this.rightLabel = rightText;
        // When the panel is not focused the labels are only stored; onShow pushes them to the
        // toolbar later.
        if (this.isFocused()) {
            final StatusBar toolbar = this.host.toolbar;
            toolbar.setText(leftText, rightText);
            toolbar.repaint();
        }
    }

    public final void addItem(final Widget2 item) {
        // Each added item gets its own new Validator as listener before it joins the panel.
        item.setListener(new Validator());
        this.appendChild(item);
    }

    protected final Widget2 createTextItem(final String value, final int n) {
        // The text input is built on the app's MIDlet and uses the panel's menu style as its
        // layout.
        final Widget2 textComponent = new InputHost(this.settings.midlet.midlet, value, n, null);
        textComponent.setColor(0, 16777215);
        textComponent.setColor(2, 15790320);
        textComponent.setLayout(this.style);
        return textComponent;
    }

    protected final LabelItem createHeading(final String value) {
        final LabelItem label = new LabelItem(value);
        label.setColor(6, 0);
        label.setColor(7, -1);
        // Headings cannot take focus, so focus moves past them; they are appended to this panel at
        // once.
        label.setFocusable(false);
        this.appendChild(label);
        return label;
    }

    public final void hideSpinner() {
        this.host.toolbar.setAnimating(false);
    }

    public void onShow() {
        this.setLabels(this.leftLabel, this.rightLabel);
        super.onShow();
    }
}
