/*
 * Routes commands raised on contact list items to the shared contact manager or the main
 * controller. Each recognised command maps to a single action. A null command instead opens a
 * context menu chosen by the kind of contact. Items whose user is missing or personal get nothing.
 * The navigator field is not set here and must be assigned before any event arrives, since every
 * path past the early checks reads it.
 */
package unnamed;

import javax.microedition.lcdui.Command;

final class ContactCommandListener
    implements CommandListener2
{

    ContactCommandListener()
    {
        this((byte)0);
    }

    private ContactCommandListener(byte byte0)
    {
        // Only the contact manager comes from the shared instance, and the byte argument is
        // ignored.
        contacts = SharedContactManager.getInstance();
    }

    public final void onCommand(CommandEvent event)
    {
        // These stay -1 for showMenu unless the event carries metrics at index 1.
        int centerY = -1;
        int anchorY = -1;
        ContactListItem listItem = (ContactListItem)event.item;
        // A user-backed item whose user is null or personal returns before any command is looked
        // at.
        if (listItem.hasUser)
        {
            User user = listItem.getUser();
            if (user == null)
                return;
            if (user.isPersonalContact())
                return;
        }
        Component component = event.item;
        Member contact = listItem.getContact();
        CommandMenus cms = navigator.getMenuScreen();
        Command cmd = event.command;
        if (cmd == cms.openCommand)
        {
            navigator.showGroup(contact);
            return;
        }
        if (cmd == cms.deleteCommand)
        {
            // Nothing is deleted here; the confirm dialog gets a listener holding this object and
            // the contact.
            ToggleListener2 onFullCommand = new ToggleListener2(this, contact);
            AlertDialogs.showAlert(Translations.translate("delete"), Translations.translate("contactDeleteConfirm"), 1, onFullCommand);
            return;
        }
        if (cmd == cms.removeCommand)
        {
            contacts.sendRemove(contact.id);
            return;
        }
        if (cmd == cms.declineCommand)
        {
            contacts.declineContact(contact.id);
            return;
        }
        if (cmd == cms.addContactCommand)
        {
            contacts.requestContactInfo(contact.id);
            return;
        }
        if (cmd == cms.acceptCommand)
        {
            // Accept and reject cast the contact to User, so they only work for user contacts.
            contacts.handleAuthorization((User)contact, true);
            return;
        }
        if (cmd == cms.rejectCommand)
        {
            contacts.handleAuthorization((User)contact, false);
            return;
        }
        // With no command, the current display overlay is taken as the menu to fill.
        if (cmd == null)
        {
            cms = navigator.getMenuScreen();
            CommandMenu menu = (CommandMenu)component.getDisplay().overlay;
            // For index 1 the event data is Metrics, whose height and ascent place the menu.
            if (event.index == 1)
            {
                Metrics metrics = (Metrics)event.data;
                centerY = metrics.height;
                anchorY = metrics.ascent;
            }
            if (!contact.isOwner())
            {
                User user1 = (User)contact;
                // Bit 0 of the type picks the menu; for example, type 3 selects ownerMenu and type
                // 2 selects rootMenu.
                int onContacts = user1.getType() & 1;
                if (onContacts != 0)
                    menu.showMenu(cms.ownerMenu, component, centerY, anchorY);
                else
                    menu.showMenu(cms.rootMenu, component, centerY, anchorY);
            }
            else
            {
                menu.showMenu(cms.contactMenu, component, centerY, anchorY);
            }
            return;
        }
        // The group command only navigates when the contact has a location; otherwise the event is
        // ignored.
        if (cmd == cms.groupCommand && contact.location != null)
        {
            navigator.showGroup(contact.location);
            return;
        } else
        {
            return;
        }
    }

    SharedContactManager contacts;
    MainController navigator;
}
