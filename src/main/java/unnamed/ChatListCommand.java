/*
 * Provides the "Chats" menu entry, whose sub-commands list the fixed chat commands and then one
 * entry per open chat with another member. The constructor registers it with both the group member
 * list and the group list, and each event rebuilds the whole list. The rebuilt list also sets its
 * sort order.
 */
package unnamed;

final class ChatListCommand extends MenuCommand implements ObjectListener, ChatListener
{
    private final CommandMenus chatSource;
    private boolean adminView;

    public ChatListCommand(CommandMenus menu, boolean adminMode)
    {
        super(Translations.translate("commandChats"), 4, 1, 15);
        chatSource = menu;
        adminView = adminMode;
        rebuildChatList();
        GroupList.getInstance().members.addListener(this);
        GroupList.getInstance().addListener(this);
    }

    private void rebuildChatList()
    {
        // The list is rebuilt from scratch each time: admin-only commands first, then the chats
        // command, then an empty-labelled command, then the member chats.
        clearSubCommands();
        if (adminView)
        {
            addSubCommand(chatSource.optionalChatsCommand);
            addSubCommand(chatSource.secondOptionalChatsCommand);
        }
        addSubCommand(chatSource.chatsCommand);
        addSubCommand(new MenuCommand());
        Member[] members;
        if ((members = GroupList.getInstance().members.items()).length > 0)
        {
            long selfId = Context.getInstance().getSelfId();
            for (int i = 0; i < members.length; i++)
            {
                // The signed-in user's own id is skipped so there is no chat entry for yourself.
                if (selfId != members[i].id)
                {
                    TyCollection chat = GroupList.getInstance().findChat(members[i]);
                    int len = chat.capacity();
                    MenuEntry entry;
                    (entry = new MenuEntry(chat.getName() + (len > 0 ? "(" + len + ")" : ""))).owner = chat;
                    addSubCommand(entry);
                }
            }

            // The order is 15 when any members exist and 240 when there are none.
            priority = 15;
        } else
        {
            priority = 240;
        }
    }

    public final void onAdded(Member member)
    {
        rebuildChatList();
    }

    public final void onRemoved(Member member)
    {
        rebuildChatList();
    }

    public final boolean onKeyPressed(int keyCode, Message message)
    {
        UserProfile2 current;
        // Join/leave messages are shown when no profile is current or the current profile allows
        // them. A group marker the user opted out of returns true without a rebuild; every other
        // message rebuilds and returns false.
        boolean showMessage = ((current = UserProfile2.getCurrent()) == null) || (current.isGroupJoinLeaveMessages());
        if ((MessageParser.isGroupMarker(message)) && (!showMessage))
        {
            return true;
        } else
        {
            rebuildChatList();
            return false;
        }
    }

    public final void onChatChanged(int code, int len, Member owner)
    {
        rebuildChatList();
    }

    public final void onShown()
    {
    }
}
