/*
 * Pairs a presence status with its translated label; statuses other than online, away, busy and
 * invisible leave the label null, so toString returns null.
 */
package unnamed;

final class PresenceStatus {
	NamedIdentifier status;
	private String label;

	public PresenceStatus(final NamedIdentifier status) {
		this.status = status;
		if (status == Presence.ONLINE) {
			this.label = Translations.translate("online");
		}
		else if (status == Presence.AWAY) {
			this.label = Translations.translate("away");
		}
		else if (status == Presence.BUSY) {
			this.label = Translations.translate("busy");
		}
		else if (status == Presence.INVISIBLE) {
			this.label = Translations.translate("invisible");
		}
	}

	public final String toString() {
		return this.label;
	}
}
