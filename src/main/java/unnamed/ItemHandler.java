package unnamed;

/**
 * Callback for contact events within a time range, plus close, change and reset notices.
 */
public interface ItemHandler {

    void onEvent(Contact event, KeyedEntries timeRange);

    void onClose();

    void onEvents(Contact[] events, KeyedEntries timeRange);

    void onChange(Contact range);

    void onReset();

    /** Contacts who are found to be members of the group. */
    void onMembersChanged(Contact[] contacts, KeyedEntries group);

}
