package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

final class ChatCommandListener implements CommandHandler {

	MainController owner;

	ContactRegistry contactManager = ContactRegistry.getInstance();

    /**
     * Handles a command on a contact list item.
     * 
     * @param Event
     *            the command event and the item it came from
     */
	@Override
    public final void onCommand(CommandEvent Event) {
        // skip interactive items
        ContactItem2 item;
        // This cast assumes every event target is a ContactItem2. Any other widget causes a
        // ClassCastException before a command is matched.
        if (((item = (ContactItem2) Event.target)).isInteractive(item)) {
            return;
        }

        Widget widget = Event.target;

        ObservableItem contact = item.getContact();
        CommandSet commandSet = this.owner.menuBuilder;
        Command command;
        if ((command = Event.command) == commandSet.privateChatCommand) {
			this.owner.setCurrentGroup(contact);
        } else if (command == commandSet.deleteContactCommand) {
            AlertDialog.show(
                    "删除联系人",
                    "您真的要删除此联系?",
					1,
					new DeleteContactCallback(this, contact));

		} else if (command == commandSet.addContactCommand) {
			contactManager.fetchById(contact
					.getTime());
		} else if (command == commandSet.acceptCommand) {
			contactManager.setContactOnline(
					(Contact) contact, true);
        } else if (command == commandSet.declineCommand) {
            contactManager.setContactOnline(
                    (Contact) (contact), false);
        } else if (Event.command == null) {
            commandSet = this.owner.menuBuilder;
            Panel contactPanel = widget.getHost();
             CommandMenu menu = (CommandMenu)contactPanel.header;
             
             // Get position info from event if it exists
             int x = -1;
             int width = -1;
             // Only when index is 1 does data carry a Bounds value. Otherwise x and width stay at
             // -1 and are passed as they are to showMenu.
             if(Event.index == 1){
            	 // x position and width from the event's bounds
            	 Bounds eventData = (Bounds)Event.data;
            	 x = eventData.x;
            	 width = eventData.width;
             }
            
            // An offline contact whose kind is 10 gets the invite response menu. This check runs
            // before the level check, so it takes priority over opening a group.
            if (!contact.isOnline() && ((Contact) contact).kind == 10) {
            	menu.showMenu(commandSet.inviteResponseCommand, widget, x, width);
            	return;
            }
                // A level above 0 opens the contact as the current group and shows no menu.
                if(contact.getLevel()>0)
                {
                  this.owner.setCurrentGroup(contact);
                  return;
                }
                if(contact.isOnline()) menu.showMenu(commandSet.spacerCommandTwo, widget,x,width);
                else menu.showMenu(commandSet.spacerCommandOne, widget,x,width);
                
             
                return; 
        } else if (command == commandSet.adminCommand) {
            openContactChat(MemberRole.ADMIN, Event);
        } else if (command == commandSet.modCommand) {
            openContactChat(MemberRole.MOD, Event);
        } else if (command == commandSet.silenceCommand) {
            openContactChat(MemberRole.SILENCE, Event);
        } else if (command == commandSet.kickCommand) {
            openContactChat(MemberRole.KICK, Event);
        } else if (command == commandSet.banCommand) {
            openContactChat(MemberRole.BAN, Event);
        } else if (command == commandSet.propertiesCommand) {
            // get the underlying contact object
            CommandEvent sourceEvent = Event;
            Contact contact2 = (Contact) ContactItem2.getContactOf((ContactItem2) Event.target);
            Panel panel1 = ((ContactItem2) sourceEvent.target).getHost();
            Contact shownContact = contact2;
            String name = new StringBuffer().append("Palringo: ").append(shownContact.name).toString();
            // Bridged contacts show their network name and display name in place of the default
            // "Palringo: " prefix.
            if (shownContact.isBridged()) {
            	BridgeContact bridgeContact = (BridgeContact) shownContact;
                ImNetwork network = bridgeContact.network.getNetwork();
                name = new StringBuffer().append(network.getDisplayName()).append(": ").append(bridgeContact.displayName).toString();
            }

            AlertDialog.show(
                    "联系人属性",
					new StringBuffer("昵称:\n   ")
                    .append(contact2.getName())
                    .append("\n状态信息:\n   ")
                    .append(contact2.status).append("\n服务/用户ID:\n   ")
                    .append(name).toString(),panel1);

        } else if (command == commandSet.locationCommand) {
            // For the location command the status must hold a GeoPoint. A null status makes the
            // command do nothing.
            if(contact.getStatus()!=null)
            {
              MainController controller = this.owner;
              GeoPoint geoPoint = (GeoPoint)contact.getStatus();
              MainController mainController = controller;
        
            PhotoScreen photo = controller.getMessagePanel();
            GeoPoint location2 = geoPoint;
            PhotoScreen photo3 = photo;
            photo.imageView.setImage((Image)null);
            // Any running map loader is interrupted and cancelled first, so a late image from an
            // earlier location cannot replace the new one.
            if (photo3.source != null) {
                StaticMapLoader staticmaploader = photo3.source;
                if (staticmaploader.loaderThread != null) {
                    try {
                        staticmaploader.loaderThread.interrupt();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                staticmaploader.cancel();
            }

            WrappedTextBox commands2 = photo3.commands2;
            GeoPoint location3 = location2;
            StringBuffer buf = new StringBuffer();
            String desc = location3.description;
            String s = location3.code;
            String s5 = location3.city;
            
            // Builds text such as "desc (near code), city". When desc is empty the code is shown
            // alone, and an empty code or city is left out.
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
            commands2.setText(buf.toString());
            
            photo3.refresh();
            // The new loader is sized to the image view as it stands after refresh, and this
            // screen becomes its listener.
            photo3.source = new StaticMapLoader(photo3.photoCallback,
            photo3.imageView.getWidth2(), photo3.imageView.getHeight2(), location2.longitude, location2.latitude);
            StaticMapLoader staticmaploader = photo3.source;
            PhotoScreen photo2 = photo3;
            staticmaploader.listener = photo3;
            mainController.appWindow.showScreen(mainController.getMessagePanel());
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
    private static void openContactChat(GroupAction action, CommandEvent Event) {
        Contact contact = (Contact) ContactItem2.getContactOf((ContactItem2) Event.target);
        Panel panel = ContactItem2.getPanelOf((ContactItem2) Event.target);

        // The panel's parent must be a PresenceScreen, or the cast throws. Its contact field
        // supplies the chat session the action is applied in.
        PresenceScreen presenceScreen = (PresenceScreen) panel.getParent();

        ChatSession session = presenceScreen.contact;

        GroupManager.getInstance().applyAction(action, contact,
				session);
    }

}
