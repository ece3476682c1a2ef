package unnamed;

/**
 * An account the user holds on another IM network, reached through the server. Unset text fields
 * are null and unset numbers -1, so a partial update copies only what it carries.
 */
public final class Bridge {
	public final long bridgeId;
	public long bridgeType = -1L;
	public String username;
	public String nickname;
	public String statusMessage;
	public String domain;
	public String avatarUrl;
	/** The last state the server reported; 0 or below while the account is not logged on. */
	public int state = -1;
	/** Presence of the account as shown. */
	public NamedIdentifier details;
	/** Why the server turned the account off. */
	public String reason;
	private boolean connected;

	public Bridge(long bridgeId) {
		this.bridgeId = bridgeId;
	}

	public final boolean isConnected() {
		return connected;
	}

	public final void setConnected(boolean connected) {
		this.connected = connected;
	}

	/** True once a presence is shown for the account. */
	public final boolean isAttached() {
		return details != null && !Presence.OFFLINE.equals(details);
	}

	/** True while the server has not reported the account logged on. */
	public final boolean isDetached() {
		return state <= 0;
	}

	public final NamedIdentifier getDetails() {
		return details != null ? details : Presence.OFFLINE;
	}

	public final void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public final void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public final void setAccountName(String username) {
		this.username = username;
	}

	public final void setBridgeType(long bridgeType) {
		this.bridgeType = bridgeType;
	}

	public final void setDomain(String domain) {
		this.domain = domain;
	}

	public final String getDisplayName() {
		return nickname != null && nickname.length() > 0 ? nickname : username;
	}

	public final boolean equals(Object o) {
		return o instanceof Bridge && ((Bridge) o).bridgeId == bridgeId;
	}

	public final int hashCode() {
		return (int) (bridgeId ^ bridgeId >>> 32);
	}

	public final String toString() {
		return "Bridge " + bridgeId + " (" + bridgeType + ") " + username;
	}
}
