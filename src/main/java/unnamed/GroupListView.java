package unnamed;

/**
 * The home page's list of the groups the user belongs to, one row a group; the rows are built
 * again when a group comes or goes, and redrawn when a message arrives.
 */
public final class GroupListView extends Component implements GroupListener, InputListener, CommandListener2 {
    public ObjectStore dataSource;
    MenuBuilder owner;

    public GroupListView() {
        super(new ItemListLayout());
        setGap(0, 1);
        GroupManager.addListener(this);
        addActionListener(this);
    }

    /** The group menu of the row in focus, as a group's tab answers it: its chat, or leaving it. */
    public final void onCommand(CommandEvent event) {
        Contactable group = getFocusChild() instanceof ContactItem2 ? ((ContactItem2) getFocusChild()).getContact() : null;
        if (group != null && event.command == owner.context.commands.groupChatCommand) {
            owner.context.openChat(group);
        } else if (group != null && event.command == owner.context.commands.leaveGroupCommand) {
            GroupManager.getInstance().removeGroup((KeyedEntries) group);
        }
    }

    final void reload() {
        synchronized (Component.lock) {
            removeAll();
            KeyedEntries[] groups = GroupManager.getGroups();
            for (int i = 0; owner != null && i < groups.length; i++) {
                appendChild(ContactItem2.create(groups[i], owner.context));
            }
            validate();
            repaint();
        }
    }

    public final void onGroupAdded(KeyedEntries group) {
        reload();
    }

    public final void onGroupRemoved(KeyedEntries group) {
        reload();
    }

    public final void onFilterChanged(String name) {
    }

    public final void onRefresh() {
        reload();
    }

    public final void onStatus(String status) {
    }

    public final boolean onItem(int event, ChatMessage message) {
        invalidate();
        return false;
    }

    public final void onStatus(int status) {
    }

    public final void onClose() {
    }
}
