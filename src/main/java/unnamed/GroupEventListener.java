/*
 * Callback contract for group additions, removals and updates, plus errors, refresh requests and
 * text messages.
 */
package unnamed;

public interface GroupEventListener {
    void onGroupRemoved(final GroupSummary group);

    void onGroupAdded(final GroupSummary group);

    void onGroupUpdated(final GroupSummary group);

    void onError(final String message);

    void onRefresh();

    void onMessage(final String message);
}
