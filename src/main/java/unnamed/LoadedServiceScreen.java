/*
 * Lists each non-null service entry from the current attachments as an image item and lets the
 * user pick one. With entries present, the screen enqueues itself on the shared session controller
 * as a result listener, and that listener's list callback opens the service list for an entry.
 * Without entries, the screen listens to its own actions instead. Picking with OK, or with a
 * command-less event, records the chosen entry in the session's contacts, and back pops panels.
 */
package unnamed;

import java.util.Vector;

public class LoadedServiceScreen extends BaseScreen2
    implements ResultListener2
{
    public LoadedServiceScreen()
    {
        super(Translations.translate("add_service"));
        ServiceEntry serviceentries[] = AppSettings2.currentAttachments();
        if (serviceentries != null)
        {
            SharedSessionController.getInstance().enqueue(this);
            for (int i = 0; i < serviceentries.length; i++)
            {
                final ServiceEntry serviceentry;
                if ((serviceentry = serviceentries[i]) != null)
                {
                    // The entry is stored as the item's data so onCommand can read it back from
                    // the event's item.
                    final ImageListItem listItem = new ImageListItem(ImageRegistry.getImage(serviceentry.code), serviceentry.name, serviceentry.label);
                    rootContainer.appendChild(listItem);
                    listItem.setData(serviceentry);
                    listItem.addActionListener(this);
                }
            }

        }
        else
        {
            addActionListener(this);
        }
        rootContainer.setGap(1, 1);
        super.menu.bindRightCommand(menus.okCommand);
        super.menu.bindLeftCommand(menus.backCommand);
    }
    public final void onCommand(CommandEvent commandEvent)
    {
        if (commandEvent.command == null || commandEvent.command == menus.okCommand)
        {
            final ImageListItem listItem = (ImageListItem) commandEvent.item;
            ServiceEntry serviceentry;
            serviceentry = (ServiceEntry) listItem.getData();
            // The dirty flag lets one pick through and then blocks later picks until something
            // else clears it.
            if (!SharedSessionController.getInstance().dirty)
            {
                SharedSessionController appSession = SharedSessionController.getInstance();
                appSession.dirty = true;
                // The contacts key is the value countChildren returns for the entry's code, boxed
                // as a Long.
                long l = appSession.listener.countChildren(serviceentry.code);
                appSession.contacts.put(new Long(l), serviceentry);
            }
            return;
        }
        if (commandEvent.command == menus.backCommand)
        {
            app.popPanels();
        }
    }
    public final void handleList(ServiceEntry serviceentry, Vector vector)
    {
        app.showServiceList(serviceentry, vector);
    }
    public final void handleResult(Bridge bridge)
    {
    }
    public final void handleClear()
    {
    }
    public final void handleTimestamp(long l)
    {
    }

    /**
     * Wraps Class.forName so that a missing class surfaces as NoClassDefFoundError.
     */
    private static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch (ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    private static Class ownClass;

    // resolves this class by name when it is initialised
    static
    {
        if (ownClass == null)
        {
            ownClass = loadClass("unnamed.LoadedServiceScreen");

        }
        ownClass.getName();
    }
}
