/*
 * Keeps a single shared contact table and a table of pending contact requests. It tells registered
 * ContactTableListener objects about changes and forwards requests to the owning session. Decline
 * and removal paths call listeners' onAttach, adds and authorizations call onFocus, pending
 * requests call onSelect, updates call onRefresh, and a reset calls onDetach. Revision counts how
 * many groups hold a contact, and it leaves the table when that count falls to zero.
 * setContactTable must run before any method that reads contactTable.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.Hashtable;

public final class ContactManager3 extends SessionPart
    implements BooleanListener {
    /**
     * Each listener is its own key, so registering the same listener twice keeps one entry and one
     * removeListener drops it.
     */
    private Hashtable listeners;
    private ObjectRegistry contactTable;
    private Hashtable pendingContacts;
    private WeakReference pendingDelete;
    private static ContactManager3 instance;

    public static ContactManager3 getInstance() {
	return instance;
    }

    private ContactManager3() {
	listeners = new Hashtable();
	pendingContacts = new Hashtable();
    }

    public final void addListener(ContactTableListener listener) {
	listeners.put(listener, listener);
    }

    public final void removeListener(ContactTableListener listener) {
	listeners.remove(listener);
    }

    /**
     * With add false the request is declined and listeners get onAttach(contact, null); otherwise
     * the pending entry is dropped, an unauthorized contact is marked authorized with onFocus, and
     * the request is accepted.
     */
    public final void applyContact(ContactData contact, boolean add) {
	// Runs before either branch, so the pending-table key read below is taken after this change.
	contact.setGroup(1);

	if (!add) {
	    owner.declineContactRequest((int) contact.uin);
	}

	if (!add) {
	    for (Enumeration e = listeners.keys(); e.hasMoreElements();) {
		ContactTableListener listener = (ContactTableListener) e.nextElement();

		listener.onAttach(contact, null);
	    }

	    return;
	}

	pendingContacts.remove(contact.getGroup());

	if (!contact.isAuthorized()) {
	    contact.setAuthorized(true);

	    for (Enumeration e = listeners.keys(); e.hasMoreElements();) {
		ContactTableListener listener = (ContactTableListener) e.nextElement();

		listener.onFocus(contact, null);
	    }
	}
	// Asked once the row is the contact's: the server's details, online, come after it and stay.
	owner.acceptContactRequest((int) contact.uin);
    }

    public final void deleteContactRecord(ContactData contact) {
	owner.sendContactRequest((int) contact.uin, null);
    }

    public final void removeRecordByName(String name) {
	owner.sendContactRequestByName(name, null);
    }

    public final void removeGroupContacts(ContactGroup2 group) {
	ContactData contact;

	// Each member key is looked up in the table; keys with no stored contact are skipped.
	for (Enumeration e = group.members.keys(); e.hasMoreElements();) {
	    MemberKey key = (MemberKey) e.nextElement();

	    if ((contact = findContactByKey(key)) != null) {
		contact.setRevision(contact.revision - 1);

		// A contact held by two groups goes from revision 2 to 1 here and stays; only the last
		// group's removal drops it from the table.
		if (contact.revision == 0) {
		    contactTable.remove(contact);
		}
	    }
	}
    }

    public final void addContactToGroup(ContactData contact,
	ContactGroup2 group) {
	// Counts one more group holding the contact, which the removal methods later count back down.
	contact.setRevision(contact.revision + 1);

	for (Enumeration e = listeners.keys(); e.hasMoreElements();) {
	    ContactTableListener l = (ContactTableListener) e.nextElement();

	    l.onFocus(contact, group);
	}
    }

    public final void removeContact(ContactData contact) {
	removeContactFromGroup(contact, null);
    }

    public final void removeContactFromGroup(ContactData contact,
	ContactGroup2 group) {
	if (group != null) {
	    // A count of 4 leaves the contact and group untouched and sends no notification.
	    if (group.getCount(contact.getGroup()) == 4) {
		return;
	    }

	    contact.setAuthorized(false);

	    group.members.remove(contact.getGroup());

	    contact.setRevision(contact.revision - 1);

	    if (contact.revision <= 0) {
		contactTable.remove(contact);
	    }

	    ContactManager3.this.notifyListeners(contact, group);
	} else {
	    contact.setRevision(contact.revision - 1);

	    if (contact.revision <= 0) {
		contactTable.remove(contact);
		contact.setAuthorized(false);
		pendingContacts.remove(contact.getGroup());

		ContactManager3.this.notifyListeners(contact, group);
	    }
	}
    }

    private void notifyListeners(ContactData contact, ContactGroup2 g) {
	for (Enumeration e = listeners.keys(); e.hasMoreElements();) {
	    ContactTableListener listener = (ContactTableListener) e.nextElement();

	    listener.onAttach(contact, g);
	}
    }

    public final void confirmDelete(ContactData contact) {
	// Held weakly, so a contact dropped elsewhere before the user answers is simply not deleted in
	// onResult.
	pendingDelete = new WeakReference(contact);

	ChatManager.getInstance().ui.showChoice("Delete Contact",
	    "Do you really want to delete this contact?", 1,
	    ContactManager3.this);
    }

    public final ContactData findContact(double user) {
	// Builds a key from the user number alone to match the table's lookup.
	return findContactByKey(new MemberKey(user, null));
    }

    private ContactData findContactByKey(MemberKey key) {
	return contactTable.find(key);
    }

    public final void refresh() {
	// Listeners are told before the tables are emptied.
	for (Enumeration e = listeners.elements(); e.hasMoreElements();) {
	    ContactTableListener l = (ContactTableListener) e.nextElement();
	    l.onDetach();
	}

	// drop all known and pending contacts
	contactTable.entries.clear();
	contactTable.entries = new Hashtable();

	pendingContacts.clear();
	pendingContacts = new Hashtable();
    }

    /**
     * Reads the reference set by confirmDelete, so that method must have run first.
     */
    public final void onResult(boolean b) {
	ContactData contact = (ContactData) pendingDelete.get();

	if (b && (contact != null)) {
	    contact.setAuthorized(false);

	    owner.updateContact((int) contact.uin);

	    for (Enumeration e = listeners.keys(); e.hasMoreElements();) {
		ContactTableListener l = (ContactTableListener) e.nextElement();

		l.onAttach(contact, null);
	    }
	}
    }

    public final void saveContact(ContactData contact) {
	try {
	    boolean authorized;

	    // The earlier authorized state is captured before the merge below overwrites the stored
	    // entry.
	    ContactData repeat = contactTable.find(contact.getGroup());

	    authorized = false;

	    if (repeat != null) {
		authorized = repeat.isAuthorized();
	    }

	    // merge into an existing entry or store the new one
	    ContactData data;
	    Object existing = contactTable.entries.get(contact.getGroup());

	    // An existing entry is updated in place so holders of that object see the new data;
	    // otherwise the incoming object itself becomes the entry.
	    if ((existing != null) && (existing instanceof ContactData)) {
		data = (ContactData) existing;
		data.copyFrom(contact);
	    } else {
		contactTable.entries.put(contact.getGroup(), contact);
		data = contact;
	    }

	    if (data.isReady()) {
		BridgeDirectory.getInstance().addGroup((ServiceContact) data);
	    } else {
		// Each group that already marks the contact gets a refresh, and a group that lists it
		// without a mark is marked and announced with onFocus.
		for (Enumeration e = ChatManager.getInstance().getGroups().elements();
		    e.hasMoreElements();) {
		    ContactGroup2 group = (ContactGroup2) e.nextElement();

		    if (group.isMarked(data)) {
			for (Enumeration l = listeners.keys();
			    l.hasMoreElements();) {
			    ContactTableListener listener = (ContactTableListener) l.nextElement();

			    listener.onRefresh();
			}
		    } else if (null != group.findEntry(data.getGroup()))
			{
			group.markMember(data);

			for (Enumeration l = listeners.keys();
			    l.hasMoreElements();) {
			    ContactTableListener listener = (ContactTableListener) l.nextElement();

			    listener.onFocus(data, group);
			}
		    }
		}
	    }

	    // A contact whose group field is 1 counts as pending, the value applyContact sets.
	    boolean pending = data.group == 1;

	    if (data.isAuthorized() || authorized || pending) {
		if (authorized) {
		    // No longer a contact (CONTACT: 0, the other side removed it): it leaves the list, as one the user deletes.
		    if (!data.isAuthorized()) {
			notifyListeners(data, null);
			return;
		    }
		    for (Enumeration e = listeners.keys();
			e.hasMoreElements();) {
			ContactTableListener listener = (ContactTableListener) e.nextElement();

			listener.onRefresh();
		    }

		    return;
		}

		// Reached when the contact was not authorized before but now is, or is pending: e.g. group
		// 1 and unauthorized becomes authorized, gets a new version and fires onFocus(data, null).
		if (!authorized) {
		    data.bumpVersion();

		    data.setAuthorized(true);

		    for (Enumeration e = listeners.keys();
			e.hasMoreElements();) {
			ContactTableListener listener = (ContactTableListener) e.nextElement();

			listener.onFocus(data, null);
		    }
		}
	    }
	} catch (OutOfMemoryError e) {
	    e.printStackTrace();
	    WeakRegistry.collectGarbage();
	}
    }

    public final void setContactTable(ObjectRegistry table) {
	contactTable = table;
    }

    /**
     * An already authorized contact skips the pending table and is accepted at once through
     * applyContact.
     */
    public final void addPendingContact(ContactData contact) {
	if (contact.isAuthorized()) {
	    applyContact(contact, true);

	    return;
	}

	contact.setGroup(10);

	// The key is read after setGroup(10), the same key applyContact later removes.
	pendingContacts.put(contact.getGroup(), contact);

	for (Enumeration e = listeners.keys(); e.hasMoreElements();) {
	    ContactTableListener l = (ContactTableListener) e.nextElement();

	    l.onSelect(contact);
	}
    }

    static {
	// Created once when the class loads; getInstance returns this object.
	instance = new ContactManager3();
    }
}
