package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Base contact data implementation.
 * Contains common contact attributes like UIN, name, status.
 */
public class ContactData extends Playable {

    public double uin;
    private boolean hidden2;
    public String name;
    public String statusMessage;
    public int status;
    private int flagF;
    private int flagG;
    private int flagH;
    public int icon;
    public int group;
    public MemberKey key;
    private int authorized;

    /**
     * The -1 values mark fields as unset, so copyFrom will not copy them over.
     */
    public ContactData() {
        uin = -1.0;
        flagF = -1;
        flagG = -1;
        status = 0;
        flagH = -1;
        icon = -1;
        authorized = -1;
    }

    /**
     * Creates a contact with specified UIN and name.
     *
     * @param theUin Contact's UIN
     * @param theName Contact's display name
     */
    public ContactData(double theUin, String theName) {
        uin = -1.0;
        flagF = -1;
        flagG = -1;
        status = 0;
        flagH = -1;
        icon = -1;
        authorized = -1;

        uin = theUin;
        name = theName;
        key = new MemberKey(uin);
    }

    /**
     * Creates a contact with specified UIN, name, status text, status value, icon, and group.
     *
     * @param theUin Contact's UIN
     * @param theName Contact's display name
     * @param statusText Status message
     * @param statusValue Status value (negative values are ignored)
     * @param theIcon Icon index
     * @param theGroup Group index
     */
    public ContactData(double theUin, String theName, String statusText, int statusValue, int theIcon, int theGroup) {
        uin = -1.0;
        flagF = -1;
        flagG = -1;
        status = 0;
        flagH = -1;
        icon = -1;
        authorized = -1;

        key = new MemberKey(theUin);
        uin = theUin;
        name = theName;
        statusMessage = statusText;
        if (statusValue >= 0) {
            status = statusValue;
        }
        icon = theIcon;
        group = theGroup;
    }

    /**
     * Only the low 8 bits count toward being online, so a status of 0x100 is treated as offline.
     */
    public final boolean isOnline() {
        return (0xFF & getStatus()) != 0;
    }

    /**
     * Returns whether the contact is marked as authorized.
     * @return true if the flag is set to 1
     */
    public final boolean isAuthorized() {
        return authorized == 1;
    }

    /**
     * Sets the authorized flag.
     * @param isAuthorized new flag value
     */
    public final void setAuthorized(boolean isAuthorized) {
        if (isAuthorized) {
            this.authorized = 1;
        } else {
            this.authorized = 0;
        }
    }

    /**
     * Returns the contact key, creating it from the UIN if needed.
     * 
     * @return Contact key for use as a unique identifier
     */
    public final MemberKey getGroup() {

        if (key == null) {
            key = new MemberKey(uin);
        }
        return key;
    }

    /**
     * Only fields set in the source overwrite this one, but hidden2 is always copied. Group 0
     * counts as set. Listeners are notified once, after every field has been merged.
     */
    public void copyFrom(ContactData data) {
        hidden2 = data.hidden2;
        if (data.name != null) {
            this.name = data.name;
        }
        if (data.statusMessage != null) {
            this.statusMessage = data.statusMessage;
        }
        if (data.status >= 0) {
            this.status = data.status;
        }
        if (data.flagF != -1) {
            this.flagF = data.flagF;
        }
        if (data.flagG != -1) {
            this.flagG = data.flagG;
        }
        if (data.flagH != -1) {
            this.flagH = data.flagH;
        }
        if (data.icon != -1) {
            this.icon = data.icon;
        }
        if (data.group != -1) {
            this.group = data.group;
        }
        if (data.authorized >= 0) {
            this.authorized = data.authorized;
        }
        notifyListeners();
    }

    public boolean isReady() {
        return false;
    }

    public final double getScore() {
        return uin;
    }

    public final boolean isSelectable() {
        return false;
    }

    /**
     * Sets the contact group membership.
     * @param theGroup Group index
     */
    public final void setGroup(int theGroup) {
        group = theGroup;
        notifyListeners();
    }

    /**
     * Negative stored status is reported as 0.
     */
    public final int getStatus() {
        if (status < 0) {
            return 0;
        }
        return status;
    }

