package unnamed;

import javax.microedition.lcdui.Command;

final class ConfirmDialog extends Widget {

    private ScrollableBox menu;
    
    boolean menuVisible;

    protected Widget content;
    protected ResultListener3 owner;

    /**
     * Command types 4 and 2 are the MIDP OK and BACK types.
     */
    Command okCommand = new Command("确认", 4, 1);
    Command clearCommand = new Command("清除", 2, 1);

    private CommandHandler commandListener;

    public ConfirmDialog(ResultListener3 owner) {
        this.content = new Widget();
        this.commandListener = new ActionHandler(this);

        this.owner = owner;

        content.revalidate();

        content.addFocusListener(commandListener);
        addFocusListener(commandListener);
    }

    public final Widget getContent() {
        return content;
    }

    /**
     * Draws a focus fill, a black frame and a small chevron pointing down at the centre, three
     * strokes thick.
     */
    protected final void paintOverlay(Canvas2 g) {

        boolean focused = isFocusedItem();

        final int h = height, w = width,
            hh = getHeight2() / 2,
            hw = getWidth2() / 2;

        if (focused) {
            g.setColor(0xbbcde1);
            g.fillRect(0, 0, w, h);
        }

        g.setColor(0x000000);

        g.drawRect(0, 0, w - 1, h - 1);

        g.setColor(0x4d6185);
        g.drawLine(hw, hh + 3, hw + 4, hh - 1);
        g.drawLine(hw, hh + 3, hw - 4, hh - 1);
        g.drawLine(hw, hh + 2, hw + 3, hh - 1);
        g.drawLine(hw, hh + 2, hw - 3, hh - 1);
        g.drawLine(hw, hh + 1, hw + 3, hh - 2);
        g.drawLine(hw, hh + 1, hw - 3, hh - 2);
    }

    /**
     * Requires showMenu to have created the menu first, or menu is null.
     */
    static void hideMenu(final ConfirmDialog e) {
        
        e.menuVisible = false;
        e.menu.detach();
        e.host.selectPanel(0);
    }

    /**
     * Does nothing while content has no children. The menu is built once and reused, then laid out
     * just below the parent at the parent's full width.
     */
    static void showMenu(final ConfirmDialog e) {
        
        if (e.content.getChildCount() != 0) {

            if (e.menu == null) {
                e.menu = new ScrollableBox(true);
                e.menu.setLayout(new ListLayout());
                e.menu.setGaps(0, 0);
                e.menu.setCommands(e.okCommand, e.clearCommand);
                e.menu.addChildAt(e.content, 100);
                e.menu.revalidate();
            }
            
            e.menuVisible = true;

            e.menu.layoutIn(e.getHost(), e.getParent(), 0, e.getParent().getHeight2(),
                                   e.getParent().getWidth2(), true);
        }

    }

}
