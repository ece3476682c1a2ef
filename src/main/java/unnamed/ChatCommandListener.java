/*
 * Turns commands fired on contact list items into actions: opening a chat, confirming deletion,
 * removing a contact, accepting or declining a subscription, showing a context menu on plain
 * selection, changing a group member's rank, showing contact properties, or showing the contact's
 * location on a map. onCommand matches event.command by reference against the owner's shared
 * CommandSet. The owner field is never set here, so it must be assigned before the first event
 * arrives. Rank commands go through openContactChat, which walks from the item up to its
 * PresenceScreen to find the chat session.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

final class ChatCommandListener implements CommandListener2 {

	AppController owner;

	ObjectStore contactManager = ObjectStore.getInstance();

    /**
     * Handles a command on a contact list item.
     * 
     * @param event
     *            the command event and the item it came from
     */
    public final void onCommand(CommandEvent event) {
        // skip interactive items
        ContactItem2 item;
        // The cast assumes every event item is a ContactItem2; interactive items are ignored
        // entirely.
        if (((item = (ContactItem2) event.item)).isInteractive()) {
            return;
        }

        Component widget = event.item;

        Contactable contact = item.getContact();
        CommandSet commandSet = this.owner.commands;
        Command command;
        if ((command = event.command) == commandSet.privateChatCommand) {
			this.owner.openChat(contact);
        } else if (command == commandSet.deleteContactCommand) {
            // Nothing is removed here; the removal is left to the callback, which receives this
            // listener and the contact.
            AlertDialogs.showAlert(
                    "删除联系人",
                    "您真的要删除此联系?",
					widget.getDisplay(), 1,
					new DeleteContactCallback(this, contact));

		} else if (command == commandSet.addContactCommand) {
			contactManager.removeById(contact
					.getId());
		} else if (command == commandSet.acceptCommand) {
			// Accept and decline both cast to Contact and differ only in the flag passed to
			// updateState: true to accept, false to decline.
			contactManager.updateState(
					(Contact) contact, true);
        } else if (command == commandSet.declineCommand) {
            contactManager.updateState(
                    (Contact) (contact), false);
        } else if (event.command == null) {
            commandSet = this.owner.commands;
            ViewStack contactPanel = widget.getDisplay();
             MenuScreen menu = (MenuScreen)contactPanel.overlay;
             
             // Get position info from event if it exists
             int x = -1;
             int width = -1;
             // Only index 1 means data holds Bounds; otherwise x and width stay -1. For example,
             // left 10 and right 90 give x 10 and width 80.
             if(event.index == 1){
            	 // x position and width from the event's bounds
            	 Bounds eventData = (Bounds)event.data;
            	 x = eventData.left;
            	 width = eventData.right - eventData.left;
             }
            
            // This check runs before the pending-message check, so an offline, unsubscribed
            // contact always gets the invite-response menu, even with unread messages.
            if (!contact.isOnline() && !((Contact) contact).isSubscribed()) {
            	menu.showItemMenu(commandSet.inviteResponseCommand, widget, x, width);
            	return;
            }
                // Unread messages skip the menu and open the chat directly.
                if(contact.pendingCount>0)
                {
                  this.owner.openChat(contact);
                  return;
                }
                if(contact.isOnline()) menu.showItemMenu(commandSet.spacerCommandTwo, widget,x,width);
                else menu.showItemMenu(commandSet.spacerCommandOne, widget,x,width);
                
             
                return; 
        } else if (command == commandSet.adminCommand) {
            // Each rank command passes its matching MemberRank to openContactChat.
            openContactChat(MemberRank.ADMIN, event);
        } else if (command == commandSet.modCommand) {
            openContactChat(MemberRank.MODERATOR, event);
        } else if (command == commandSet.silenceCommand) {
            openContactChat(MemberRank.SILENCE, event);
        } else if (command == commandSet.kickCommand) {
            openContactChat(MemberRank.KICK, event);
        } else if (command == commandSet.banCommand) {
            openContactChat(MemberRank.BAN, event);
        } else if (command == commandSet.propertiesCommand) {
            // get the underlying contact object
            Contact contact2 = (Contact) ((ContactItem2) event.item).getContact();
            ViewStack panel1 = ((ContactItem2) event.item).getDisplay();
            String name = new StringBuffer().append("Palringo: ").append(contact2.name).toString();
            // A bridge id of -1 means no bridge; otherwise the fixed prefix and plain name are
            // replaced by the network's name and the display name.
            if (contact2.getBridgeId() != -1) {
            	Contact2 bridgeContact = MessageStore.getInstance().findBridge(contact2.getBridgeId());
                NetworkType network = bridgeContact.getDescriptor();
                name = new StringBuffer().append(network.getName()).append(": ").append(contact2.getDisplayName()).toString();
            }

            AlertDialogs.showAlert(
                    "联系人属性",
					new StringBuffer("昵称:\n   ")
                    .append(contact2.getDisplayName())
                    .append("\n状态信息:\n   ")
                    .append(contact2.getStatusMessage()).append("\n服务/用户ID:\n   ")
                    .append(name).toString(),panel1);

        } else if (command == commandSet.locationCommand) {
            // With no location, the command does nothing.
            if(contact.location!=null)
            {
              AppController controller = this.owner;
              GeoPoint geoPoint = contact.location;
        
            ImageViewScreen photo = controller.getSearchScreen();
            photo.setImage((Image)null);
            if (photo.source != null) {
                MapImageLoader staticmaploader = photo.source;
                if (staticmaploader.loaderThread != null) {
                    try {
                        staticmaploader.loaderThread.interrupt();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                staticmaploader.load();
            }

            LabelItem label = photo.panel;
            StringBuffer buf = new StringBuffer();
            String desc = geoPoint.snippet;
            String s = geoPoint.name;
            String s5 = geoPoint.phone;
            
            // The label text is the snippet, then the name, alone if there is no snippet or as "
            // (near name)" after one, then ", phone". For example, "Cafe", "Main St" and "123"
            // give "Cafe (near Main St), 123".
            if (desc != null && (desc.length() > 0)) {
              buf.append(desc);
            }
            if (s == null || s.length() <= 0)
            {
              
            } else if (desc == null || desc.length() == 0){
              buf.append(s);
            } else {
              buf.append(" (near ");
              buf.append(s);
              buf.append(")");
            }
            if (s5 != null && (s5.length() > 0)) {
              buf.append(", ");
              buf.append(s5);
            }
            label.setValue(buf.toString());
            
            photo.validate();
            // The new loader is sized to the screen and stored in photo.source, so the next
            // location command can interrupt it.
            photo.source = new MapImageLoader(
            photo.screen.getWidth(), photo.screen.getHeight(), geoPoint.longitude, geoPoint.latitude, photo);
            MapImageLoader staticmaploader = photo.source;
            ImageViewScreen photo2 = photo;
            controller.displayManager.showPanel(controller.getSearchScreen());
          }
        }

            
    }

    /**
     * Applies the given group action to the contact of the event's item, in
     * the chat session of the screen that holds the item's panel.
     * 
     * @param action
     * @param Event
     */
    private static void openContactChat(NamedOption action, CommandEvent event) {
        Contact contact = (Contact) ((ContactItem2) event.item).getContact();
        Component panel = ((ContactItem2) event.item).getParent();

        // The item's parent's parent must be a PresenceScreen; its contact field is the session
        // whose member role is updated.
        PresenceScreen presenceScreen = (PresenceScreen) panel.getParent();

        KeyedEntries session = presenceScreen.contact;

        GroupManager.getInstance().updateMemberRole(action, contact,
				session);
    }

}
