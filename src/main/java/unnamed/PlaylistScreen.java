/*
 * Shows a connection status item followed by one group item for each bridge delivered through
 * handleResult, and applies menu commands to the focused bridge. handleClear drops every item
 * after the status item, so the list can be rebuilt from fresh results. Commands read the selected
 * bridge through getSelected. They hand it either to the shared session controller, for removal,
 * the active flag or presence, or to the main controller, which opens the details, record or
 * signup screen.
 */
package unnamed;

import java.util.Vector;

public final class PlaylistScreen extends Component
    implements CommandListener2, ResultListener2
{
    private final SharedSessionController session;
    private final MainController mainController;
    /**
     * Public and not assigned here; onCommand compares incoming commands against it, so it must be
     * set before any command arrives.
     */
    public CommandMenus menus;
    private final ConnectionStatusItem menu;

    public PlaylistScreen(MainController mainController)
    {
        session = SharedSessionController.getInstance();
        this.mainController = mainController;
        requestLayout();
        setGap(1, 1);
        setColor(7, 0xf0f4f8);
        menu = new ConnectionStatusItem(mainController);
        appendChild(menu);
        session.enqueue(this);
        addActionListener(this);
    }

    public final void handleClear()
    {
        // the first child is the status item and stays
        for (int i = childCount - 1; i > 0; i--)
        {
            // Walking from the end keeps the indexes of the children still to be removed unchanged
            // as each one goes.
            removeChild(children[i]);
        }

        validate();
        repaint();
    }

    public final void handleResult(final Bridge bridge)
    {
        final GroupListItem item = new GroupListItem(mainController, bridge);
        appendChild(item);
        validate();
        repaint();
    }

    public final void handleList(ServiceEntry serviceentry, Vector vector)
    {
    }

    public final Bridge getSelected()
    {
        // The focused child is cast to ImageListItem; an item with no data yields null instead of
        // a bridge.
        final ImageListItem item = (ImageListItem) getFocusChild();
        final Bridge bridge;
        if (item.getData() != null)
        {
            bridge = (Bridge) item.getData();
        }
        else
        {
            bridge = null;
        }
        return bridge;
    }

    public final void onCommand(CommandEvent commandEvent)
    {
        if (commandEvent.command == menus.removeServiceCommand)
        {
            final Bridge bridge = getSelected();

            final SharedSessionController appSession = session;
            if (bridge != null)
            {
                // Groups are keyed by a boxed Long of the bridge id, while the contact cache is
                // given the raw id.
                appSession.groups.remove(new Long(bridge.bridgeId));
                appSession.contactCache.remove(bridge.bridgeId);
                // The other lists of services (the contacts tab's selector) drop it too.
                appSession.eventDispatcher.forEachListener(new IdSetter(bridge.bridgeId));
            }

            // Focus moves to the child before the removed one, clamped to 0. Removing the child at
            // index 3 leaves focus on index 2, and removing index 0 leaves it on index 0. If the
            // focused child is not found among the children, index 0 is used.
            int removeSelect = 0;

            for (int i = 0; i < this.childCount; i++)
            {
                if (this.children[i] == this.focusChild)
                {
                    removeSelect = i - 1;
                    if (removeSelect < 0)
                    {
                        removeSelect = 0;
                    }

                    break;
                }
            }

            // The focused child is removed whether or not it carried a bridge; only the session
            // cleanup above depends on that.
            this.removeChild(this.focusChild);
            this.focusChildAt(removeSelect);
            this.validate();
        }
        else if (commandEvent.command == menus.onlineStatusCommand)
        {
            final Bridge bridge = getSelected();
            // Online and offline toggle the record's active flag, while the away, busy and
            // invisible commands below set its presence instead.
            session.setRecordActive(bridge.bridgeId, true);
        }
        else if (commandEvent.command == menus.offlineStatusCommand)
        {
            final Bridge bridge = getSelected();
            session.setRecordActive(bridge.bridgeId, false);
        }
        else if (commandEvent.command == menus.awayStatusCommand)
        {
            final Bridge bridge = getSelected();
            session.updateRecordSource(bridge.bridgeId, Presence.AWAY);
        }
        else if (commandEvent.command == menus.busyStatusCommand)
        {
            final Bridge bridge = getSelected();
            session.updateRecordSource(bridge.bridgeId, Presence.BUSY);
        }
        else if (commandEvent.command == menus.invisibleStatusCommand)
        {
            final Bridge bridge = getSelected();
            session.updateRecordSource(bridge.bridgeId, Presence.INVISIBLE);
        }
        else if (commandEvent.command == menus.addContactStatusCommand)
        {
            final Bridge bridge = getSelected();
            mainController.showBridgeDetails(bridge);
        }
        else if (commandEvent.command == menus.serviceOptionsCommand)
        {
            mainController.showRecord(getSelected());
        }
        else if (commandEvent.command == menus.editServiceMenuCommand)
        {
            final Bridge bridge = getSelected();
            mainController.showSignup(bridge);
        }
    }

    public final void handleTimestamp(long l)
    {
    }
}