    /**
     * Sets the contact online status.
     * Negative values are ignored.
     * @param theStatus Status value
     */
    public final void setStatus(int theStatus) {
        // Listeners are notified even when the value is negative and was ignored.
        if (theStatus >= 0) {
            status = theStatus;
        }
        notifyListeners();
    }

    /**
     * Sets the contact status message.
     * @param message Status message text
     */
    public final void setStatusMessage(String message) {
        statusMessage = message;
        notifyListeners();
    }

    public final void setName(String theName) {
        this.name = theName;
        notifyListeners();
    }

    // get icon for ui to draw
    public Image getIcon() {

        // No icon is returned without a view. Groups 2 and 10 take precedence over status.
        if (view == null) {
            return null;
        }

        switch (this.group) {
            case 2:
                return view.getQuestionIcon();
            case 10:
                return view.getQuestionButtonIcon();
            default:
                int state = this.status;
                // Status 0 shows the offline icon. Any icon index other than 1 to 4 falls back to
                // the Mac icon.
                if (state == 0) {
                    return view.getOfflineIcon();
                } else {
                    switch (this.icon) {

                        case 1:
                            return view.getMobileIcon();
                        case 2:
                            return view.getMacIcon();
                        case 3:
                            return view.getBotIcon();
                        case 4:
                            return view.getPcIcon();
                        default:
                            return view.getMacIcon();
                    }
                }
        }
    }

    public final Image getSelectedIcon() {
        Image image = null;
        if (view == null) {
            return null;
        }
        // Away (2) and busy (5) get an overlay, and every other status returns null.
        switch (this.status) {
            case 2:
                image = view.getAwayIcon();
                break;
            case 5:
                image = view.getBusyIcon();
                break;
        }
        return image;
    }

    public final boolean isLocked() {
        return false;
    }

    public String getSubtitle() {
        String result;
        if (name == null) {
            result = "";
        } else {
            result = name;
        }
        return result;
    }

    /**
     * A non-empty status message wins whenever the contact is online. A status such as 0x100 is
     * neither online nor 0, so it yields "Unknown State".
     */
    public final String getTitle() {
        if (isOnline()) {
            if (statusMessage != null && statusMessage.length() > 0) {
                return statusMessage;
            } else if (status == 1) {
                return "Online";
            } else if (status == 5) {
                return "Busy";
            } else if (status == 2) {
                return "Away";
            }
        } else if (status == 0) {
            return "Offline";
        }
        return "Unknown State";
    }

    public final void apply(ChatEntry message) {
        // The recipient is always replaced with this user's own details.
        message.recipient = ContactManager2.getInstance().getDetails();
    }

    /**
     * Offline contacts sort after online ones. Otherwise names compare case-insensitively
     * character by character, so "ann" sorts before "Anna". Against a ContactGroup2 this contact
     * always sorts after.
     */
    public final int compareTo(Orderable contact) {
        if (!(contact instanceof ContactGroup2)) {
            ContactData contactData = (ContactData) contact;
            if (contactData.status != this.status && (contactData.status == 0 || this.status == 0)) {
                if (contactData.status == 0) {
                    return -1;
                }
                return 1;
            }
            String thisTitle = getSubtitle();
            String otherTitle = contactData.getSubtitle();
            int len = Math.min(thisTitle.length(), otherTitle.length());
            int thisIndex = 0;
            int otherIndex = 0;
            while (--len >= 0) {
                int result = Character.toUpperCase(thisTitle.charAt(thisIndex++)) - Character.toUpperCase(otherTitle.charAt(otherIndex++));
                if (result != 0) {
                    return result;
                }
            }

            return thisTitle.length() - otherTitle.length();
        }
        return 1;
    }


    public String toString() {
        return "ContactData " + name;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof ContactData)) {
            return false;
        }
        ContactData contact = (ContactData) obj;
        if (contact.getGroup() == null) {
            return false;
        }
        // The other contact's key is created lazily and compared with this contact's key field as
        // it stands.
        return contact.getGroup().equals(key);
    }
}
