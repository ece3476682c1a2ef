package unnamed;

import java.util.Hashtable;

/**
 * The table of known contacts, keyed by their MemberKey.
 */
public final class ObjectRegistry {
    public Hashtable entries = new Hashtable();

    public final ContactData find(MemberKey key) {
        if (key == null) {
            return null;
        }
        return (ContactData) entries.get(key);
    }

    public final ContactData find(int id) {
        return find(new MemberKey(id));
    }

    public final ContactData find(int id, ServiceAccount bridge) {
        return find(new MemberKey(id, bridge));
    }

    public final void remove(ContactData contact) {
        entries.remove(contact.getGroup());
    }
}
