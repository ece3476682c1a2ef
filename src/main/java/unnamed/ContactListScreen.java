/*
 * A container of ContactListItem children that registers itself with the shared contact manager
 * when built, then drops items as the manager reports results or updates for their users. When the
 * last item goes it tells the owning HomeScreen to remove its waiting state, and a disconnect
 * clears every item at once. Group list, contact list, message and presence callbacks are
 * deliberately empty.
 */
package unnamed;

import java.util.Vector;

public final class ContactListScreen extends Component implements ItemCallback, RosterListener {
    private final HomeScreen owner;

    public ContactListScreen(final HomeScreen owner) {
        this.requestLayout();
        this.owner = owner;
        this.setGap(1, 1);
        this.setColor(7, 15791352);
        final ContactManager instance;
        if ((instance = SharedContactManager.getInstance()) != null) {
            instance.addListener(this);
        }
    }

    /**
     * Only users of type 0 are handled; items are matched with equals and only the first match is
     * removed, after which focus moves to the first remaining child. Just before removal the
     * screen registers itself on the shared manager as a contact listener for that user.
     */
    @Override
    public final void onResult(final Member member) {
        final User user;
        if ((user = (User) member).getType() == 0) {
            int i = 0;
            while (i < this.childCount) {
                final ContactListItem contactListItem = (ContactListItem) this.children[i];
                if (!user.equals(contactListItem.getUser())) {
                    i++;
                    continue;
                }
                final ContactManager instance;
                if ((instance = SharedContactManager.getInstance()) != null) {
                    instance.addContactListener(user, this);
                }
                this.removeChild(contactListItem);
                if (this.childCount != 0) {
                    this.focusChildAt(0);
                }
                break;
            }
            // Layout and the empty check run even when no item matched, so a result for an unknown
            // user can still end the waiting state if the list is already empty.
            this.validate();
            if (this.childCount == 0) {
                this.owner.removeWaiting();
                return;
            }
            this.invalidate();
        }
    }

    @Override
    public final void onDisconnect() {
        this.removeAll();
        this.owner.removeWaiting();
    }

    @Override
    public final void onGroupsList(final Vector contacts, final GroupSummary groupSummary) {
    }

    /**
     * Unlike onResult, matching here is by reference identity and skips children that are not
     * ContactListItem; at most one item is removed per call, and nothing happens when no child
     * matches.
     */
    @Override
    public final void onContactUpdate(final User user, final GroupSummary groupSummary) {
        for (int i = 0; i < this.childCount; ++i) {
            if (this.children[i] instanceof ContactListItem && user == ((ContactListItem) this.children[i]).getUser()) {
                this.removeChild(this.children[i]);
                this.validate();
                if (this.childCount == 0) {
                    this.owner.removeWaiting();
                    return;
                }
                this.invalidate();
                return;
            }
        }
    }

    @Override
    public final void onContactsList(final Vector contacts, final GroupSummary groupSummary) {
    }

    @Override
    public final void onMessageText(final User user, final String text) {
    }

    @Override
    public final void onPresence(final User user, final GroupSummary groupSummary) {
    }
}
