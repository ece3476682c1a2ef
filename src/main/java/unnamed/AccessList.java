package unnamed;

/**
 * Who may see the user's location, as the server keeps it: flags 2 local, 4 GPS, 8 cell.
 */
public final class AccessList {
	public final int flags;

	public AccessList(int flags) {
		this.flags = flags;
	}
}
