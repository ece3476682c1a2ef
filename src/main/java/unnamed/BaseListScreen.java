/*
 * Gives list-style screens shared builders for rows that carry the MainController given at
 * construction. createItem returns a styled row and leaves it to the caller to add, while
 * createToggle and addFooter append their component to this screen right away.
 */
package unnamed;

public abstract class BaseListScreen extends Component implements
        CommandListener2 {
    private MainController listener;

    public BaseListScreen(MainController panelCommandListener) {
        this.listener = panelCommandListener;
    }

    public final void addFooter(Widget2 footer) {
        footer.setBorder(new BorderPainter2());
        this.appendChild(footer);
    }

    /**
     * The new widget reports to the stored MainController and gets colour slots 0 and 2 plus the
     * given layout. It is not appended here.
     */
    protected final Widget2 createItem(String text, int type,
                                       SoftKeyScreen softKeyScreen) {
        Widget2 widget;
        (widget = Widget2.createWidget(text, type, this.listener)).setColor(0, 0xD5DFEC);
        widget.setColor(2, 0xF0F4F8);
        widget.setLayout(softKeyScreen);
        return widget;
    }

    /**
     * The toggle is made non-focusable, so keyboard focus passes over it; it is appended before it
     * is returned.
     */
    protected final PathEntry createToggle(String string) {
        PathEntry toggle;
        (toggle = new PathEntry(string, true)).setColor(6, 0);
        toggle.setColor(7, 0xF0F4F8);
        toggle.setFocusable(false);
        this.appendChild(toggle);
        return toggle;
    }
}
