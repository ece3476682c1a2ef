/*
 * Shows one account as a list row and keeps it in step with that account. The constructor styles
 * the row and titles it with the session's name for the account's protocol. It then registers the
 * row with the session under the item's key, so later changes arrive through onItemChanged, which
 * recolours the row and resets its title, subtitle and status icon. A command event with no
 * command object, such as a tap, opens the owner's contact menu at the row.
 */
package unnamed;

public final class AccountRow extends Widget implements CommandHandler, AccountItemListener {

    private AccountItem item;
    private AppController owner;

    public AccountRow(AppController owner, AccountItem item)
    {
        setColor(0, 14016492);
        setColor(4, 13421772);
        setColor(5, 13421772);
        setColor(2, 15791352);
        this.item = item;
        this.owner = owner;
        // The session lookup for item.protocolId must return an entry, since its name is read
        // without a null check.
        super.text = Session.getInstance().lookup(item.protocolId).name;
        super.setContent(Icons.get(item.protocolId), super.text, item.statusText);
        bgColor = 8158591;
        bgColorSelected = 8158591;
        setItem(item);
        Session dispatcher;
        // The row is only registered when a session instance exists; without one it never receives
        // onItemChanged.
        if ((dispatcher = Session.getInstance()) != null) {
            dispatcher.addListener(item.key, this);
        }
        setListener(this);
    }

    public final void onItemChanged(AccountItem item)
    {
		// Runs only when the argument's class is exactly AccountItem, not a subclass, and then
		// reads state and texts from this row's own item rather than from the argument.
		if (item.getClass().equals(AccountItem.class)) {
			String title;
			// Starting from the current subtitle means CONNECTING, and ONLINE without a server
			// message, keep whatever subtitle the row already shows.
			String subtitle = super.subtitle;
			Status s;
			if ((s = this.item.getState()) == PresenceState.ONLINE) {
	            color = 11013154;
	            colorSelected = 14060437;
	            title = Session.getInstance().lookup(this.item.protocolId).name;
	            if (this.item.serverMessage != null) {
	                subtitle = this.item.serverMessage;
	                // A non-empty server message gets the localized label and a space in front of
	                // it; an empty one replaces the subtitle with an empty string.
	                if (subtitle != null && subtitle.length() > 0)
	                    subtitle = Strings.get("messageFromServer") + " " + subtitle;
	            }
	        } else if(s == PresenceState.CONNECTING) {
	            color = 13818154;
	            colorSelected = 14804592;
	            title = Strings.get("statusBarLogginIn");
	        } else {
	            color = 2742577;
	            colorSelected = 6743149;
	            title = Session.getInstance().lookup(this.item.protocolId).name;
	            subtitle = this.item.statusText;
	        }
	        Palette palette = Palette.instance;
	        // OFFLINE and ONLINE clear the status icon, AWAY, BUSY and INVISIBLE set their palette
	        // icon, and any other state, such as CONNECTING, leaves the icon unchanged.
	        if (s == PresenceState.OFFLINE || s == PresenceState.ONLINE)
	                icon = null;
			if(s == PresenceState.AWAY)
				icon = palette.getAwayIcon();
			if(s == PresenceState.BUSY)
				icon = palette.getBusyIcon();
			if(s == PresenceState.INVISIBLE)
				icon = palette.getInvisibleIcon();
			setTexts(layout, title, subtitle);
		}
    }

    public final void onCommand(CommandEvent cmds)
    {
        // Only events without a command object open the menu; pointer events (type 1) place it at
        // the touch point, other types pass -1, -1.
        if (cmds.command == null) {
        	CommandSet commands = owner.commandSet;
        	int x = -1, y = -1;
            if (cmds.type == 1) {
            	PointerEvent evt;
            	x = (evt = (PointerEvent) cmds.data).x;
            	y = evt.y;
            }
           ((PopupMenu) parent.popup).show(commands.contactMenu, this, x, y);
        }
    }
}
