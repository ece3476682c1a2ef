package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Provides access to the client configuration
 */
public final class AccountProfile {
    /** Whether this profile is stored on the device */
    private boolean persisted;
    private String username;
    private RecordStoreSettings store = null;
    private static Hashtable profilesByName;
    private static Hashtable profileNames;
    private static AccountProfile currentProfile;

    static {
		// Names sit in profileNames; profile objects are created lazily and cached in
		// profilesByName.
		profilesByName = new Hashtable();
		profileNames = new Hashtable();

        // Load a list of known profiles, then load the last known
        RecordStoreSettings main = new RecordStoreSettings("profilenames");
        String rList = main.getString("usernames");

        if (rList != null) {
            int i = 0;
            int comma;

            // Parsing needs a trailing comma after every name, as saveUsernames writes; text after
            // the last comma is dropped.
            while ((comma = rList.indexOf(',', i)) != -1) {
                String pname = rList.substring(i, comma);
                profileNames.put(pname, pname);
                i = comma + 1;
            }
        }

        String current = main.getString("current");

        // Hashtable.contains checks values, which equal the keys here, so this is a name test.
        if (current != null && current.length() > 0 && profileNames.contains(current)) {
            currentProfile = forName(current);
        }
    }

    /**
     * Creates a new profile loader
     */
    private AccountProfile(String name) {
        // A profile counts as persisted only if its name is already in the stored list.
        persisted = profileNames.contains(name);
        store = new RecordStoreSettings(name, false);
        username = name;
    }

    /**
     * Returns the current profile on the device
     */
    public static AccountProfile getCurrent() {
        return currentProfile;
    }

    /**
     * Sets the current profile
     */
    public static void setCurrent(AccountProfile p) {
        currentProfile = p;

        RecordStoreSettings main = new RecordStoreSettings("profilenames");

        if (currentProfile != null) {
            main.setString("current", p.username);
        } else {
            // With no current profile an empty string is stored, and the loader above ignores it.
            main.setString("current", "");
        }

        main.save();
    }

    /**
     * Creates an account profile with the specified name
     */
    public static AccountProfile forName(String s) {
		// Returns the cached instance, so each name maps to exactly one object.
		if (profilesByName.get(s) != null) {
			return (AccountProfile) profilesByName.get(s);
		}
        AccountProfile ap = new AccountProfile(s);
        profilesByName.put(s, ap); // 又一个cache

        return ap;
    }

    public static AccountProfile[] listProfiles() {
        // Order follows Hashtable enumeration, not insertion order.
        AccountProfile[] profilesArray = new AccountProfile[profileNames.size()];

        int i = 0;

        for (Enumeration e = profileNames.keys(); e.hasMoreElements();) {
            String pName = (String) e.nextElement();
            profilesArray[i++] = forName(pName);
        }

        return profilesArray;
    }

    /**
     * The profile is a user configuration that is stored on the
     * device if it is ever remembered.<br>
     *
     * Before this method is invoked, the persistence of the profile can't
     * be guaranteed
     */
    public final void enablePersistence() {
        persisted = true;
        registerIfRemembered();
    }

    /**
     * Registers itself in the name list for retrievel on application start
     */
    private void registerIfRemembered() {
        String un = this.username;

        if (persisted) {
            // A profile is added to the list only once, and only while its remember flag is set.
            if (!profileNames.contains(un) && isRemembered()) {
                profileNames.put(un, un);
                profilesByName.put(un, this);
                saveUsernames();
            }

            flush();
        }
    }

    /**
     * Saves the current list of usernames
     */
    private static void saveUsernames() {
        RecordStoreSettings main = new RecordStoreSettings("profilenames");
        Enumeration e = profileNames.keys();
        StringBuffer strbuf = new StringBuffer();

        while (e.hasMoreElements()) {
            strbuf.append((String) e.nextElement()).append(",");
        }

        main.setString("usernames", strbuf.toString());
        main.save();
    }

    /**
     * Removes a given profile from the list
     */
    public static void removeProfile(String s) {
        // The removed name stays in profilesByName, so forName later returns the same object.
        profileNames.remove(s);
        saveUsernames();

        AccountProfile[] rusernames = listProfiles();

        // Once a profile is removed, the first remaining profile in hashtable order becomes
        // current, or none.
        if (rusernames != null && rusernames.length > 0) {
            setCurrent(rusernames[0]);
        } else {
            setCurrent(null);
        }
    }

    /**
     * Returns the status from the last use of the client
     */
    public final StatusCode getStatus() {
        try {
            // A missing or unreadable value falls back to ONLINE; the other getters below fall
            // back the same way.
            return StatusCode.fromCode(store.getInt("onst"));
        } catch (Exception e) {
            return Statuses.ONLINE;
        }
    }

    /**
     * Flushes contents of the RMS
     */
    public final void flush() {
        if (persisted) {
            store.save();
        }
    }

    /**
     * Returns the current state of location monitoring
     */
    public final int getLocationState() {
        try {
            return store.getInt("locstate");
        } catch (Exception e) {
            // Location state 3 is the default when nothing is stored.
            return 3;
        }
    }

    /**
     * Returns the assigned password
     */
    public final String getPassword() {
        try {
            return store.getString("pw");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the username
     */
    public final String getUsername() {
        return username;
    }

    /**
     * To remember or not to remember
     */
    public final boolean isRemembered() {
        try {
            return store.getBoolean("rm");
        } catch (Exception e) {
            return false;
        }
    }

	
    /**
     * To remember or not to remember the password?
     */
    public final boolean isRememberPassword() {
        try {
            return store.getBoolean("rp");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sets if the profile is to be remembered<br>
     *
     * If this profile is marked as non-persisted the change is not saved
     */
    public final void setRemembered(boolean b) {
        // The flag is always set in memory, but the list changes and save happen only for
        // persisted profiles.
        store.setBoolean("rm", b);

        if (persisted) {
            if (!b) {
                removeProfile(username);
            } else {
                registerIfRemembered();
            }
            flush();
        }
    }

    /**
     * Sets the user's current status
     */
    public final void setStatus(StatusCode b) {
        store.setInt("onst", b.getCode());
    }

    /**
     * Sets the state of location monitoring
     */
    public final void setLocationState(int i) {
        store.setInt("locstate", i);
    }

    /**
     * Sets the user password
     */
    public final void setPassword(String pw) {
        store.setString("pw", pw);
    }

    /**
     * Sets whether the password should be remembered
     */
    public final void setRememberPassword(boolean b) {
        store.setBoolean("rp", b);
		// Any change to this setting also clears the stored password.
		setPassword(null);
    }

    public final void setShowAlerts(boolean b) {
        store.setBoolean("sa", b);
    }

    public final boolean isShowAlerts() {
        try {
            return store.getBoolean("sa");
        } catch (Exception e) {
            return false;
        }
    }

    public final boolean isBlocked() {
        try {
            return store.getBoolean("bm");
        } catch (Exception e) {
            // Unlike the other flags, this one defaults to true when unset.
            return true;
        }
    }

    /**
     * Sets whether the user must be blocked
     */
    public final void setBlocked(boolean b) {
        store.setBoolean("bm", b);
    }

    public final String toString() {
        return username;
    }
}
