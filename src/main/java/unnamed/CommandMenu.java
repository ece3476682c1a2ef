/*
 * Draws a softkey bar with a left and a right command and opens stacked popup menus from them on
 * display layer 200. Softkey presses arrive in onPointerPressed as key codes (-6 left, -7 right),
 * either directly or translated from a touch position by onKeyPressed. A MenuCommand with
 * sub-commands pushes a ListNavigator of ScrollingLabelItem rows onto menuStack, and each row can
 * in turn push a deeper menu. popMenu, removeMenu and clearMenus unregister the menus, remove
 * their popups and switch the display back to layer 0 once the stack is empty. While any menu is
 * open, the commands that focused components offer are ignored.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Softkey bar that opens nested popup menus from its commands
 */

public final class CommandMenu extends SoftKeyScreen implements SelectionListener2, ComponentListener {

    /**
     * Commands currently shown on the softkeys
     */
    private Command rightCommand = null;
    private Command leftCommand = null;

    /**
     * Commands bound to the softkeys, copied into the shown ones on refresh
     */
    private Command leftPending;
    private Command rightPending;

    /**
     * Side of the last pressed softkey (4 left, 8 right). Decides where menus
     * open and which key closes them
     */
    int side = 4;

    /**
     * Side the open menus were opened from; submenus follow it
     */
    private int menuSide = 4;

    /**
     * Closes the topmost menu
     */
    Command closeCommand = new Command(Translations.translate("commandClose"), Command.BACK, 2);

    /**
     * Opens the submenu of the focused menu item, or runs the item
     */
    Command okCommand = new Command(Translations.translate("ok"), Command.OK, 2);

    /**
     * Cached controller whose buildMenu runs before the first menu of a stack is pushed.
     */
    private MainController transition;

    /**
     * Written from the modal argument of the latest pushMenu call.
     */
    boolean modalOnly;
    /**
     * Width allowance for menus placed by showMenu, kept at the bar width minus 40 by
     * onContentChanged.
     */
    private int menuX;
    /**
     * One ListNavigator per open menu, topmost last; a menu's index here is the depth passed to
     * its navigator.
     */
    Stack menuStack = new Stack();
    /**
     * One border shared by every popup; its getSize enters the placement arithmetic.
     */
    private final Border menuStyle = new CornerBorder();
    /**
     * Navigator of the most recently pushed menu.
     */
    private ListNavigator currentMenu;

    /**
     * View element holding the menu
     */
    private NamedItem menuPopup;

    /**
     * Icon of the current input mode, drawn between the softkeys
     */
    private Image sideIcon;

    /**
     * With pointer input the bar is two font lines tall to make a larger touch target, otherwise
     * one line plus 4 pixels.
     */
    public CommandMenu() {
        if(AppSettings2.hasPointerEvents()) {
            setPreferredSize(100, getLayout().getFontHeight() * 2);
        } else {
            setPreferredSize(100, getLayout().getFontHeight()+4);
        }
        
        // lookIndex is set before applyLook runs so that the call picks it up.
        this.lookIndex = 1;
        applyLook();
        transition = MainController.getInstance();
    }
    /**
     * Takes the softkey commands offered by the given component while no menu
     * is open
     */
    public final void onChildChanged(Component focus) {
        // While a menu is open the softkeys keep their current commands.
        if (menuStack.size() > 0){
            return;
        }

        // Previous commands, kept to detect a change after the update.
        Command l = leftCommand;
        Command r = rightCommand;

        Command newLeft = focus.getCommand(0);
        Command newRight = focus.getCommand(1);

        // Resetting to the bound commands first means the focused component overrides only the
        // softkeys it fills; e.g. if it offers only a left command, the right softkey falls back
        // to rightPending.
        refreshCommands();

        if (newLeft != null) {
            leftCommand = newLeft;
        }
        if (newRight != null) {
            rightCommand = newRight;
        }
        // Compared by identity, so a repaint happens only when a different command object is
        // shown.
        if (l != leftCommand || r != rightCommand) {
            invalidate();
        }
    }

    /**
     * Binds the command of the right softkey
     */
    public final void bindRightCommand(Command cmd) {
        // refreshCommands also replaces any command the focused component had put on either
        // softkey.
        rightPending = cmd;
        refreshCommands();
        invalidate();
    }

