package unnamed;

/**
 * Told by ContactManager3 how the contact list changes.
 */
public interface ContactTableListener {
    /** The contact left the list, or the group when group is not null. */
    void onAttach(ContactData contact, ContactGroup2 group);

    /** The contact joined the list, or the group when group is not null. */
    void onFocus(ContactData contact, ContactGroup2 group);

    /** The contact asks to be added. */
    void onSelect(ContactData contact);

    /** A known contact changed. */
    void onRefresh();

    /** The list is about to be emptied. */
    void onDetach();
}
