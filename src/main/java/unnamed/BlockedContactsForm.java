/*
 * Lists the contacts that ContactFilter selects from the shared contact storage, one ContactItem
 * each, and lets the user unblock the focused one or go back. If the list is empty at start, or
 * becomes empty after an unblock, a non-focusable message item takes its place and only the back
 * command stays bound.
 */
package unnamed;

import java.util.Vector;

/**
 * Form that lists blocked contacts.
 */
public class BlockedContactsForm extends BaseScreen2 {

	public BlockedContactsForm(String title) {
		super(title);
		addActionListener(this);

		User contact;
		String label;

		final Vector contacts = SharedContactManager.getInstance().contactStorage.filter(new ContactFilter());

		if (contacts != null) {

			for (int i = 0; i < contacts.size(); i++) {

				contact = (User) contacts.elementAt(i);

				String displayName = DisplayNameRegistry.getDisplayName(contact);

				// A null or blank display name falls back to the bare id; otherwise the label
				// looks like "Name (42)".
				label = (displayName == null || displayName.trim().equals("")) ? String.valueOf(contact.id) : displayName + " (" + contact.id + ")";

				appendItem(new ContactItem(label, contact));
			}

			bindCommands(menus.unblockCommand, menus.backCommand);
		}

		if (contacts == null || contacts.size() == 0) {
			showEmptyMessage();
		}
	}

	private void showEmptyMessage() {
		final PathEntry item = new PathEntry(Translations.translate("no_blocked_contacts"));
		item.setFocusable(false);
		appendItem(item);

		// No first command is bound, so unblock is not offered while only the message is shown.
		bindCommands(null, menus.backCommand);
	}

	public final void onCommand(CommandEvent e) {
		if (e.command == menus.backCommand) {

			app.popPanels();

		} else if (e.command == menus.unblockCommand) {

			final ContactItem item = (ContactItem) rootContainer.getFocusChild();

			// The focused child is cast to ContactItem, which holds because the message item is
			// added only when no contacts remain.
			SharedContactManager.getInstance().declineContact(item.contact.id);
			rootContainer.removeChild(item);
			// Unblock acts on the contact in focus; the removed one's focus goes to the first left.
			rootContainer.focusFirstChild();

			if (rootContainer.getChildCount() == 0) {
				showEmptyMessage();
			}

			// The container is invalidated and then validated so that it lays out again after the
			// child was removed and the message was possibly added.
			rootContainer.invalidate();
			rootContainer.validate();
		}

	}

}
