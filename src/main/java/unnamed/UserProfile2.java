/*
 * Keeps per-user settings profiles in SettingsStore records, plus a process-wide registry of
 * remembered profile names and the current profile. The static block loads the comma-terminated
 * name list and the current name from the "profilenames" store. getProfile caches one instance per
 * name. Each profile owns a store named after itself and an alias store "aliases_<name>". Settings
 * are saved only once a profile is marked saved; enableProfile sets that mark and registers the
 * name when remember-me is on. Getters fall back to fixed defaults when reading throws.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class UserProfile2 {
    /**
     * Active profile, persisted under "current" by setCurrent.
     */
    private static UserProfile2 current;
    private String name;
    private String password;
    private SettingsStore aliasStore;
    private SettingsStore store;
    /**
     * Gate for flush; starts true only for names already in the remembered list.
     */
    private boolean saved;
    /**
     * Cache from name to instance, so repeated getProfile calls for one name return the same
     * object.
     */
    private static Hashtable profiles;
    /**
     * Remembered names, each mapped to itself; saveProfileNames writes out the key set.
     */
    private static Hashtable usernames;

    static {
        usernames = new Hashtable();
        profiles = new Hashtable();
        UserProfile2.current = null;
        SettingsStore names = new SettingsStore("profilenames");
        String list = names.getString("usernames");
        if (list != null) {
            int comma;
            // Every name must end with a comma, so "a,b," yields a and b, while "a,b" yields only
            // a.
            for (int start = 0; (comma = list.indexOf(',', start)) != -1; start = comma + 1) {
                String username = list.substring(start, comma);
                usernames.put(username, username);
            }
        }
        String currentName = names.getString("current");
        // Restores the current profile only if its name is listed; Hashtable.contains checks
        // values, which equal the keys here.
        if (currentName != null && currentName.length() > 0 && usernames.contains(currentName)) {
            UserProfile2.current = getProfile(currentName);
        }
    }

    /**
     * The array length equals the number of names, and the order follows Hashtable enumeration,
     * which is unspecified.
     */
    public static UserProfile2[] listProfiles() {
        UserProfile2[] profiles = new UserProfile2[UserProfile2.usernames.size()];
        Enumeration keys = UserProfile2.usernames.keys();
        int i = 0;
        while (keys.hasMoreElements()) {
            profiles[i] = UserProfile2.getProfile((String) keys.nextElement());
            ++i;
        }
        return profiles;
    }

    /**
     * Creates and caches a profile the first time a name is requested, even if that name is not in
     * the remembered list.
     */
    public static UserProfile2 getProfile(String profile_nickname) {
        if (UserProfile2.profiles.get(profile_nickname) != null) {
            return (UserProfile2) UserProfile2.profiles.get(profile_nickname);
        }
        UserProfile2 profile_obj = new UserProfile2(profile_nickname);
        UserProfile2.profiles.put(profile_nickname, profile_obj);
        return profile_obj;
    }

    private UserProfile2(String alias) {
        this.store = null;
        this.aliasStore = null;
        this.saved = UserProfile2.usernames.contains(alias);
        this.store = new SettingsStore(alias, false);
        this.aliasStore = new SettingsStore("aliases_" + alias);
        this.name = alias;
        // Loads the stored password, or null when reading "pw" throws.
        this.password = this.getStoredPassword();
    }

    public static UserProfile2 getCurrent() {
        return UserProfile2.current;
    }

    /**
     * Stores the name, or an empty string when profile is null, and saves at once; the static
     * loader treats an empty name as no current profile.
     */
    public static void setCurrent(UserProfile2 profile) {
        UserProfile2.current = profile;
        SettingsStore ns = new SettingsStore("profilenames");
        if (UserProfile2.current != null) {
            ns.setString("current", profile.name);
        } else {
            ns.setString("current", "");
        }
        ns.save();
    }

    public final void enableProfile() {
        this.saved = true;
        this.registerProfile();
    }

    /**
     * Adds the name to the list and the cache only when the profile is saved, remember-me is on
     * and the name isn't listed yet. flush runs for any saved profile, even one already listed.
     */
    private void registerProfile() {
        String alias = this.name;
        if (this.saved) {
            if ((!UserProfile2.usernames.contains(alias)) && (this.isRememberMe())) {
                UserProfile2.usernames.put(alias, alias);
                UserProfile2.profiles.put(alias, this);
                UserProfile2.saveProfileNames();
            }
            this.flush();
        }
    }

    /**
     * Rewrites the whole list as comma-terminated names, matching the loader's parsing; an empty
     * registry yields an empty string.
     */
    private static void saveProfileNames() {
        SettingsStore nss = new SettingsStore("profilenames");
        Enumeration e = UserProfile2.usernames.keys();
        StringBuffer buf = new StringBuffer();
        while (e.hasMoreElements()) {
            buf.append((String) e.nextElement());
            buf.append(",");
        }
        nss.setString("usernames", buf.toString());
        nss.save();
    }

    /**
     * Clears the current profile, whether or not it was the one removed.
     */
    public static void removeProfile(String profile_str) {
        UserProfile2.unregister(profile_str);
        UserProfile2.setCurrent(null);
    }

    /**
     * Removes the name from the list only; the cached instance and its stored settings remain.
     */
    private static void unregister(String profile_str) {
        UserProfile2.usernames.remove(profile_str);
        UserProfile2.saveProfileNames();
    }

    /**
     * Maps the stored "onst" code through Presence.fromCode, and gives Presence.ONLINE if reading
     * or mapping throws.
     */
    public final NamedIdentifier getOnlineState() {
        try {
            return Presence.fromCode(this.store.getInt("onst"));
        } catch (Exception e) {
            return Presence.ONLINE;
        }
    }

    public final void flush() {
        if (this.saved) {
            this.store.save();
        }
    }

    /**
     * Returns 3 if reading "locstate" throws.
     */
    public final int getLocationState() {
        int state;
        try {
            state = this.store.getInt("locstate");
        } catch (Exception e) {
            return 3;
        }
        return state;
    }

    public final String getStoredPassword() {
        try {
            return this.store.getString("pw");
        } catch (Exception e) {
            return null;
        }
    }

    public final String getName() {
        return name;
    }

    public final boolean isRememberMe() {
        try {
            return this.store.getBoolean("rm");
        } catch (Exception e) {
            return false;
        }
    }

    public final boolean isRememberPassword() {
        try {
            return this.store.getBoolean("rp");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Stores the flag in every case. For a saved profile, turning it off unregisters the name and
     * turning it on registers it, then flushes; unsaved profiles are not flushed here.
     */
    public final void setRememberMe(boolean rm) {
        this.store.setBoolean("rm", rm);
        if (this.saved) {
            if (!rm) {
                UserProfile2.unregister(this.name);
            } else {
                this.registerProfile();
            }
            this.flush();
        }
    }

    /**
     * Like the other setters here, calls no save; flush does that for saved profiles.
     */
    public final void setOnlineState(NamedIdentifier online_state) {
        this.store.setInt("onst", online_state.id);
    }

    public final void setLocationState(int locstate) {
        this.store.setInt("locstate", locstate);
    }

    /**
     * Always keeps the password in the field, but writes it to "pw" only while remember-password
     * is on, so a later setRememberPassword(true) can still store it.
     */
    public final void setPassword(String pass) {
        this.password = pass;
        if (this.isRememberPassword()) {
            this.store.setString("pw", pass);
        }
    }

    /**
     * Turning the flag off stores null under "pw"; turning it on copies in the password held in
     * the field.
     */
    public final void setRememberPassword(boolean rp) {
        this.store.setBoolean("rp", rp);
        if (!rp) {
            this.store.setString("pw", null);
        } else {
            this.store.setString("pw", this.password);
        }
    }

    public final void setSaveAccount(boolean rpt) {
        this.store.setBoolean("sa", rpt);
    }

    public final boolean isSaveAccount() {
        try {
            return this.store.getBoolean("sa");
        } catch (Exception e) {
            return false;
        }
    }

    public final void setAutoAudio(boolean audio) {
        this.store.setBoolean("autoaudio", audio);
    }

    /**
     * Defaults to true when reading throws, as do the block-messages, show-video, group join/leave
     * and avatars getters.
     */
    public final boolean isAutoAudio() {
        try {
            return this.store.getBoolean("autoaudio");
        } catch (Exception e) {
            return true;
        }
    }

    public final boolean isBlockMessages() {
        try {
            return this.store.getBoolean("bm");
        } catch (Exception e) {
            return true;
        }
    }

    public final boolean isShowVideo() {
        try {
            return this.store.getBoolean("vm");
        } catch (Exception e) {
            return true;
        }
    }

    public final void setBlockMessages(boolean block) {
        this.store.setBoolean("bm", block);
    }

    public final void setShowVideo(boolean show) {
        this.store.setBoolean("vm", show);
    }

    public final void setGroupJoinLeaveMessages(boolean show) {
        this.store.setBoolean("groupjoinleavemsg", show);
    }

    public final boolean isGroupJoinLeaveMessages() {
        try {
            return this.store.getBoolean("groupjoinleavemsg");
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Both spam-filter getters default to false, like remember-me, remember-password and
     * save-account.
     */
    public final boolean isSpamFilter() {
        try {
            return this.store.getBoolean("spamfilter");
        } catch (Exception e) {
            return false;
        }
    }

    public final boolean isBridgeSpamFilter() {
        try {
            return this.store.getBoolean("bridgespamfilter");
        } catch (Exception e) {
            return false;
        }
    }

    public final boolean isAvatars() {
        try {
            return this.store.getBoolean("avatars");
        } catch (Exception e) {
            return true;
        }
    }

    public final void setAvatars(boolean avatars) {
        this.store.setBoolean("avatars", avatars);
    }

    public final void setSpamFilter(boolean b) {
        this.store.setBoolean("spamfilter", b);
    }

    public final void setBridgeSpamFilter(boolean b) {
        this.store.setBoolean("bridgespamfilter", b);
    }

    public final String toString() {
        return this.name;
    }

    /**
     * Aliases are keyed by contact id and bridge id joined with "_"; a null alias and a blank
     * alias (spaces only) both store null.
     */
    public final void setAlias(User contact, String alias) {
        if (alias != null && alias.trim().equals("")) {
            this.aliasStore.setString(contact.id + "_" + contact.bridgeId, null);
        } else {
            this.aliasStore.setString(contact.id + "_" + contact.bridgeId, alias);
        }
    }

    /**
     * Returns null when reading that key throws.
     */
    public final String getAlias(User c) {
        try {
            return this.aliasStore.getString(c.id + "_" + c.bridgeId);
        } catch (Exception e) {
            return null;
        }
    }
}
