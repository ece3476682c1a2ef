package unnamed;

/**
 * One tab of the main screen's home page: selecting it shows the page it owns.
 */
final class TabButton extends LabelItem {
    /** The home page the button belongs to; set once the button is added there. */
    MenuBuilder owner;
    private Component content;

    TabButton(String label) {
        super(label, 1);
        setFocusable(true);
    }

    final void setContent(Component content) {
        this.content = content;
    }

    final Component getContent() {
        return content;
    }

    /** A tap shows the page, as the select key does. */
    protected final boolean onKeyReleased(Bounds point) {
        if (owner != null) {
            owner.showPage(this);
            return true;
        }
        return false;
    }

    protected final boolean onPointerPressed(CommandState key) {
        if (key.flags == 8 && owner != null) {
            owner.showPage(this);
            return true;
        }
        return false;
    }
}
