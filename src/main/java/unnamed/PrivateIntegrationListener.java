/*
 * Download listener that acts only on progress reported without a group. It demotes the contact
 * with the given id from personal contact, resets its state, decrements its relations and fires a
 * contact event. All other callbacks do nothing, and updateContacts delegates to the manager's
 * storage.
 */
package unnamed;

import java.util.Vector;

public final class PrivateIntegrationListener implements DownloadListener {

	public final ContactManager contactManager;

	public final void onProgress(GroupSummary group, long sessionId) {
		if (group != null) {
			return;
		}

		final User contact = contactManager.getContactById(sessionId);
		// An unknown id changes nothing.
		if (contact == null) {
			StringBuffer sb = new StringBuffer();
			sb.append("PrivateIntegrationListener.groupContactRemoved - no private contact with id:");
			sb.append(sessionId);
			sb.toString();
			return;
		}

		contact.setPersonalContact(false);
		contact.state = 0;
		contact.decrementRelations();

		// The event is fired with a null group, after the contact's fields are updated.
		contactManager.fireContactEvent(contact, (GroupSummary) null);
	}

	public final void onListReceived(GroupSummary group, Vector loadingTasks) {} 
	
	public final void onTimeout(long sessionId) {}
	public final void onMessage(GroupSummary group, GroupContact status) {}
	public final void onRange(long range1, long range2, long range3, NamedOption namedOption) {}
	public final void onConnected(GroupSummary groupSummary) {}
	public final void onDisconnected(GroupSummary groupSummary) {}

	public PrivateIntegrationListener(ContactManager manager) {
		this.contactManager = manager;
	}

	public final void updateContacts(Vector contactSessions) {
		contactManager.updateContactsStorage(contactSessions);
	}
}
