/*
 * Draws a soft-key command bar and runs the popup menus opened from its two commands. Open menus
 * sit on menuStack, one SubMenu per nesting level, each wrapped in a bordered NamedItem inside
 * display child 200. The display's current child is 200 while menus are shown and goes back to 0
 * when the stack empties. Taps become a CommandState whose y marks the left (-6) or right (-7)
 * soft key, and onPointerPressed decides whether to open, descend, close or dispatch.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Graphics;

public final class MenuScreen extends SoftKeyScreen implements SelectionListener2 {

	Command closeCommand;
	Command selectCommand;

	private MenuOwner owner;

	/**
	 * The innermost menu is last; the stack size is the nesting depth used for placement.
	 */
	Stack menuStack;
	private Command leftCommand;
	private Command rightCommand;
	private NamedItem currentPopup;
	private Image icon;
	boolean keepOpen;
	private int menuWidth;

	private Command defaultLeft;
	private Command defaultRight;

	private SubMenu currentMenu;
	private final Border layout2;

	public MenuScreen(MenuOwner appController) {
		super();
		this.menuStack = new Stack();
		this.layout2 = new TwoDimLayout();
		this.rightCommand = null;
		this.leftCommand = null;
		this.closeCommand = new Command("Close", Command.BACK, 2);
		this.selectCommand = new Command("Select", Command.OK, 2);
		if (AppSettings2.hasPointerEvents()) {
			// Twice the font height with pointer input, otherwise the font height plus 4 pixels.
			setPreferredSize(100, getLayout().getFontHeight() << 1);
		} else {
			setPreferredSize(100, getLayout().getFontHeight() + 4);
		}
		lookIndex = 1;
		applyLook();
		this.owner = appController;
	}

	/**
	 * Only while no menu is open and not in special mode: the bar reverts to the defaults, then
	 * takes any non-null command the child offers, repainting only if either reference changed.
	 */
	public final void onChildChanged(Component item) {
		if (menuStack.size() <= 0 && !ClientController.isSpecialMode()) {
			Command oldLeft = leftCommand;
			Command oldRight = this.rightCommand;
			Command newLeft = item.getCommand(0);
			Command newRight = item.getCommand(1);
			syncCommands();
			if (newLeft != null) {
				leftCommand = newLeft;
			}
			if (newRight != null) {
				this.rightCommand = newRight;
			}
			if (oldLeft != leftCommand || oldRight != this.rightCommand) {
				invalidate();
			}
		}
	}

	public final void setDisplay(ViewStack owner) {
		super.setDisplay(owner);
	}

	public final void bindLeftCommand(Command command) {
		this.defaultRight = command;
		syncCommands();
		invalidate();
	}

	public final void bindRightCommand(Command command) {
		this.defaultLeft = command;
		syncCommands();
		invalidate();
	}

	/**
	 * Copies the stored defaults into the commands shown on the bar.
	 */
	private void syncCommands() {
		this.leftCommand = this.defaultLeft;
		this.rightCommand = this.defaultRight;
	}

	public final void onContentChanged() {
		menuWidth = super.width - 40;
	}

	/**
	 * The event's y picks the soft key, and its flags give the kind of input. While a menu is
	 * open, flags 2 or -7 close the top level. Flags 5 keeps a leaf selection from being
	 * dispatched.
	 */
	protected final boolean onPointerPressed(CommandState inputEvent) {
		int value = inputEvent.y;
		int type = inputEvent.flags;
		Command command = null;
		if (value == -6) {
			command = leftCommand;
		} else if (value == -7) {
			command = rightCommand;
		}
		if (command instanceof MenuCommand) {
			command = MenuCommandView.of(command);
		}
		if (command != null && command instanceof SubMenuCommand) {
			SubMenuCommand action = (SubMenuCommand) command;
			// The root menu's entries follow the session and the focus, so they are rebuilt
			// before the test for entries (showMenu would rebuild them only afterwards).
			if (owner != null && menuStack.size() == 0) {
				owner.refreshCommands();
			}
			if (menuStack.size() == 0 && action.hasSubCommands()) {
				// The height of display child 0 is passed as y with bottomAnchor false, so
				// showMenu subtracts the menu height and the root menu ends at that child's lower
				// edge.
				showMenu(action.subCommands, -1, display.getChild(0, false).getHeight(), false,
						false, true);
				return true;
			}
		}
		if (command == closeCommand || (menuStack.size() > 0 && type == 2)
				|| (menuStack.size() > 0 && type == -7)) {
			closeTopMenu();
			return true;
		}
		if (command == selectCommand) {
			MenuButton item = (MenuButton) ((Component) menuStack.lastElement())
					.getFocusChild();
			Component widget = item;
			if (item != null) {
				SubMenuCommand action;
				if ((action = ((MenuButton) widget).target).hasSubCommands()) {
					// Adds the offsets of the focused button and all its ancestors to its height,
					// giving the absolute y of its lower edge, where the nested menu's top goes.
					int y = widget.getHeight();
					for (; widget != null; widget = widget.getParent()) {
						y += widget.getY();
					}
					showMenu(action.subCommands, -1, y, false, false, true);
					return true;
				}
				if (type != 5) {
					initCommands();
					dispatchCommand(action);
					return true;
				}
			}
			return false;
		}
		if (command != null)
		{
			dispatchCommand(command);
			return true;
		}
		return false;
	}

	public final void onSelect(int keyCode) {
		if (keyCode == 200)
		{
			initCommands();
		}
	}

	/**
	 * An unknown mode removes the centre icon, which also widens both soft-key tap areas.
	 */
	public final void onComponentEvent(InputMode inputMode) {
		if (inputMode == InputMode.LOWERCASE) {
			icon = StatusIcons.instance.getAbcInputIcon();
		} else if (inputMode == InputMode.UPPERCASE) {
			icon = StatusIcons.instance.getAbcAllCapsInputIcon();
		} else if (inputMode == InputMode.NUMERIC) {
			icon = StatusIcons.instance.get123InputIcon();
		} else if (inputMode == InputMode.CAPITALIZED) {
			icon = StatusIcons.instance.getAbcCapsInputIcon();
		} else if (inputMode == InputMode.NATIVE) {
			icon = StatusIcons.instance.getPredictiveInputIcon();
		} else {
			icon = null;
		}
		repaint();
	}

	public final void onEvent(int id, int w, int h) {
		if (id == 200) {
			display.selectChild(display.getChild(0, false));
			currentPopup = null;
		}
	}

	public final boolean isEditing() {
		return ClientController.isSpecialMode();
	}

	/**
	 * With both coordinates given, the menu starts there. If it would overflow the right edge and
	 * also cannot fit shifted left by menuWidth, it is pinned to one side: for width 240,
	 * menuWidth 200 and x 100, px is -100, and since 100 < 120 it becomes 240-200-2 = 38. Without
	 * coordinates, it is right-aligned a third of the way down the item.
	 */
	public final void showItemMenu(Command parent, Component item, int x, int y) {
		initCommands();
		int py = item.getY();
		int px = super.width - (menuWidth + 4 + layout2.getSize());
		if (y != -1 && x != -1) {
			py = y;
			px = x;
			if (x + menuWidth > super.width && (px = x - menuWidth) < 0) {
				if (x < super.width / 2) {
					px = super.width - menuWidth - 2;
				} else {
					px = 2;
				}
			}
		} else {
			py += item.getHeight() / 3;
			while ((item = item.getParent()) != null) {
				py += item.getY();
			}
		}
		if (owner != null && menuStack.size() == 0) {
			owner.refreshCommands();
		}
		// Its entries are read after the owner's refresh, which fills them.
		showMenu(MenuCommandView.of(parent).subCommands, px, py, true, true, true);
		invalidate();
	}

	/**
	 * Builds one level and pushes it after adding it to the popup area; an empty or null list
	 * opens nothing. Width is the widest button, or menuWidth at the root, capped at child 0's
	 * width minus 10, and height is capped at its height minus 4. When x is -1, depth picks the
	 * position: border size at level 0, right-aligned at 1, 16 at 2.
	 */
	final void showMenu(Vector items, int x, int y, boolean bottomAnchor, boolean keepOpen,
			boolean focus) {
		if (items == null || items.size() == 0) {
			return;
		}
		display.addListener(this);
		this.keepOpen = keepOpen;
		if (owner != null && menuStack.size() == 0) {
			owner.refreshCommands();
		}
		currentMenu = new SubMenu(this, menuStack.size());
		ContactManager2.getInstance().addListener(currentMenu);
		currentMenu.setColor(7, 16777215);
		currentMenu.setGap(1, 1);
		currentMenu.requestLayout();
		int maxWidth = 0;
		for (int idx = 0; idx < items.size(); ++idx) {
			SubMenuCommand action = MenuCommandView.of(items.elementAt(idx));
			Component menuItem = new MenuButton(action);
			if (owner != null) {
				((MenuButton) menuItem).applyColorScheme(owner.getMenuStatus());
			}
			menuItem.addKeyListener(currentMenu);
			maxWidth = Math.max(menuItem.getPrefWidth(), maxWidth);
			currentMenu.appendChild(menuItem);
		}
		if (menuStack.size() == 0) {
			maxWidth = menuWidth;
		}
		currentMenu.validate();
		int minWidth = Math.min(getDisplay().getChild(0, false).getWidth() - 10, maxWidth);
		int minHeight = Math.min(getDisplay().getChild(0, false).getHeight() - 4,
				currentMenu.getPrefHeight());
		if (x == -1) {
			switch (menuStack.size()) {
			case 0: {
				x = layout2.getSize();
				break;
			}
			case 1: {
				x = super.width - minWidth - layout2.getSize();
				break;
			}
			case 2: {
				x = 16;
				break;
			}
			default: {
				break;
			}
			}
		}
		// Unless bottomAnchor is set, y is the lower edge. The menu is then pulled up to fit with
		// 3 pixels spare and floored at 0: for child height 300, menu height 120 and y 250, 370
		// exceeds 300, so y = 177.
		if (!bottomAnchor) {
			y -= minHeight;
		}
		if (y + minHeight > display.getChild(0, false).getHeight()) {
			y = display.getChild(0, false).getHeight() - (minHeight + 3);
		}
		if (y < 0) {
			y = 0;
		}
		Component popupArea = display.getChild(200, true);
		currentPopup = new NamedItem(currentMenu, null);
		currentPopup.setBorder(layout2);
		currentPopup.setBounds(x, y, minWidth, minHeight);
		popupArea.appendChild(currentPopup);
		if (focus) {
			popupArea.setFocus(currentPopup);
		} else {
			currentMenu.setFocus((Component) null);
		}
		display.setCurrent(200);
		menuStack.push(currentMenu);
	}

	/**
	 * Closes every level at once, unregistering each from the contact manager, emptying the popup
	 * area and returning to child 0.
	 */
	public final void initCommands() {
		currentPopup = null;
		if (menuStack.size() > 0) {
			for (int i = 0; i < menuStack.size(); ++i) {
				ContactManager2.getInstance().removeListener((SubMenu) menuStack.elementAt(i));
			}
			menuStack.removeAllElements();
			display.removeListener(this);
			display.getChild(200, false).removeAll();
			display.setCurrent(0);
		}
	}

	public final void onHide() {
		if (menuStack.size() > 0) {
			closeTopMenu();
		}
		initCommands();
	}

	/**
	 * Removing the last level clears the whole popup area. Otherwise, only that menu's NamedItem
	 * wrapper is removed, and focus moves to the new top.
	 */
	final void closeMenuAt(int i) {
		SubMenu menu = (SubMenu) menuStack.elementAt(i);
		menuStack.removeElementAt(i);
		currentPopup = null;
		ContactManager2.getInstance().removeListener(menu);
		if (menuStack.size() == 0) {
			display.removeListener(this);
			Component popupArea = display.getChild(200, false);
			popupArea.removeAll();
			popupArea.validate();
			display.setCurrent(0);
		} else {
			Component popupArea = display.getChild(200, false);
			popupArea.removeChild(menu.getParent());
			popupArea.validate();
			Component next = (Component) menuStack.lastElement();
			if (next == null) {
				display.setCurrent(0);
			} else {
				popupArea.setFocus(next);
				display.invalidate();
			}
		}
	}

	final void closeTopMenu() {
		closeMenuAt(menuStack.size() - 1);
	}

	/**
	 * Taps left of the centre icon act as the left soft key and taps right of it as the right one,
	 * if index lies in 0..height. For width 240 and a 16-pixel icon, left is below 110, right is
	 * above 130, and between them nothing happens.
	 */
	protected final boolean onKeyPressed(Bounds b) {
		CommandState i = new CommandState();
		int iconWidth = 0;
		if (icon != null) {
			iconWidth = icon.getWidth();
		}
		if (b.bottom < (super.width - iconWidth - 4) / 2 && b.index >= 0 && b.index <= height) {
			i.flags = -6;
			i.y = -6;
			i.command = leftCommand;
			onPointerPressed(i);
			return true;
		} else if (b.bottom > (super.width + iconWidth + 4) / 2 && b.index >= 0
				&& b.index <= height) {
			i.flags = -7;
			i.y = -7;
			i.command = rightCommand;
			onPointerPressed(i);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns true whenever a listener list exists, even an empty one.
	 */
	protected final boolean onKeyReleased(Bounds b) {
		if (keyListeners != null) {
			Enumeration en = keyListeners.elements();
			while (en.hasMoreElements()) {
				SelectionListener l = (SelectionListener) en.nextElement();
				l.onSelection(b);
			}
			return true;
		}
		return false;
	}

	public final Command getLeftCommand() {
		return leftCommand;
	}

	public final Command getRightCommand() {
		return rightCommand;
	}

	/**
	 * When focused, the highlight behind the left label spans its text width plus 4. The left
	 * label is cut to half the bar, and the right label is right-aligned with a 2-pixel margin.
	 */
	public final void paintBackground(GraphicsWrapper g) {
		Command leftCommand = this.leftCommand;
		Command rightCommand = this.rightCommand;
		int w = getWidth();
		int h = getHeight();
		g.setColor(9014421);
		g.drawLine(0, 0, w, 0);
		g.setColor(14474460);
		g.fillRect(0, 2, w, h);
		g.setColor(0);
		if (isFocused() && leftCommand != null) {
			g.setColor(3238597);
			g.fillRect(0, 0, layout.stringWidth(leftCommand.getLabel()) + 4, h);
			g.setColor(16777215);
		}
		if (leftCommand != null) {
			int wl = w / 2;
			GraphicsUtil.drawEllipsizedTextAuto(g, layout, leftCommand.getLabel(), 2,
					(h - layout.getFontHeight()) / 2, wl, 20);
			if (leftCommand instanceof SubMenuCommand || leftCommand instanceof MenuCommand) {
				SubMenuCommand comm = MenuCommandView.of(leftCommand);
				if (comm.selected) {
					g.drawText(Translations.translate("commandBarChecked"), 2, 2, Graphics.LEFT | Graphics.BOTTOM);
				}
			}
		}
		if (rightCommand != null) {
			String label = rightCommand.getLabel();
			GraphicsUtil.drawEllipsizedTextAuto(g, layout, label,
					w - layout.stringWidth(label) - 2,
					(h - layout.getFontHeight()) / 2, w / 2, 20);
		}
		if (icon != null) {
			g.drawImage(icon, w / 2, h / 2, Graphics.HCENTER | Graphics.VCENTER);
		}
	}
}
