package unnamed;

/**
 * Watches the user's own position for one contact row: when it changes, the row's distance and
 * place are worked out again.
 */
final class ItemListener2 {
    private final ContactListItem item;
    private final Member member;

    ItemListener2(ContactListItem item, Member member) {
        this.item = item;
        this.member = member;
    }

    final void onLocationChanged() {
        item.onResult(member);
    }
}
