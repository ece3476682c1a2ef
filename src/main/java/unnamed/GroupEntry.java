package unnamed;

/**
 * Holds membership particulars of a group for a user.
 */
public final class GroupEntry {
    /** Time stamp ID of the group; -1 is compared as a special value. */
    public long timestamp;
    /** If true, then the current user has joined the group. */
    boolean signedIn;
    /** Administrative status. */
    public AdminLevel adminLevel = GroupRoles.NONE;


    /**
     * Returns a debug-friendly string.
     */
    public final String toString() {
        return "GroupEntry(" + timestamp + ", admin " + adminLevel + ", signed " + (signedIn ? "in)" : "out)");
    }


    /** Compares objects for equality. */
    public final boolean equals(Object other) {
		if (!(other instanceof GroupEntry)) return false;
		GroupEntry thatData = (GroupEntry) other;

		// check all fields one-by-one, starting with timestamp
		if (thatData.timestamp != -1) {
	    	if (thatData.timestamp != timestamp) {
				return false;
	    	}
		} else if (timestamp != -1) {
	    	return false;
		}

		// admin level
		if (thatData.adminLevel != adminLevel) {
	    	return false;
		}

		// signin
		if (thatData.signedIn != signedIn) {
	    	return false;
		}

		return true;
    }
}
