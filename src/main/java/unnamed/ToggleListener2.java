/*
 * Removes a contact from the owner's contacts after a yes answer; a no answer or a null item does
 * nothing.
 */
package unnamed;

final class ToggleListener2 implements BooleanListener {
	private final Member item;
	private final ContactCommandListener owner;

	ToggleListener2(final ContactCommandListener owner, final Member item) {
		this.owner = owner;
		this.item = item;
	}

	public final void onResult(final boolean b) {
		// The item must be a User; any other member type fails the cast.
		if (b && (User) this.item != null) {
			this.owner.contacts.removeContact((User) this.item);
		}
	}
}