    /**
     * Binds the command of the left softkey
     */
    public final void bindLeftCommand(Command cmd) {
        leftPending = cmd;
        refreshCommands();
        invalidate();
    }

    /**
     * Copies the bound commands into the shown softkeys
     */
    private void refreshCommands() {
        this.leftCommand = this.leftPending;
        this.rightCommand = this.rightPending;
    }

    public final void onContentChanged() {
        // With a width of 240 this gives 200.
        this.menuX = width - 40;
    }

    /**
     * Handles a softkey or navigation key press.
     */
    protected final boolean onPointerPressed(CommandState rel) {
        // flags carries the key code; y carries a value compared against oldSize, -7 and 5 below.
        int state = rel.flags;
        int newSide = rel.y;

        // Derived from the side of the previous press, before side is updated for this one: 2
        // after a left press, 5 after a right one.
        int oldSize = 2;
        if(side == 8) {
            oldSize = 5;
        }
        Command command = null;
        if (state == -6) {
            command = leftCommand;
            side = 4;
        }
        else if (state == -7) {
            command = rightCommand;
            side = 8;
        }

        // instanceof also rejects a null command.
        if (command != null && command instanceof MenuCommand) {
            MenuCommand item = (MenuCommand) command;
            // Only a top-level menu opens here; fromBottom is false, so the base view's height
            // becomes the menu's bottom edge and x of -1 asks for automatic placement.
            if (menuStack.size() == 0 && item.hasSubCommands()) {
                pushMenu( item.subCommands , -1, display.getChild(0, false).getHeight(), false, false, true, side);
                return true;
            }
        }

        // Close command, or a menu is visible and the key toward its side or the right softkey is pressed
        if (command == closeCommand || ((menuStack.size() > 0 && newSide == oldSize) || (menuStack.size() > 0 && newSide == -7)) ) {
            popMenu();
            return true;
        }
        else if (command == okCommand) {

            // The focused row of the topmost menu.
            ScrollingLabelItem item = (ScrollingLabelItem) ((Component) menuStack.lastElement()).getFocusChild();
            if (item == null) {
                return false;
            }
            MenuCommand realItem = item.item;
            if (realItem.hasSubCommands()) {

                // Adds the y of the row and of each ancestor to the row's height, giving the row's
                // bottom edge on screen; e.g. height 20, row at 40 in a menu at 100 gives 160, and
                // because fromBottom is false the submenu ends there.
                int y = item.getHeight();
                Component focus = item;
                while (focus != null) {
                    y += focus.getY();
                    focus = focus.getParent();
                }
                // menuSide makes every submenu open toward the side of the first menu.
                pushMenu(realItem.subCommands, -1, y, false, false, true, menuSide);
                return true;
            }
            else if( newSide != 5) {
                // The menus are cleared before dispatching, so the command runs with no popup
                // showing.
                clearMenus();
                dispatchCommand(realItem);
                return true;
            } else {
                return false;
            }
        }
        else if (command != null){
            // If we are here we interact with a command and not a menu
            dispatchCommand(command);
            return true;
        }
        return false;
    }

    public final void onSelect(int command) {
        // Event 200 closes every open menu.
        if (command == 200) {
            clearMenus();
        }
    }

    /**
     * Update the displayed icon whenever the mode is changed
     */
    public final void onComponentEvent(InputMode mode) {
        // Modes not listed here leave no icon, which also removes the reserved centre gap in
        // onKeyPressed and paintBackground.
        if (mode == InputMode.LOWERCASE) {
            sideIcon = ImageSet.instance.getInputAbcIcon();
        } else if (mode == InputMode.UPPERCASE) {
            sideIcon = ImageSet.instance.getInputAllCapsIcon();
        } else if (mode == InputMode.NUMERIC) {
            sideIcon = ImageSet.instance.getInputNumericIcon();
        } else if (mode == InputMode.CAPITALIZED) {
            sideIcon = ImageSet.instance.getInputCapsIcon();
        } else if (mode == InputMode.NATIVE) {
            sideIcon = ImageSet.instance.getInputPredictiveIcon();
        } else {
            sideIcon = null;
        }
        this.repaint();
    }

    /**
     * On event 200 removes the base view and drops the popup element
     */
    public final void onEvent(int id, int mask2, int mask3) {
        if (id == 200) {
            // Removes the display's first child and forgets the popup element.
            display.removeChild(display.getChild(0, false));
            menuPopup = null;
        }
    }

