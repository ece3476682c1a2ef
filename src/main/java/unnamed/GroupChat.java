/*
 * Defines a ContactGroup2 titled "Group Chat" whose key pairs its level with a ServiceAccount; it
 * always reports itself locked.
 */
package unnamed;

public final class GroupChat extends ContactGroup2 {
    public ServiceAccount contact;

    public GroupChat(double level, final ServiceAccount contact) {
        super(level, "Group Chat");
        this.key = new MemberKey(level, contact);
        this.contact = contact;
    }

    public final boolean isLocked() {
        return true;
    }

    public final String toString() {
        return new StringBuffer().append("ChatGroup ").append(this.getSubtitle()).toString();
    }
}
