/*
 * Shows messages as panels in a content container beneath an item menu, merging a message into the
 * neighbouring panel when its thread id matches. showItem and cancelOverlay are synchronized on
 * the screen. Menu commands either open a submenu for the selected panel, ask for confirmation
 * before a stored label is passed to openUrl via openPendingUrl, or play or save the selected
 * message's data.
 */
package unnamed;

public final class DetailScreen extends Component implements CommandListener2, ScreenListener
{

    public Component content = new Component();

    public ItemMenu    menu = new ItemMenu(this);
    public FormItem     overlay;
    private AppHost    midlet;

    boolean            pending;

    public boolean     active;

    public boolean     busy;

    /**
     * When set, the next insertItem skips looking for a panel to merge into; insertItem clears it
     * afterwards.
     */
    public boolean     skipInsert;

    public DetailScreen(AppHost midlet)
    {
	super(new SpacerWidget());
	setPosition(0, 0);
	content.setPosition(0, 0);
	this.midlet = midlet;
	active = true;

	addChild(menu, -2);

	addChild(content, -1);

	content.init();
	init();
    }

    public final void showMessage(String text)
    {
	TextLabel label = new TextLabel(text);
	label.setWrapped(false);
	content.append(label);
	content.relayout();
	requestLayout();
    }

    private String pendingUrl;

    /**
     * Unhides the overlay, if any, then removes every child from content.
     */
    public final synchronized void cancelOverlay()
    {
	if (overlay != null)
	{
	    overlay.hidden = false;
	}
	content.clearChildren();
	content.relayout();
    }

    public final Message getSelection()
    {
	ItemView panel = findSelectedPanel();
	if (panel == null) return null;
	return panel.getMessage();
    }

    /**
     * Returns null unless the focused child of content is an ItemPanel.
     */
    private ItemView findSelectedPanel()
    {
	ItemPanel panel;
	if (content.getFocused() instanceof ItemPanel)
	{
	    if ((panel = ((ItemPanel) content.getFocused())) == null)
	    {
		return null;
	    }
	} else
	{
	    return null;
	}
	return panel.getView();
    }

    /**
     * With append it looks at the last ItemPanel, otherwise the first; a pinned entry also removes
     * the last ItemView child before the merge-or-create step.
     */
    private void insertItem(Message entry, boolean append)
    {
	ItemPanel previous = null;
	Component[] children = content.getChildren();
	if (!skipInsert)
	{
	    if (append)
	    {
		for (int i = children.length - 1; i >= 0; i--)
		{
		    if (children[i] instanceof ItemPanel)
		    {
			previous = ((ItemPanel) children[i]);
			break;
		    }
		}
	    } else
	    {
		for (int i = 0; i < children.length; i++)
		{
		    if (children[i] instanceof ItemPanel)
		    {
			previous = ((ItemPanel) children[i]);
			break;
		    }
		}
	    }
	}

	if (entry.pinned)
	{
	    for (int i = children.length - 1; i >= 0; i--)
	    {
		if (children[i] instanceof ItemView)
		{
		    content.remove(children[i]);
		    break;
		}
	    }
	}

	// Same thread: update the existing panel in place rather than adding a new one.
	if (previous != null && previous.getThreadId() == entry.threadId)
	{
	    previous.update(entry, append, this);
	    previous.relayout();
	} else
	{
	    ItemPanel panel = new ItemPanel(midlet, entry.threadId, entry);
	    panel.update(entry, append, this);
	    if (append)
	    {
		content.addChild(panel, -1);
	    } else
	    {
		content.insertChild(panel, 0, -1);
	    }
	    content.relayout();
	}
	skipInsert = false;

    }

    public final synchronized void showItem(Message entry)
    {
	if (!entry.pinned)
	{
	    insertItem(entry, true);
	    return;
	}
	// With no ItemPanel children minGroupTop stays at Double.MAX_VALUE, so a pinned entry with a
	// smaller sortKey is put at the front.
	double maxGroupBottom = Double.MIN_VALUE;
	double minGroupTop = Double.MAX_VALUE;

	Component[] children = content.getChildren();

	for (int i = 0; i < children.length; i++)
	{
	    if (children[i] instanceof ItemPanel)
	    {
		ItemPanel panel = ((ItemPanel) children[i]);
		minGroupTop = Math.min(panel.getTop(), minGroupTop);
		maxGroupBottom = Math.max(panel.getBottom(), maxGroupBottom);
	    }
	}
	if (entry.sortKey < minGroupTop)
	{
	    insertItem(entry, false);
	} else
	{

	    insertItem(entry, true);
	}
    }

    public final void onCommand(MenuEntry action)
    {
	final CommandSet commands = midlet.commands;

	Message entry = getSelection();
	if (action.command == null)
	{
	    int x = -1;
	    int y = -1;
	    // Index 1 carries LayoutBounds; the submenu is placed at its startY and endX, otherwise at
	    // -1, -1.
	    if (action.index == 1)
	    {
		LayoutBounds bounds = (LayoutBounds) action.data;

		y = bounds.startY;
		x = bounds.endX;
	    }
	    if (entry != null)
	    {
		CascadingMenu commandMenu = (CascadingMenu) getOwner().cascadingMenu;
		commandMenu.showSubmenu(commands.submenuCommand,
			findSelectedPanel(), y, x);
	    }
	    return;
	}
	if (action.command != null)
	{
	    MenuCommand entry2 = (MenuCommand) action.command;
	    if (entry2.parentOnly)
	    {
		// The label is kept so openPendingUrl can open it after confirmation.
		pendingUrl = entry2.getLabel();
		AlertDialog.show(
			Strings.getString("alertTitleWarning"),
			Strings.getString("alertBodyActionMayOpenBrowser"),
			getOwner(), 1, this);
	    } else if (entry2 == commands.playCommand)
	    {
		SoundPlayer.playBytes(entry.title, entry.data);
	    } else if (entry2 == commands.saveCommand)
	    {
		midlet.getStore().save(entry.data, entry.title);
		midlet.navigator.push(midlet.getStore());
	    }
	}
    }

    public final void openPendingUrl(boolean confirmed)
    {
	if (confirmed)
	{
	    midlet.openUrl(pendingUrl, false);
	}
    }

    public final void dispose()
    {
	// Each field is nulled after disposal so a repeated dispose skips it.
	if (content != null)
	{
	    content.dispose();
	    content = null;
	}
	if (menu != null)
	{
	    menu.dispose();
	    menu = null;
	}
	if (overlay != null)
	{
	    overlay.hidden = false;
	    overlay = null;
	}
	super.dispose();

    }
}
