/*
 * Builds a contact list screen with a search field, an optional group chat section, and
 * collapsible online, offline and nearby sections, each a FilteredList held by a ScrollingLabel
 * header. Users arrive through listener callbacks and background FilterThread loaders. refresh
 * starts the loaders once per connection and passes incoming vectors to addMembers, which finds or
 * creates a row per user and lets placeEntry pick its section. The headers and lists exist only
 * after initComponents, so it must run before the screen is shown or receives callbacks.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class ChatListScreen extends ComponentContainer
		implements Action, ItemCallback, GroupEventListener, ConnectionListener3,
		ResultListener2, RoomProvider, RosterListener {

	/** Filter used to categorize contacts as online. */
	private static final UserFilter onlineFilter = new EmptyFilter();

	/** Filter used to categorize contacts as offline. */
	private static final UserFilter offlineFilter = new NotEmptyFilter();

	/**
	 * Group whose members are listed, or null to list plain contacts; clearGroup resets it to
	 * null, and the listener callbacks compare their source against it by reference.
	 */
	private GroupSummary group;

	/** Search field for filtering the contact list. */
	private Widget2 searchField = createSearchField(
			Translations.translate("search"));

	/** Header label of the group chat section. */
	private ScrollingLabel groupChatSeparator;

	/** Collapsed label for online contacts. */
	private ScrollingLabel onlineHeader;

	/** Collapsed label for offline contacts. */
	private ScrollingLabel offlineHeader;

	/** Collapsed label for nearby users (distance below 5). */
	private ScrollingLabel nearbyHeader;

	// ─── List Containers ──────────────────────────────────────────────────────

	private FilteredList onlineList;
	private FilteredList offlineList;
	/**
	 * The nearby list and its header are children of this container only while the list has rows;
	 * moveEntry inserts both at insertIndex and removes both when it empties.
	 */
	private FilteredList nearbyList;

	// ─── Background Threads ───────────────────────────────────────────────────

	/** Background thread loading online contacts. */
	private Thread onlineLoader;

	/** Background thread loading offline contacts. */
	private Thread offlineLoader;

	// ─── Fields ───────────────────────────────────────────────────────────────

	private boolean onlineLoaded = false;
	/**
	 * Each flag is set once its loader thread has been started, so refresh starts each loader at
	 * most once until onDisconnect empties the lists and clears the flags. The flags also decide
	 * which filter refresh applies to an incoming vector.
	 */
	private boolean offlineLoaded = false;

	/**
	 * Bridge id whose contacts are shown; Long.MIN_VALUE, set by the group constructor, turns off
	 * the bridge test in addMembers and updateCounts.
	 */
	private long groupId;

	/** Index at which the nearby section is inserted. */
	private int insertIndex;

	// ─── Constructors ─────────────────────────────────────────────────────────

	public ChatListScreen(long groupId) {
		this.groupId = groupId;
		setGap(0, 0);
		setColor(7, 0xf0f4f8);
		// Registers this screen with the session controller under groupId, as handleResult later
		// does for a bridge id.
		SharedSessionController.getInstance().putRecord(groupId, this);
		// The search field is appended first so it holds child index 0, from which insertIndex is
		// counted.
		appendChild(searchField);
	}

	public ChatListScreen() {
		this((GroupSummary) null);
	}

	public ChatListScreen(GroupSummary group) {
		groupId = Long.MIN_VALUE;
		setGap(0, 0);
		setColor(7, 0xf0f4f8);
		this.group = group;
		SharedSessionController.getInstance().enqueue(this);
		appendChild(searchField);
	}

	// ─── Initialization ───────────────────────────────────────────────────────

	public final void initComponents() {
		nearbyHeader = new ScrollingLabel("",
				ScrollingLabel.alternateColors, false);
		onlineHeader = new ScrollingLabel("",
				ScrollingLabel.alternateColors, false);
		offlineHeader = new ScrollingLabel("",
				ScrollingLabel.alternateColors, true);

		onlineList = new FilteredList(onlineHeader, "online");
		offlineList = new FilteredList(offlineHeader, "offline");
		nearbyList = new FilteredList(nearbyHeader, "nearby");

		onlineList.requestLayout();
		offlineList.requestLayout();
		nearbyList.requestLayout();

		if (group != null) {
			groupChatSeparator = new ScrollingLabel(
					Translations.translate("listSeperatorGroupChat"),
					ScrollingLabel.alternateColors);
			groupChatSeparator.container = this;
			GroupContactsScreen groupContacts = new GroupContactsScreen(group,
					this);
			groupContacts.setGap(3, 3);
			groupChatSeparator.addChild(groupContacts);
			appendChild(groupChatSeparator);
			appendChild(groupContacts);
			// With a group the children so far are search field (0), separator (1) and group
			// contacts (2), so the nearby section goes at index 3.
			insertIndex = 3;
		} else {
			// Without a group the search field alone takes index 0.
			insertIndex = 1;
		}

		// The nearby header is set up here but not appended; moveEntry attaches it once the nearby
		// list gets its first row.
		nearbyHeader.container = this;
		nearbyHeader.addChild(nearbyList);
		nearbyHeader.setText(Translations.translate("nearby"));

		onlineHeader.container = this;
		onlineHeader.addChild(onlineList);
		onlineHeader.setText(Translations.translate("online"));
		appendChild(onlineHeader);
		appendChild(onlineList);

		offlineHeader.container = this;
		offlineHeader.addChild(offlineList);
		offlineHeader.setText(Translations.translate("offline"));
		// Unlike the online section, the offline list is only added as a child of its header, not
		// appended to this container.
		appendChild(offlineHeader);

		GroupDirectory integrationListener = SharedGroupDirectory
				.getInstance();
		ContactManager contacts = SharedContactManager.getInstance();
		ContactController controller = Context.getInstance();
		// clearGroup later removes the first two registrations; the connection listener stays.
		contacts.addListener(this);
		integrationListener.addListener(this);
		controller.addConnectionListener(this);

		// When already online, the header counts and the online load start at once instead of
		// waiting for onShow.
		if (Context.getInstance().getCurrentState() == Presence.ONLINE) {
			updateCounts();
			startOnlineLoader();
		}

		requestLayout();
	}

	// ─── Lifecycle ────────────────────────────────────────────────────────────

	protected final void onShow() {
		// Passing null only starts pending loaders; no members are added.
		refresh((Vector) null);
		super.onShow();
	}

	// ─── Filtering ────────────────────────────────────────────────────────────

	public final void startOnlineLoader() {
		// Starts a loader only when the online list is empty and no earlier loader is still alive;
		// unlike refresh, it leaves onlineLoaded unchanged.
		synchronized (this) {
			if (onlineList.getChildCount() == 0) {
				if (onlineLoader == null || !onlineLoader.isAlive()) {
					onlineLoader = new FilterThread(this, onlineFilter);
					onlineLoader.start();
				}
			}
		}
	}

	/**
	 * Does nothing unless the controller reports ONLINE. The filter for the vector follows the
	 * flags: both loaded gives no filter, only online gives onlineFilter, only offline gives
	 * offlineFilter, and with neither the vector is dropped.
	 */
	private void refresh(Vector vector) {
		if (Context.getInstance().getCurrentState() != Presence.ONLINE) {
			return;
		}

		// Each section is loaded in the background once per connection, and only while its header
		// reports not expanded.
		if (!onlineHeader.isExpanded() && !onlineLoaded) {
			synchronized (this) {
				// The flag is set only when a thread is really started, so if an earlier loader is
				// still alive the flag stays false and a later refresh tries again.
				if (onlineLoader == null || !onlineLoader.isAlive()) {
					onlineLoader = new FilterThread(this, onlineFilter);
					onlineLoader.start();
					onlineLoaded = true;
				}
			}
		}

		if (!offlineHeader.isExpanded() && !offlineLoaded) {
			synchronized (this) {
				if (offlineLoader == null || !offlineLoader.isAlive()) {
					offlineLoader = new FilterThread(this, offlineFilter);
					offlineLoader.start();
					offlineLoaded = true;
				}
			}
		}

		if (vector != null) {
			if (onlineLoaded && offlineLoaded) {
				addMembers(vector, (UserFilter) null);
			} else if (onlineLoaded) {
				addMembers(vector, onlineFilter);
			} else if (offlineLoaded) {
				addMembers(vector, offlineFilter);
			}
		}
	}

	/**
	 * For each user this skips other bridges and filter rejects, reuses a row found by key in the
	 * online, offline, then nearby list, or else creates a UserRow, and lets placeEntry file it;
	 * afterwards it recounts headers and revalidates every list.
	 */
	public final void addMembers(Vector vector, UserFilter filter) {
		User user;
		ContactListItem entry;

		if (vector != null) {
			for (int i = 0; i < vector.size(); i++) {
				user = (User) vector.elementAt(i);

				try {
					// A 10 ms pause per user, so 250 users take at least 2.5 seconds; an interrupt
					// just ends the pause early.
					Thread.sleep(10L);
				} catch (InterruptedException e) {
				}

				// At i = 100, 200 and so on, the lists are revalidated and repainted so a long
				// load shows progress; i > 0 skips a flush before any row is placed.
				if (i > 0 && i % 100 == 0) {
					validate();
					onlineList.removeSelected();
					onlineList.validate();
					offlineList.removeSelected();
					offlineList.validate();
					nearbyList.removeSelected();
					nearbyList.validate();
					repaint();
				}

				if (groupId != Long.MIN_VALUE
						&& user.bridgeId != groupId) {
					continue;
				}

				// A null filter, as refresh passes when both sections are loaded, accepts every
				// user.
				if (filter != null) {
					if (!filter.accepts(user)) {
						continue;
					}
				}

				// Look for an existing entry of this user in any of the lists.
				entry = null;
				if (onlineList != null) {
					entry = onlineList.findByKey(user);
				}
				if (offlineList != null && entry == null) {
					entry = offlineList.findByKey(user);
				}
				if (nearbyList != null && entry == null) {
					entry = nearbyList.findByKey(user);
				}

				if (entry == null) {
					ContactManager contacts = SharedContactManager.getInstance();
					UserRow newEntry = new UserRow(user, this);
					contacts.removeContactListener(user, this);
					placeEntry(newEntry);
				} else {
					placeEntry(entry);
				}
			}
		}

		updateCounts();
		onlineList.removeSelected();
		onlineList.validate();
		offlineList.removeSelected();
		offlineList.validate();
		nearbyList.removeSelected();
		nearbyList.validate();
		validate();
		repaint();

		// A screen with a group but no parent yet is handed to the main controller as a groups
		// dialog titled with the group's display name.
		if (!isAttached() && group != null) {
			MainController.getInstance()
					.showGroupsDialog(this, group.getDisplayName());
		}
	}

	/**
	 * Without a group, counts contacts matching groupId, and an online contact that is personal is
	 * counted as offline: 3 online (1 personal) and 2 offline give "online (2)" and "offline (3)".
	 * With a group, members missing from the contact manager are counted in neither section. If
	 * either source returns null, the header text is left unchanged.
	 */
	private void updateCounts() {
		int numOnline = 0;
		int numOffline = 0;
		Vector contacts;
		GroupContact groupContact;
		User contact;
		Enumeration enumeration;

		if (group == null) {
			if ((contacts = SharedContactManager.getInstance().getAllContacts()) == null) {
				return;
			}

			enumeration = contacts.elements();
			while (enumeration.hasMoreElements()) {
				contact = (User) enumeration.nextElement();

				if (groupId == Long.MIN_VALUE
						|| contact.bridgeId == groupId) {
					if (contact.isOnline()) {
						if (contact.isPersonal()) {
							numOffline++;
						} else {
							numOnline++;
						}
					} else {
						numOffline++;
					}
				}
			}
		} else {
			if ((contacts = SharedGroupDirectory.getInstance().getContacts(
					group.id, group.bridgeId)) == null) {
				return;
			}

			enumeration = contacts.elements();
			while (enumeration.hasMoreElements()) {
				groupContact = (GroupContact) enumeration.nextElement();
				if ((contact = SharedContactManager.getInstance()
						.getContactById(groupContact.contactId)) != null) {
					if (contact.isOnline()) {
						numOnline++;
					} else {
						numOffline++;
					}
				}
			}
		}

		onlineHeader.setText(new StringBuffer()
				.append(Translations.translate("online")).append(" (")
				.append(numOnline).append(")").toString());
		offlineHeader.setText(new StringBuffer()
				.append(Translations.translate("offline")).append(" (")
				.append(numOffline).append(")").toString());
	}

	private Widget2 createSearchField(final String hint) {
		// Called from the field initializer, so this runs before either constructor body.
		Widget2 widget = Widget2.createWidget(hint, 0,
				MainController.getInstance());
		widget.setListener(new TextSubmitAction(this, widget));
		widget.setColor(0, 0xd5dfec);
		widget.setColor(2, 0xf0f4f8);
		widget.setBorder(new BorderPainter2());
		return widget;
	}

	/**
	 * Updates the filter text applied to contact lists.
	 *
	 * @param filter the filter string
	 */
	public final void setFilter(String filter) {
		// The same text goes to all three lists, so a hidden section is already filtered when it
		// appears.
		nearbyList.setFilter(filter);
		onlineList.setFilter(filter);
		offlineList.setFilter(filter);
	}

	private void clearGroup() {
		group = null;
		ContactManager contacts;
		GroupDirectory integrationListener;
		(contacts = SharedContactManager.getInstance()).removeListener(this);
		(integrationListener = SharedGroupDirectory.getInstance()).removeListener(this);
		// The group's contacts are no longer tracked once group is null; the background task is
		// given this screen.
		new BackgroundTask(this, "ClearGroup").start();
	}

	public final void replaceChild(Component newChild, ExpandableItem oldChild) {
		if (group != null && oldChild == groupChatSeparator) {
			// When the group separator is replaced, the nearby section returns to the slot after
			// the group contacts.
			insertIndex = 3;
		}
		refresh((Vector) null);
		super.replaceChild(newChild, oldChild);
	}

	public final void appendChild2(Component child) {
		if (!(group == null || groupChatSeparator == null)) {
			if (groupChatSeparator.isExpanded()) {
				// While the group separator is expanded, the nearby section goes at index 2.
				insertIndex = 2;
			}
		}
		super.appendChild2(child);
	}

	public final void onGroupsList(Vector vector, GroupSummary source) {
		// Compared by reference, so a null source matches a screen with no group.
		if (source == group) {
			refresh(vector);
		}
	}

	public final void onRefresh2() {
		if (group != null) {
			clearGroup();
		}
	}

	public final void onMessage(String text) {
	}

	public final void onGroupUpdated(GroupSummary source) {
		if (group == source) {
			clearGroup();
		}
	}

	public final void onContactUpdate(User contact, GroupSummary source) {
		ContactManager contacts = SharedContactManager.getInstance();

		if (group == source) {
			// Removes the user's row from every section, so a later list update builds a fresh
			// UserRow, and re-adds the contact listener that addMembers removes.
			contacts.addContactListener(contact, this);
			onlineList.removeByKey(contact);
			offlineList.removeByKey(contact);
			nearbyList.removeByKey(contact);
			updateCounts();
			repaint();
		}
	}

	public final void onDisconnect() {
		SharedContactManager.getInstance().addStateListener(this);
		onlineList.removeAll();
		onlineList.validate();
		offlineList.removeAll();
		offlineList.validate();
		nearbyList.removeAll();
		nearbyList.validate();
		// Clearing both flags lets the next refresh start both loaders again.
		onlineLoaded = offlineLoaded = false;
		validate();
	}

	public final void onContactsList(Vector vector, GroupSummary source) {
		if (source == group) {
			refresh(vector);
		}
	}

	private void placeEntry(ContactListItem entry) {
		// Holds Component.lock so layout and the move between lists happen as one step.
		synchronized (Component.lock) {
			entry.layoutContent();
			User user = entry.getUser();
			boolean isBanned = false;
			GeoPoint avatar;
			GeoPoint user2;

			if (group != null) {
				isBanned = entry.info == ActionMapper.BANNED;
			}

			// Users without a bridge go offline if they are not online, are banned from the group,
			// or are personal. They go nearby if both positions have coordinates and are less than
			// 5.0 apart. Otherwise they go online.
			if (!user.hasBridge()) {
				if (!user.isOnline() ||
						(isBanned || user.isPersonal())) {
					placeOffline(entry);
				} else if ((avatar = Context.getInstance()
						.getLocation()) != null
						&& ((user2 = user.location) != null)
						&& avatar.hasCoordinates && user2.hasCoordinates
						&& avatar.distanceTo(user2) < 5.0D) {
					moveEntry(entry, nearbyList);
				} else {
					placeOnline(entry);
				}
			} else if (user.getBridge().isAttached() && user.isOnline()) {
				placeOnline(entry);
			} else {
				placeOffline(entry);
			}
		}
	}

	public final GroupSummary getRoom() {
		return group;
	}

	public final void onGroupAdded(GroupSummary source) {
	}

	public final void onGroupRemoved(GroupSummary source) {
	}

	public final void onMessageText(User user, String message) {
	}

	public final void onError2(String message) {
	}

	/**
	 * Returns the group member's admin flags; with no group, or when the contact is not in the
	 * group, it returns UNKNOWN.
	 */
	public final NamedOption getPresence(long contactId) {
		if (group != null) {
			GroupContact groupContact;

			if ((groupContact = SharedGroupDirectory.getInstance().getContact(
					group.id, group.bridgeId, contactId)) != null) {
				return groupContact.getAdminFlags();
			} else {
				return ActionMapper.UNKNOWN;
			}
		} else {
			return ActionMapper.UNKNOWN;
		}
	}

	private boolean isAttached() {
		if (getParent() != null) {
			return true;
		} else {
			return false;
		}
	}

	private void placeOnline(ContactListItem entry) {
		moveEntry(entry, onlineList);
	}

	private void placeOffline(ContactListItem entry) {
		moveEntry(entry, offlineList);
	}

	/**
	 * Does nothing when the entry already sits in the target. After a move, the nearby section is
	 * attached if it now has rows and is detached if it is empty, whichever list took part in the
	 * move.
	 */
	private void moveEntry(ContactListItem entry, ItemPanel target) {
		if (entry == null) {
			return;
		} else {
			ItemPanel current;
			if ((current = (ItemPanel) entry.getParent()) != target) {
				if (current != null) {
					current.removeChild(entry);
					current.validate();
				}

				target.appendChild(entry);
				if (nearbyList.getChildCount() > 0) {
					if (nearbyList.getParent() == null) {
						// With no group and insertIndex 1, the header goes to index 1 and the list
						// to 2, right after the search field.
						addChild(nearbyHeader, insertIndex, -1);
						addChild(nearbyList, insertIndex + 1, -1);
					}
				} else if (nearbyList.getParent() != null) {
					// Focus moves to the online header first so it does not stay on a child that
					// is about to be removed.
					if (getFocusChild() == nearbyHeader
							|| getFocusChild() == nearbyList) {
						setFocus(onlineHeader);
					}

					removeChild(nearbyHeader);
					removeChild(nearbyList);
				}

				if (isAttached()) {
					target.removeSelected();
				}

			}
		}
	}

	public final void handleClear() {
	}

	public final void handleList(ServiceEntry entry, Vector list) {
	}

	public final void handleResult(Bridge bridge) {
		SessionController sessionLogic;

		if ((sessionLogic = SharedSessionController.getInstance()) != null) {
			// Registers this screen under the bridge's id as well, so one screen may be recorded
			// under several ids.
			sessionLogic.putRecord(bridge.bridgeId, this);
		}

	}

	public final void handleTimestamp(long timestamp) {
	}

	public final void run() {
		refresh((Vector) null);
	}

	/**
	 * Recounts the headers, then looks for the row whose contact is this member by identity, in
	 * the online, nearby and offline lists in that order, and refreshes its layout. Only a User
	 * member is placed again, so it can change section; the lists are revalidated whenever a row
	 * is found.
	 */
	public final void onResult(Member member) {
		ContactListItem match = null;
		boolean found = false;
		updateCounts();
		Component[] children = onlineList.getChildren();

		int i;
		for (i = 0; i < children.length; ++i) {
			if (((ContactListItem) children[i]).getContact() == member) {
				((ContactListItem) children[i]).layoutContent();
				match = (ContactListItem) children[i];
				found = true;
				break;
			}
		}

		if (!found) {
			children = nearbyList.getChildren();

			for (i = 0; i < children.length; ++i) {
				if (((ContactListItem) children[i]).getContact() == member) {
					((ContactListItem) children[i]).layoutContent();
					match = (ContactListItem) children[i];
					found = true;
					break;
				}
			}
		}

		if (!found) {
			children = offlineList.getChildren();

			for (i = 0; i < children.length; ++i) {
				if (((ContactListItem) children[i]).getContact() == member) {
					((ContactListItem) children[i]).layoutContent();
					match = (ContactListItem) children[i];
					found = true;
					break;
				}
			}
		}

		if (found) {
			if (member instanceof User) {
				placeEntry(match);
				validate();
			}

			onlineList.removeSelected();
			onlineList.validate();
			offlineList.removeSelected();
			offlineList.validate();
			nearbyList.removeSelected();
			nearbyList.validate();
		}

	}

	public final void onPresence(User user, GroupSummary source) {
		// Wraps the single user in a one-element vector so it takes the same path as a full
		// contact list.
		Vector users = new Vector(1, 1);
		users.addElement(user);
		onContactsList(users, source);
	}

	public final void onSessionReady() {
		refresh((Vector) null);
	}

	public final void onSessionClosed() {
	}

	public final void onError(String message) {
	}

	public final void onRefresh() {
	}

	/**
	 * With a group, resolves each group contact by id on the group's bridge, skipping ids the
	 * contact manager does not know, and returns null when the group has no contacts. Without a
	 * group, returns the contact manager's full list as it is given.
	 */
	static Vector collectMembers(ChatListScreen screen) {
		User member;
		Vector members;
		ContactManager contacts = SharedContactManager.getInstance();
		if (screen.group != null) {
			members = new Vector(screen.group.relationCount);
			Vector groupContacts;
			if ((groupContacts = SharedGroupDirectory.getInstance()
					.getContacts(screen.group.id, screen.group.bridgeId))
					== null || groupContacts.size() == 0) {
				return null;
			}

			Enumeration enumeration = groupContacts.elements();

			while (enumeration.hasMoreElements()) {
				if ((member = contacts
						.getContact(((GroupContact) enumeration.nextElement()).contactId,
								screen.group.bridgeId)) != null) {
					members.addElement(member);
				}
			}
		} else {
			members = contacts.getAllContacts();
		}

		return members;
	}
}
