package unnamed;

/**
 * Callbacks for group additions and removals, filter changes, refreshes and status text.
 */
public interface GroupListener
{
    void onGroupAdded(ContactGroup group);

    void onGroupRemoved(ContactGroup group);

    void onFilterChanged(String name);

    void onRefresh();

    void onStatus(String status);
}
