/*
 * Builds a screen whose content is a tab panel placed in the stack's first child, with a single
 * tab holding rootContainer, and sends all later item additions and removals to that container.
 * Most append and remove paths call validate on rootContainer so its layout is recomputed;
 * insertChild and addPanel do not. Soft-key commands go through a CommandMenu overlay, which
 * fields made by createField also receive through setLayout.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public abstract class BaseScreen2 extends ViewStack implements CommandListener2 {
    public BaseScreen2(String s) {
        super();
        titleBar = new TabPanel();
        app = MainController.getInstance();
        menus = app.getMenuScreen();
        Component container = getChild(0, true);
        container.setNavigator(new FormLayout());
        lookIndex = 1;
        rootContainer = new Component();
        rootContainer.setGap(6, 4);
        rootContainer.setNavigator(new ItemListLayout());
        // rootContainer is already assigned here, so color index 7 reaches both the inner
        // container and this screen.
        setColor(7, 0xf0f4f8);
        titleBar.addTab(rootContainer, s, null);
        container.insertChild(titleBar, -1);
        menu = new CommandMenu();
        setOverlay(menu);
    }

    public final void setColor(int i, int c) {
        // rootContainer is null until this constructor assigns it, so the check covers any
        // setColor call made before that; afterwards both this screen and the container get the
        // color.
        if (rootContainer != null) {
            rootContainer.setColor(i, c);
        }
        super.setColor(i, c);
    }

    /**
     * Widget2 instances go through addField and get a border; every other component is appended as
     * is. Both paths end in a validate.
     */
    public final void appendChild(Component c) {
        if (c instanceof Widget2) {
            addField((Widget2) c);
        } else {
            appendItem(c);
        }
    }

    public final void insertChild(Component c, int i) {
        // Unlike appendItem, this does not validate, so the new child is not laid out until a
        // later validate.
        rootContainer.insertChild(c, i);
    }

    public final void removeChild(Component c) {
        rootContainer.removeChild(c);
        rootContainer.validate();
    }

    public final void removeAll() {
        rootContainer.removeAll();
        rootContainer.validate();
    }

    /**
     * Each field gets the screen's two fixed colors and the screen's CommandMenu as its layout, so
     * it must be added with addField or appendItem to appear.
     */
    public final Widget2 createField(String title, int style) {
        Widget2 field = Widget2.createWidget(title, style, app);
        field.setColor(0, 0xd5dfec);
        field.setColor(2, 0xf0f4f8);
        field.setLayout(menu);
        return field;
    }

    public PathEntry createListItem(String text) {
        PathEntry entry = new PathEntry(text, true);
        entry.setColor(6, 0);
        entry.setColor(7, 0xf0f4f8);
        // Not focusable, so focus navigation skips these text rows.
        entry.setFocusable(false);
        appendItem(entry);
        return entry;
    }

    public final void bindCommands(Command rightCmd, Command leftCmd) {
        menu.bindRightCommand(rightCmd);
        menu.bindLeftCommand(leftCmd);
    }

    public final void addField(Widget2 field) {
        field.setBorder(new BorderPainter2());
        appendItem(field);
    }

    public final void appendItem(Component child) {
        rootContainer.appendChild(child);
        rootContainer.validate();
    }

    public final void addPanel(Component panel) {
        rootContainer.addChild(panel, 0, -1);
    }

    public final Component getFocusChild() {
        return rootContainer.getFocusChild();
    }

    protected void onShow() {
        // Passing false here, unlike the true used in the constructor, reads the first child
        // without creating it; it is validated so the content is laid out before display.
        Component container = getChild(0, false);
        container.validate();
    }

    public MainController app;
    public CommandMenus menus;
    protected final Component rootContainer;
    public TabPanel titleBar;
    public CommandMenu menu;
}
