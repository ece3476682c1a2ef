package unnamed;

/**
 * Told of changes to the contacts the object store keeps, and to their group memberships.
 */
public interface ContactObserver {
    void onContactsAdded(Contact[] contacts, KeyedEntries group);

    void onContactChanged(Contact contact, KeyedEntries group);

    void onMembersChanged(Contact[] contacts, KeyedEntries group);

    void onContactsCleared();

    void onChanged();

    /** A user who is not a contact asks to be added: the request waits for the user's answer. */
    void onChange(Contact contact);
}
