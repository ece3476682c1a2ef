/*
 * List row for a bridge. The constructor styles the row, sets its title from the session item for
 * the bridge's type, and registers the row with the session controller under the bridge id. run
 * recomputes the status colours, the info text, the detail line and the status icon from the
 * bridge's current presence. A command event with no command opens the contact status menu,
 * positioned from the event's bounds when there are any.
 */
package unnamed;

/**
 * The custom ListItem that holds a Bridge object
 * displayed on the contact list.
 */
public final class GroupListItem extends CheckBox implements Action, CommandListener2
{

	/**
	 * The bridge shown by this item.
	 */
	private Bridge group;
	
	private MainController midlet; 
	
	/**
	 * The image set used for small icons.
	 */
	private ImageSet iconSet = ImageSet.instance;
	
	/**
	 * Creates a new GroupListItem.
	 */
	public GroupListItem(MainController m, Bridge bt)
	{
		super();
		
		super.setColor(0, 0xd5dfec);
		super.setColor(4, 0xcccccc);
		super.setColor(5, 0xcccccc);
		super.setColor(2, 0xf0f4f8);
		group = bt;
		
		midlet = m;
		
		// The title is the name of the session controller's item indexed by the bridge type.
		title = SharedSessionController.getInstance().getItem((int) bt.bridgeType).name;
		
		super.init(ImageRegistry.getImage((int) bt.bridgeType), title, bt.username);
		
		super.setColor(5, 0x7c7d7f);
		super.setColor(1, 0x7c7d7f);
		
		setData(bt);
		// run is called once here so the row shows the presence it has at creation time.
		run();
		
		SessionController inst = SharedSessionController.getInstance();
		
		if(inst != null)
		{
			inst.putRecord(bt.bridgeId, this);
		}
		
		addActionListener(this);
	}

	public final void run()
	{
		String detail = subtitle;
		
		final NamedIdentifier details = group.getDetails();

		String info = "";
		
		// Offline shows red and uses the avatar URL as the detail when one is set. Connecting
		// shows yellow with the "logging in" text. Any other presence shows green with the
		// username.
		if(details == Presence.OFFLINE)
		{
			fillColour = 0xa80c22;
			borderColour = 0xd68b95;
			info = SharedSessionController.getInstance().getItem((int) group.bridgeType).name;
			if(group.avatarUrl != null)
			{
				detail = group.avatarUrl;
			}
		}
		else if(details == Presence.CONNECTING)
		{
			fillColour = 0xd2d92a;
			borderColour = 0xe1e670;
			info = Translations.translate("logging_in");
		}
		else
		{
			fillColour = 0x29d931;
			borderColour = 0x66e46d;
			info = SharedSessionController.getInstance().getItem((int) group.bridgeType).name;
			detail = group.username;
		}
		// Online and offline clear the status icon, while busy, away and invisible set their own
		// icons. Connecting leaves the previous icon unchanged.
		if(details == Presence.ONLINE || details == Presence.OFFLINE)
		{
			checkImage = null;
		}
		
		if(details == Presence.BUSY)
		{
			checkImage = iconSet.getBusyIcon();
		}
		if(details == Presence.AWAY)
		{
			checkImage = iconSet.getAwayIcon();
		}
		
		if(details == Presence.INVISIBLE)
		{
			checkImage = iconSet.getInvisibleIcon();
		}
		setItem(icon, info, titleColor, detail);
	}

	public final void onCommand(CommandEvent com)
	{
		if(com.command == null)
		{
			CommandMenus am = midlet.getMenuScreen();
			int extents = -1;
			int position = -1;
			// Only index 1 carries a Bounds. Its top and right position the menu; in every other
			// case -1 is passed for both.
			if(com.index == 1)
			{
				Bounds data = (Bounds) com.data;
				
				extents = data.top;
				position = data.right;
			}
			((CommandMenu) display.overlay).showMenu(am.contactStatusMenu, this, extents, position);
		}
	}

	protected final int getTextWidthLimit()
	{
		// Room is reserved for the status icon plus a 3 px gap. For example, a 16 px busy icon
		// takes 19 px off the text width.
		return super.getTextWidthLimit() - (iconSet.getBusyIcon().getWidth() + 3);
	}
}
