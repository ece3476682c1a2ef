package unnamed;

import javax.microedition.lcdui.Command;

/**
 * Form panel hosted by an AccountScreen. Its soft-key labels are pushed to the host toolbar while
 * it has focus.
 */
public abstract class CommandPanel extends Widget implements ActionListener {
    private Widget commandRow;
    private AppController settings;
    AccountScreen host;
    private String leftLabel;
    private String rightLabel;
    private Listener style;
    public CommandPanel(AppController settings, AccountScreen host, Listener style) {
        this.leftLabel = "";
        this.rightLabel = "";
        this.commandRow = new Widget(new GridLayout(false, 2, 1));
        this.style = null;
        this.host = host;
        this.settings = settings;
        this.style = style;
    }

    /**
     * On supported devices the commands are also drawn as an on-screen two-column row.
     */
    public final void setCommands2(final Command left, final Command right) {
        if (this.settings.isSupportedDevice()) {
            final Widget panel = new Widget(new GridLayout(false, 2, 1));
            final Widget spacer = new Widget();
            spacer.setStateColor(7, -1);
            spacer.setFocusable(false);
           CommandItem item;
            if (left != null) {
                item = new CommandItem(left);
                item.listener = this;
                // With only one command, a spacer takes the first cell, so a lone command always
                // sits in the right column.
                if (right == null) {
                    panel.addChild(spacer);
                }
                panel.addChild(item);
            }
            if (right != null) {
                item = new CommandItem(right);
                item.listener = this;
                if (left == null) {
                    panel.addChild(spacer);
                }
                panel.addChild(item);
            }
            panel.setStateColor(7, -1);
            panel.requestLayout();
            final Widget spacer2 = new Widget();
            spacer2.setStateColor(7, -1);
            spacer2.setFocusable(false);
            // The row is rebuilt on every call; it is added to this panel only the first time, and
            // later calls just revalidate.
            this.commandRow.removeAll();
            this.commandRow.addChild(spacer2);
            this.commandRow.addChild(panel);
            this.commandRow.setStateColor(7, -1);
            this.commandRow.requestLayout();
            this.commandRow.revalidate();
            if (this.commandRow.getOwner() == null) {
                this.addChild(this.commandRow);
            }
            else {
                this.revalidate();
            }
        }
        // On special platforms the left command never reaches setCommands.
        if (!AppController.isSpecialPlatform()) {
            this.setCommands(left, right);
        }
        else {
            this.setCommands(null, right);
        }
    }

    /**
     * Labels are stored so onShow can reapply them; the toolbar changes only while this panel is
     * focused.
     */
    public final void setLabels(final String leftText, final String rightText) {
        this.leftLabel = leftText;
        this.rightLabel = rightText;
        if (this.isFocused()) {
            final Toolbar toolbar = this.host.toolbar;
            toolbar.setLabels(leftText, rightText);
            toolbar.repaint();
        }
    }

    public final void addItem(final TextComponent item) {
        item.setListener(new Validator());
        this.addChild(item);
    }

    /**
     * Returns the item without adding it; callers add it through addItem, which attaches a
     * Validator.
     */
    protected final TextComponent createTextItem(final String value, final int n) {
        final TextComponent textComponent = TextComponent.createComponent(value, n, true, this.settings);
        textComponent.setStateColor(0, 16777215);
        textComponent.setStateColor(2, 15790320);
        textComponent.setStyle(this.style);
        return textComponent;
    }

    protected final LabelItem createHeading(final String value) {
        final LabelItem label = new LabelItem(value);
        label.setStateColor(6, 0);
        label.setStateColor(7, -1);
        label.setFocusable(false);
        this.addChild(label);
        return label;
    }

    public final void hideSpinner() {
        this.host.toolbar.setSpinner(false);
    }

    /**
     * onShow runs after focused is set (see ListPanel.activateChain), so the stored labels reach
     * the toolbar.
     */
    protected void onShow() {
        this.setLabels(this.leftLabel, this.rightLabel);
        super.onShow();
    }
}
