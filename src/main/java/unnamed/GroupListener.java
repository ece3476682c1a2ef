/*
 * Receives notice of groups being added or removed, of filter name changes, of refreshes and of
 * status text.
 */
package unnamed;

public interface GroupListener
{
    void onGroupAdded(KeyedEntries group);

    void onGroupRemoved(KeyedEntries group);

    void onFilterChanged(String name);

    void onRefresh();

    void onStatus(String status);
}
