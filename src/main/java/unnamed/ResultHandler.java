/*
 * Stores a delivered member as the owning group screen's group summary and invalidates the screen.
 * The cast requires each result to be a GroupSummary.
 */
package unnamed;

final class ResultHandler implements ItemCallback {
	public final void onResult(Member result) {
		owner.contact2 = (GroupSummary) result;
		owner.invalidate();
	}

	private final GroupContactsScreen owner;

	private ResultHandler(GroupContactsScreen owner, byte dummy) {
		this.owner = owner;
	}

	ResultHandler(GroupContactsScreen owner) {
		this(owner, (byte) 0);
	}

}
