/*
 * UserRow variant that blanks the status when it equals the translated "online" text and always
 * empties the detail text.
 */
package unnamed;

final class OnlineStatusHandler extends UserRow {
	OnlineStatusHandler(Member member) {
		super(member, null);
	}

	public final void updateText(Member member) {
		super.updateText(member);

		if (this.statusText.equals(Translations.translate("online")))
			this.statusText = "";
	}

	protected final void describeConnection(Member member) {
		this.detailText = "";
	}

}
