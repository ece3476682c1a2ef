/*
 * Dispatches commands raised on a contact-list entry: it casts the event target to a ContactEntry,
 * ignores placeholders, then compares the command by reference against the owner's menu command
 * set to pick one action. A null command means a plain selection, which either opens a popup menu
 * (positioned from the event data when index is 1) or applies group settings when the key has
 * children. Permission commands go through sendToContact to the group manager together with the
 * current list page's peer. The photo command stops any running loader, rebuilds the title from
 * the location fields and starts a new PhotoLoader. The owner field must be set before any
 * non-placeholder command arrives, since every such event reads its menu commands.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

final class ContactCommandHandler implements CommandListener2 {

	AppController owner;
	
	/**
	 * Shared Groups instance that handles joining groups and answering invites.
	 */
	Groups settings = Groups.getInstance();

	ContactCommandHandler() {}
	
	public final void onCommand(final CommandEvent commandEvent) {
		final ContactEntry contactEntry = (ContactEntry) commandEvent.target;
		
		if (ContactEntry.isPlaceholder(contactEntry)) {
			// Nothing can be done with placeholder entries
			return;
		}
		
		final Component displayable = commandEvent.target;
		final CacheKey cacheKey = contactEntry.getKey();
		final Commands2 cmds = owner.menuCommands;
		
		final Command cmd = commandEvent.command;
		
		// Commands match only by identity with the owner's command instances, so an equal-looking
		// Command built elsewhere falls through every branch.
		if (cmd == cmds.Y) {
			owner.applyGroupSettings(cacheKey);
		}
		else if (cmd == cmds.X) {
			// Deletion is not done here; it is handed to DeleteContactAction, which runs from the
			// confirmation alert.
			AlertBox.show("Delete Contact", "Do you really want to delete this contact?", 1, new DeleteContactAction(this, cacheKey));
		}
		else if (cmd == cmds.h) {
			settings.joinGroup(cacheKey.getGroupId());
		}
		else if (cmd == cmds.U) {
			// This branch and the next differ only in the boolean passed to respondToInvite, and
			// both assume the key is a GroupPermissionEvent.
			settings.respondToInvite((GroupPermissionEvent) cacheKey, true);
		}
		else if (cmd == cmds.V) {
			settings.respondToInvite((GroupPermissionEvent) cacheKey, false);
		}
		else if (commandEvent.command == null) {
			// showing context menu
			
			final Commands2 mc = owner.menuCommands;
			final PopupMenuScreen popupMenu = (PopupMenuScreen) displayable.getOwner().header;
			// Only index 1 supplies coordinates in the event data; otherwise x and y stay -1 for
			// showPopupAt.
			final boolean showingContextMenu = commandEvent.index == 1;
			
			int x = -1;
			int y = -1;
			
			if (showingContextMenu) {
				final IntBlock coords = (IntBlock) commandEvent.data;
				x = coords.v1;
				y = coords.v2;
			}
			
			final GroupPermissionEvent event;
			
			// Checked first, so a non-group key of kind 10 gets menu W even if it has children;
			// the cast also requires every non-group key to be a GroupPermissionEvent.
			if (!cacheKey.isGroup() && (event = (GroupPermissionEvent) cacheKey).kind == 10) {
				popupMenu.showPopupAt(mc.W, displayable, x, y);
			}
			else if (cacheKey.getChildCount() > 0) {
				owner.applyGroupSettings(cacheKey);
			}
			else if (cacheKey.isGroup()) {
				// Show context menu for groups
				popupMenu.showPopupAt(mc.ad, displayable, x, y);
			}
			else {
				// Show context menu for contacts
				popupMenu.showPopupAt(mc.ac, displayable, x, y);
			}
		}
		else if (cmd == cmds.t) {
			sendToContact(GroupPermissionNone.OWNER, commandEvent);
		}
		else if (cmd == cmds.u) {
			sendToContact(GroupPermissionNone.ADMIN, commandEvent);
		}
		else if (cmd == cmds.v) {
			sendToContact(GroupPermissionNone.MEMBER, commandEvent);
		}
		else if (cmd == cmds.w) {
			sendToContact(GroupPermissionNone.GUEST, commandEvent);
		}
		else if (cmd == cmds.x) {
			sendToContact(GroupPermissionNone.BANNED, commandEvent);
		}
		else if (cmd == cmds.am) {
			// Show contact properties
			final GroupPermissionEvent event = (GroupPermissionEvent) ContactEntry.getEvent(contactEntry);
			final ScreenPanel panel = contactEntry.getScreenPanel();
			final GroupPermissionEvent contact = event;
			final StringBuffer text = new StringBuffer();
			
			// Non-bridge contacts keep this default label; for a bridge contact it becomes the
			// protocol's service name followed by the bridge nickname.
			String serviceUser = "Palringo: " + contact.name;
			
			if (contact.isBridge()) {
				final ChatProtocol protocol = ((BridgeContact) contact).source.getProtocol();
				serviceUser = protocol.getServiceName() + ": " + ((BridgeContact) contact).nickname;
			}
			
			text.append("Nickname:\n   ").append(contact.getDisplayName());
			text.append("\nStatus Message:\n   ").append(contact.statusMessage);
			text.append("\nService/User ID:\n   ").append(serviceUser);
			
			AlertBox.show("Contact Properties", text.toString(), panel);
		}
		else if (cmd == cmds.ao) {
			// show photo
			if (cacheKey.getLocation() != null) {
				final AppController controller = owner;
				
				final Location loc = cacheKey.getLocation();
				final Location location = loc;
				final AppController app = controller;
				
				final PhotoScreen loginScreen = app.getLoginScreen();
				final PhotoScreen screen = loginScreen;
				final Location venue = location;
				PhotoLoader canvas;
				final StringBuffer buff;
				
				// Clears the previous image so the old photo is not shown while the new one loads.
				loginScreen.imagePanel.setImage((Image) null);
				// A previous loader is stopped; interrupting its worker may throw, which is
				// printed and then ignored so stop() still runs.
				if ((canvas = screen.canvas) != null) {
					if ((canvas = screen.canvas).worker != null) {
						try {
							canvas.worker.interrupt();
						} catch (Exception exception) {
							exception.printStackTrace(); 
						}
					}
					
					canvas.stop();
				}
				
				final WrappedTextBox titleBar = screen.titleBar;
				final Location location1 = location;
				buff = new StringBuffer();
				final Location linkedLocation = location1;
				final String wordLocation = linkedLocation.name;
				final String wordLandmark = linkedLocation.near;	
				final String wordAddress = linkedLocation.detail;

				// Example: name "Cafe", near "Station", detail "Main St" gives "Cafe (near
				// Station), Main St"; with no name it gives "Station, Main St".
				if (wordLocation != null && wordLocation.length() > 0) {
					buff.append(wordLocation);
				}
				
				if (wordLandmark != null && wordLandmark.length() > 0) {
					if (wordLocation != null && wordLocation.length() != 0) {
						buff.append(" (near ");
						buff.append(wordLandmark);
						buff.append(")");
					} else {
						buff.append(wordLandmark);
					}
				}
	
				if (wordAddress != null && wordAddress.length() > 0) {
					buff.append(", ");
					buff.append(wordAddress);
				}
				
				titleBar.setText(buff.toString());

				screen.reset();
				
				// The new loader is sized to the image panel and given the venue coordinates, and
				// gets a back-link to the screen before that screen is shown.
				screen.canvas = new PhotoLoader(screen.navigator, screen.imagePanel.getWidth(), screen.imagePanel.getHeight(), venue.coordX, venue.coordY);
				screen.canvas.photo = screen;
				
				controller.display.show(controller.getLoginScreen());
			}
		}
	}
	
	/**
	 * Static, so it does not use owner: it resolves the contact from the entry and the peer from
	 * the current page of the entry's owner list, then hands both with the permission to the group
	 * manager.
	 */
	private static void sendToContact(final GroupPermission permission, final CommandEvent commandEvent) {
		final ContactEntry event = (ContactEntry) commandEvent.target;
		final GroupPermissionEvent contact = (GroupPermissionEvent) ContactEntry.getEvent(event);
		final ContactListScreen page = (ContactListScreen) ContactEntry.getOwnerList(event).current();
		
		final Peer target = page.peer;
		
		GroupManager.getInstance().setGroupPermission(permission, contact, target);
	}

}
