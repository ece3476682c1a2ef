/*
 * Builds a drop-down control whose rows live in content. showMenu wraps content in a
 * FormItemContainer with a list layout and the OK and Clear commands, places it under the parent,
 * and hideMenu detaches it again. One ActionHandler, made in the constructor, listens on both this
 * control and content, and menuVisible records whether the list is open.
 */
package unnamed;

import javax.microedition.lcdui.Command;

/**
 * A drop-down button: select opens its content below the parent as a list on the popup layer,
 * where OK hands the focused row to the owner and Clear closes the list.
 */
final class ConfirmDialog extends Component {

    /**
     * Built on the first showMenu that finds rows, then reused, so content is inserted into it
     * only once.
     */
    private FormItemContainer menu;
    
    boolean menuVisible;

    protected Component content;
    protected ResultListener3 owner;

    Command okCommand = new Command("确认", Command.OK, 1);
    Command clearCommand = new Command("清除", Command.BACK, 1);

    private CommandListener2 commandListener;

    public ConfirmDialog(ResultListener3 owner) {
        this.content = new Component();
        this.commandListener = new ActionHandler(this);

        this.owner = owner;

        content.requestLayout();

        content.addActionListener(commandListener);
        addActionListener(commandListener);
    }

    public final Component getContent() {
        return content;
    }

    /**
     * Draws the focus fill, a black one-pixel outline, and a down-pointing arrow whose tip sits
     * three pixels below the centre, thickened by three pairs of lines.
     */
    protected final void paintBackground(GraphicsWrapper g) {

        boolean focused = isFocusedLeaf();

        final int h = height, w = width,
            hh = getHeight() / 2,
            hw = getWidth() / 2;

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
     * Needs showMenu to have built menu first; while menu is still null, the detach call throws
     * NullPointerException.
     */
    static void hideMenu(final ConfirmDialog e) {
        
        e.menuVisible = false;
        e.menu.detach();
        e.getDisplay().setCurrent(0);
    }

    static void showMenu(final ConfirmDialog e) {
        
        // With no rows the call does nothing and menuVisible keeps its old value.
        if (e.content.getChildCount() != 0) {

            if (e.menu == null) {
                e.menu = new FormItemContainer();
                e.menu.setNavigator(new ItemListLayout());
                e.menu.setGap(0, 0);
                e.menu.setCommands(e.okCommand, e.clearCommand);
                e.menu.insertChild(e.content, 100);
                e.menu.requestLayout();
            }
            
            e.menuVisible = true;

            // The box is sized to its rows, then placed below the parent, moved up as far as its
            // bottom would pass the screen.
            e.menu.setBounds(0, 0, e.getParent().getWidth(), 10);
            e.menu.requestLayout();
            // E.g. parent height 20, preferred height 80, border 2, Y values of the parent and its
            // ancestors summing to 250, and a first display child 320 high: bottom is 352, so y
            // becomes 20 - 32 = -12.
            int y = e.getParent().getHeight();
            int bottom = y + e.menu.getPrefHeight() + e.menu.getBorderWidth();
            for (Component c = e.getParent(); c != null; c = c.getParent()) {
                bottom += c.getY();
            }
            y -= Math.max(0, bottom - e.getDisplay().getChild(0, false).getHeight());
            e.menu.layoutInside(e.getDisplay(), e.getParent(), 0, y,
                                   e.getParent().getWidth(), e.menu.getPrefHeight());
        }

    }

}
