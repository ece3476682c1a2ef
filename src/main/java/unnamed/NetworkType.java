/*
 * A fixed set of network kinds, each with an id, a name, capability flags and an optional list of
 * statuses it cannot use. Lookups search ALL, either by exact name or by a contact's number. The
 * shared ids 3 and 6 are told apart by the contact's address or avatar URL.
 */
package unnamed;

public final class NetworkType {
	public static final NetworkType MSN = new NetworkType(1, "msn");
	public static final NetworkType YAHOO = new NetworkType(2, "yahoo", null, true, false, true);
	public static final NetworkType ICHAT = new NetworkType(3, "ichat");
	/**
	 * AIM shares id 3 with ICHAT, and GTALK shares id 6 with XMPP; fromContact separates them.
	 */
	public static final NetworkType AIM = new NetworkType(3, "aim", new StatusCode[] { Statuses.INVISIBLE }, true, false, true);
	public static final NetworkType GADU_GADU = new NetworkType(4, "gadu gadu");
	public static final NetworkType ICQ = new NetworkType(5, "icq", null, false, false, true);
	public static final NetworkType XMPP = new NetworkType(6, "xmpp");
	public static final NetworkType GTALK = new NetworkType(6, "gtalk", new StatusCode[] { Statuses.BUSY }, true, false, true);
	public static final NetworkType QQ = new NetworkType(7, "qq");
	public static final NetworkType FACEBOOK = new NetworkType(8, "facebook", new StatusCode[] { Statuses.INVISIBLE, Statuses.AWAY, Statuses.BUSY }, true, false, false);
	public static final NetworkType TWITTER = new NetworkType(9, "twitter");
	private StatusCode[] unsupported = null;
	
	private boolean supportsPresence;
	private boolean supportsGroups;
	private boolean supportsAvatar;
	
	private final String name;
	private final int id;
	
	/**
	 * Short form: no unsupported statuses, and groups, presence and avatars all enabled.
	 */
	private NetworkType(int id, String name) { this(id, name, null, true, true, true); }
	
	/**
	 * Flags come in the order groups, presence, avatar; for example, YAHOO gets groups and avatars
	 * but no presence.
	 */
	private NetworkType(int id, String name, StatusCode[] unsupported, boolean groups, boolean presence, boolean avatar) {
		this.id = id;
		this.name = name;
		this.unsupported = unsupported;
		this.supportsPresence = presence;
		this.supportsGroups = groups;
		this.supportsAvatar = avatar;
	}
	
	public final int getId() { return id; }
	public final boolean hasPresence() { return supportsPresence; }
	public final boolean hasGroups() { return supportsGroups; }
	public final boolean hasAvatar() { return supportsAvatar; }
	
	/**
	 * Compares by identity, and a null list means every status is supported.
	 */
	public final boolean supportsFeature(StatusCode statusType) {
		if (unsupported == null) { return true; }
		for (int i = 0; i < unsupported.length; i++) { if (unsupported[i] == statusType) { return false; } }
		return true;
	}
	
	public final String getName() { return name; }
	
	public static NetworkType fromName(String name) {
		// Case-sensitive match; an unknown or null name returns null.
		for (int i = 0; i < ALL.length; i++) { if (ALL[i].name.equals(name)) { return ALL[i]; } }
		return null;
	}
	
	/**
	 * Built after the constants, so they already exist. TWITTER is not listed, so neither lookup
	 * returns it. values returns this same array.
	 */
	private static final NetworkType[] ALL = { MSN , AIM, YAHOO, ICQ, XMPP, GADU_GADU, GTALK, ICHAT, QQ, FACEBOOK };
	
	public static NetworkType[] values() {
		return ALL;
	}
	
	/** Attempts to resolve a service-specific contact to a NetworkType. */
	public static NetworkType fromContact(Contact2 contact) {
		for (int i = 0; i < ALL.length; i++) {
			if (ALL[i].id == contact.contactNumber) {
				// For id 3 with an address, the two checked mail domains give ICHAT and any other
				// address gives AIM. Without an address the first id 3 entry in ALL, which is AIM,
				// is returned.
				if (contact.contactNumber == ICHAT.id && contact.address != null) {
					String username = contact.address.toLowerCase();
					return username.indexOf("@me.com") == -1 && username.indexOf("@mac.com") == -1 ? AIM : ICHAT;
				} else if (contact.contactNumber == XMPP.id && contact.avatarUrl != null) {
					// For id 6, a URL containing any of the listed host fragments gives GTALK,
					// otherwise XMPP; a null URL returns XMPP, the first id 6 entry.
					String note = contact.avatarUrl.toLowerCase();
					return (note.indexOf("gmail.") != -1 || note.indexOf("google.") != -1 || note.indexOf("googlemail.") != -1) ? GTALK : XMPP;
				}
				return ALL[i];
			}
		}
		return null;
	}
}
