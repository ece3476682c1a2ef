/*
 * Ignores every callback except onRequestResult, which passes the contact given at construction to
 * owner.attach without reading the result.
 */
package unnamed;

final class NullCallbackListener implements SettingsListener {
    private Contactable contact;
    private final ItemHolder owner;

    public NullCallbackListener(ItemHolder owner, Contactable contact) {
        this.owner = owner;
        this.contact = contact;
    }

    public final void onSettingsChanged(Options options) {
    }

    public final void onDismiss() {
    }

    public final void onRefresh() {
    }

    public final void onSessionResult(Session session, String errorString) {
    }

    public final void onRequestResult(GeoPoint result) {
        this.owner.attach(this.contact);
    }
}
