/*
 * Contact subtype that wraps a Contact2 and always reports itself as a chat room. Its display name
 * falls back from the inherited name to the nickname, then to the wrapped contact's name, then to
 * "Unknown".
 */
package unnamed;

public final class BridgeContactData extends Contact {

	public final Contact2 contact;

	public String nickname;

	public BridgeContactData(long id, Contact2 contact) {
		super(id);
		this.id = id;
		this.contact = contact;
	}

	@Override
	public final long getBridgeId() {
		// A null contact throws NullPointerException here, while getDisplayName and toString check
		// for null.
		return this.contact.lastSeenTime;
	}

	@Override
	public final boolean isChatRoom() {
		return true;
	}

	@Override
	public final String getDisplayName() {
		if(this.name != null) {
			return this.name;
		} else if(this.nickname != null) {
			return this.nickname;
		} else {
			if(this.contact != null) {
				return this.contact.getDisplayName();
			} else {
				return "Unknown";
			}
		}
	}

        public final String toString() {
            return "BridgeContactData " + (this.contact != null ? this.contact.getDescriptor().getName() : "") + " " + this.name + ":" + this.nickname;
        }
}
