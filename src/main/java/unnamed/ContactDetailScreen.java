/*
 * A label holding the item's subtitle, hidden at first, with style id 1 applied.
 */
package unnamed;

final
class ContactDetailScreen extends TruncatedLabel {
    public
    ContactDetailScreen(Playable item) {
        super(item.getSubtitle());
        this.setVisible(false);
        this.styleId = 1;
        this.applyStyle();
    }
}
