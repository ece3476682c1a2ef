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
}