    /**
     * Shows a menu. If x or y is -1 the menu is positioned relative to the
     * specified component
     */
    public final void showMenu(MenuCommand item, Component focus, int x, int y) {
        // Always starts from an empty stack, so the new menu is top level.
        clearMenus();
        int h = focus.getY();
        // Default placement; e.g. width 240, menuX 200 and a border size of 2 give 34.
        int menuLeft = width - (menuX + 4 + menuStyle.getSize());
        int menuTop;

        if (y != -1 && x != -1) {
            menuTop = y;
            menuLeft = x;
            // A menu that would pass the right edge flips to the left of x; if that goes below 0
            // it hugs the side opposite x. E.g. width 240, menuX 200, x 150: 150 - 200 < 0 and 150
            // is not below 120, so menuLeft becomes 2.
            if (x + menuX > width) {
                menuLeft = x - menuX;
                if (menuLeft < 0) {
                    if (x < width / 2) {
                        menuLeft = width - menuX - 2;
                    } else {
                        menuLeft = 2;
                    }
                }
            }
        } else {
            // Starts a third of the way down the focus component and adds each ancestor's y to
            // reach screen coordinates.
            menuTop = h + focus.getHeight() / 3;
            Component c = focus;
            while ((c = c.getParent()) != null) {
                menuTop += c.getY();
            }
        }

        if (transition != null && menuStack.size() == 0) {
            transition.buildMenu();
        }
        // Menus opened this way grow downward from menuTop, are modal, take focus and use side 4.
        pushMenu(item.subCommands, menuLeft, menuTop, true, true, true);
        invalidate();
    }

    /**
     * Creates a new menu from the specified items at the specified position.
     */
    final void pushMenu(Vector items, int x, int y, boolean fromBottom, boolean modal, boolean focusCurrent) {
        // Uses side 4, the left side.
        pushMenu( items,  x,  y,  fromBottom,  modal,  focusCurrent, 4);
    }
    /**
     * Creates a new menu from the specified items at the specified position.
     */
    final void pushMenu(Vector items, int x, int y, boolean fromBottom, boolean modal, boolean focusCurrent, int defaultSide) {
        // With null or empty items nothing is pushed and no listener is added.
        if (items == null || items.size() == 0) {
            return;
        }
        // The listener is removed again once the stack becomes empty.
        display.addListener(this);
        modalOnly = modal;
        menuSide = defaultSide;

        if (transition != null && menuStack.size() == 0) {
            transition.buildMenu();
        }

        // The second argument is the stack depth, 0 for the first menu.
        currentMenu = new ListNavigator(this, menuStack.size());
        // Unregistered again in removeMenu and clearMenus.
        NavigatorRegistry.getInstance().register(currentMenu);
        // Each row below receives the same five colours as the navigator.
        currentMenu.setColor(2, 0xF0F4F8);
        currentMenu.setColor(3, 0x000000);
        currentMenu.setColor(0, 0xD5DFEC);
        currentMenu.setColor(1, 0x000000);
        currentMenu.setColor(4, 0xCCCCCC);
        currentMenu.setGap(1, 1);

        currentMenu.requestLayout();

        int maxWidth = 0;

        for (int i = 0; i < items.size(); i++) {
            MenuCommand item = (MenuCommand) items.elementAt(i);

            Component label = new ScrollingLabelItem(item, defaultSide);

            label.addKeyListener(this.currentMenu);
            label.setColor(2, 0xF0F4F8);
            label.setColor(3, 0x000000);
            label.setColor(0, 0xD5DFEC);
            label.setColor(1, 0x000000);
            label.setColor(4, 0xCCCCCC);

            // The menu is as wide as its widest row, before the cap below.
            maxWidth = Math.max(label.getPrefWidth(), maxWidth);
            this.currentMenu.appendChild(label);
        }

        // A menu that would run off the canvas falls back to automatic placement; with side 8 the
        // given x is its right edge (see below), so it runs off on the left.
        if (defaultSide == 8 ? x < maxWidth : getDisplay().listener.getWidth() < x + maxWidth) {
            x = -1;
        }
        this.currentMenu.validate();
        ViewStack d = getDisplay();
        int yAdjustment =0;

        // Width is capped at the base view width minus 10, height at its height minus 4.
        int menuWidth = Math.min(d.getChild(0, false).getWidth()-10, maxWidth);
        int menuHeight = Math.min(getDisplay().getChild(0, false).getHeight()-4, this.currentMenu.getPrefHeight());

        // leftPos sets the menu against the right edge and rightPos against the left edge; e.g.
        // width 240, menuWidth 100, border 2 give 138 and 2. Depth 0 goes to the side's own edge,
        // depth 1 to the other edge, and depth 2 back 16 pixels inward; deeper menus keep x as -1.
        if (x == -1) {
            int leftPos = width - menuWidth - menuStyle.getSize();
            int rightPos = menuStyle.getSize();

            if(defaultSide == 8) {
                switch (menuStack.size()) {
                    case 0:
                        x = leftPos;
                        break;
                    case 1:
                        x = rightPos;
                        break;
                    case 2:
                        x = leftPos-16;
                        break;
                    default:
                        break;
                }
            } else {
                switch (menuStack.size()) {
                    case 0:
                        x = rightPos;
                        break;
                    case 1:
                        x = leftPos;
                        break;
                    case 2:
                        x = rightPos+16;
                        break;
                    default:
                        break;
                }
            }
        } else {
            if(defaultSide == 8) {
                // With side 8 the given x is the menu's right edge.
                x -= menuWidth;
            }
        }
        if (!fromBottom) {
            // Without fromBottom, y is the menu's bottom edge.
            y -= menuHeight;
        }
        // A menu passing the bottom is raised so it ends 3 pixels above; e.g. base height 300,
        // menu height 120, y 250 becomes 177. It is then held at 0 or below.
        if (y + menuHeight > display.getChild(0, false).getHeight()) {
            y = display.getChild(0, false).getHeight() - (menuHeight + 3);
        }
        if (y < 0) {
            y = 0;
        }

        // Layer 200 holds all popups.
        Component fc = display.getChild(200, true);
        this.menuPopup = new NamedItem(currentMenu, null);
        this.menuPopup.setBorder(menuStyle);
        this.menuPopup.setBounds(x, y, menuWidth, menuHeight);
        fc.appendChild(menuPopup);
        if (focusCurrent) {
            fc.setFocus(this.menuPopup);
        } else {
            currentMenu.setFocus(null);
        }

        // Layer 200 becomes current; clearMenus and removeMenu return to layer 0.
        display.setCurrent(200);

        this.currentMenu.requestLayout();

        // Pushed last, so during the build menuStack.size() is the new menu's depth.
        menuStack.push(this.currentMenu);
    }

