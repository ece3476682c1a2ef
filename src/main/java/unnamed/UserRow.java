/*
 * List row for a room member that shows a role prefix and accent color taken from the parent
 * screen's room data. These are recomputed on construction, on each result and on layout. All rows
 * share one ContactMenuListener, whose controller is filled in once.
 */
package unnamed;

public class UserRow extends ContactListItem {

	private static final ContactMenuListener sharedState = new ContactMenuListener();

	public UserRow(Member member_, ChatListScreen parent_) {
		super(member_, false, parent_);
		refreshRole();
		if (sharedState.controller == null) {
			sharedState.controller = MainController.getInstance();
		}
		addActionListener(sharedState);
	}

	public final void onResult(Member member) {
		refreshRole();
		super.onResult(member);
	}

	private void refreshRole() {
		// Without a parent3, info, prefixText and accentColor keep their previous values.
		if (super.parent3 != null) {
			info = super.parent3.getPresence(contact.id);
			GroupSummary room = super.parent3.getRoom();
			prefixText = null;
			// Owner is checked first, by comparing the room's timestamp with the contact id, then
			// admin, moderator, silenced and banned. With no role, accentColor is left unchanged.
			if (room != null && (room.timestamp == contact.id)) {
				accentColor = 0xEB0010;
				prefixText = "(" + Translations.translate("owner") + ")";
			} else if (info == ActionMapper.ADMIN) {
				accentColor = 0xEB0010;
				prefixText = "(" + Translations.translate("admin") + ")";
			} else if (info == ActionMapper.MODERATOR) {
				accentColor = 0xFF;
				prefixText = "(" + Translations.translate("mod") + ")";
			} else if (info == ActionMapper.SILENCED) {
				accentColor = 0xBCBCBC;
				prefixText = "(" + Translations.translate("silenced") + ")";
			} else if (info == ActionMapper.BANNED) {
				accentColor = 0xBCBCBC;
				prefixText = "(" + Translations.translate("banned") + ")";
			}
			// Non-bridged, non-owner contacts are cast to User; personal ones get the blocked
			// label, appended after any role, as in "(admin) blocked".
			if (!contact.hasBridge()) {
				if (!contact.isOwner()) {
					if (((User) contact).isPersonal()) {
						accentColor = 0xBCBCBC;
						if (prefixText != null) {
							prefixText = prefixText + " " + Translations.translate("blocked");
						} else {
							prefixText = Translations.translate("blocked");
						}
					}
				}
			}
		}
		TextRenderer line = getLayout();
		// lineHeight holds the prefix's pixel width, or 0 when there is no prefix.
		lineHeight = prefixText == null ? 0 : line.stringWidth(prefixText);
	}

	public final void layoutContent() {
		refreshRole();
	}
}
