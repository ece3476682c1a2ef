package unnamed;

/**
 * A command that designates a menu item.
 */
public final class ProfileItem extends MenuCommand {
    public Profile detail;

    /**
     * Constructs a menu item.
     */
    public ProfileItem(String asName) {
		// Every profile item passes the same fixed values 4, 2 and 15 with its name.
		super(asName, 4, 2, 15);
    }
}