    /**
     * Removes all menus from view and clears the menu stack
     */
    public final void clearMenus() {
        // Cleared even when no menu is open.
        this.menuPopup = null;

        if (menuStack.size() > 0) {
            // Every navigator is unregistered before the stack is emptied.
            for (int i = 0; i < menuStack.size(); i++) {
                ListNavigator view = (ListNavigator) menuStack.elementAt(i);
                NavigatorRegistry.getInstance().unregister(view);
            }
            menuStack.removeAllElements();
            display.removeListener(this);
            display.getChild(200, false).removeAll();
            display.setCurrent(0);
        }
    }

    /**
     * The topmost menu is popped before the rest are cleared.
     */
    protected final void onHide() {
        if (menuStack.size() > 0) {
            popMenu();
        }
        clearMenus();
    }

    /**
     * Removes the menu at any index, not only the top; the popup removed from the layer is the
     * menu's parent element.
     */
    final void removeMenu(int targetIndex) {
        ListNavigator oldMenu = (ListNavigator) menuStack.elementAt(targetIndex);
        menuStack.removeElementAt(targetIndex);
        this.menuPopup = null;
        NavigatorRegistry.getInstance().unregister(oldMenu);

        // The last menu closing detaches the listener and empties layer 200.
        if (menuStack.size() == 0) {
            display.removeListener(this);
        }

        if (menuStack.size() == 0) {
            Component fc = display.getChild(200, false);
            fc.removeAll();
            fc.validate();
            display.setCurrent(0);
            return;
        }

        Component fc = display.getChild(200, false);
        fc.removeChild(oldMenu.getParent());
        fc.validate();

        Component s = (Component) menuStack.lastElement();

        if (s == null) {
            display.setCurrent(0);
            return;
        }

        // Focus returns to the menu that is now topmost.
        fc.setFocus(s);
        display.invalidate();
    }

    /**
     * Needs a nonempty stack; with none open, elementAt(-1) throws ArrayIndexOutOfBoundsException.
     */
    final void popMenu() {
        removeMenu(menuStack.size() - 1);
    }

    /**
     * Treats m.bottom as the horizontal position and m.index as the vertical one.
     */
    protected final boolean onKeyPressed(Bounds m) {
        CommandState rel = new CommandState();

        int imageWidth = 0;
        int offset = 0;

        // A shown icon reserves a centre zone of its width plus 16 pixels that matches neither
        // softkey.
        if (sideIcon != null) {
            imageWidth = sideIcon.getWidth();
            offset = 16;
        }

        // E.g. width 240 and a 16-pixel icon: below 104 is left, above 136 is right, and in
        // between returns false; without an icon exactly 120 matches neither.
        if (m.bottom < (width - imageWidth - offset) / 2 && m.index >= 0 && m.index <= height) {
            rel.y = -6;
            rel.flags = -6;
            // onPointerPressed reads only flags and y.
            rel.command = leftCommand;
            this.onPointerPressed(rel);
            return true;
        } else if (m.bottom > (width + imageWidth + offset) / 2 && m.index >= 0 && m.index <= height) {
            rel.y = -7;
            rel.flags = -7;
            rel.command = rightCommand;
            this.onPointerPressed(rel);
            return true;
        }
        return false;
    }

    protected final boolean onKeyReleased(Bounds m) {
        // Returns true whenever a listener list exists, even if it is empty.
        if (keyListeners != null) {
            Enumeration e;
            for (e = keyListeners.elements(); e.hasMoreElements();) {
                ((SelectionListener) e.nextElement()).onSelection(m);
            }
            return true;
        } else {
            return false;
        }
    }

    public final Command getLeftCommand() {
        return leftCommand;
    }

    public final  Command getRightCommand() {
        return rightCommand;
    }

    /**
     * Returns the left and right commands
     */
    public final Vector createItems() {
        // Always two elements, left first; either may be null.
        Vector commands = new Vector(2);
        commands.addElement(leftCommand);
        commands.addElement(rightCommand);
        return commands;
    }

    protected final void paintBackground(GraphicsWrapper g) {

        Command l = leftCommand;
        Command r = rightCommand;
        // These locals shadow the fields within this method.
        int width = getWidth();
        int height = getHeight();

        int textInset = 0;
        if (sideIcon != null) {
            // Maximum width of each label; e.g. width 240 gives 106 with a 16-pixel icon and 114
            // without.
            textInset = (width - sideIcon.getWidth()) / 2 - 6;
        } else {
            textInset = (width / 2) - 6;
        }

        // Black background
        g.setColor(0x000000);
        g.fillRect(0, 0, width, height);

        // The gradient covers the top half; the black fill shows below it.
        GraphicsUtil.fillGradient(g, 0, width, 0, height / 2, 0x4F4F54, 0x323237);

        // Highlight the focused softkey
        g.setColor(0xffffff);
        if (isFocusedLeaf() && l != null) {
            // The highlight spans the left label plus 4 pixels and is drawn before the text.
            g.fillRect(0, 0, layout.stringWidth(l.getLabel()) + 4, height);
        }

        int ypos;
        // Centres one font line vertically.
        ypos = (height / 2) - (layout.getFontHeight() / 2);

        if (l != null) {

            GraphicsUtil.drawEllipsizedTextAuto(g, layout, l.getLabel(), 3, ypos, textInset, Graphics.TOP | Graphics.LEFT);

            if (l instanceof MenuCommand) {
                MenuCommand item = (MenuCommand) l;
                if (item.highlighted) {
                    // The checked mark is anchored at its bottom-left corner at (2, 2).
                    g.drawText(Translations.translate("commandBarChecked"), 2, 2, Graphics.BOTTOM | Graphics.LEFT);
                }
            }
        }

        if (r != null) {
            String text = r.getLabel();
            // The right label is anchored to its right end, 3 pixels in from the edge.
            GraphicsUtil.drawEllipsizedTextAuto(g, layout, text, width - 3, ypos, textInset, Graphics.TOP | Graphics.RIGHT);
        }

        // Draw the input mode icon
        if (sideIcon != null) {
            // The icon is centred in the bar, inside the gap left by textInset.
            g.drawImage(sideIcon, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
