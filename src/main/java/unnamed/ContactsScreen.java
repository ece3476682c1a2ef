/*
 * A screen with two tabs, one for adding a contact and one for search, under a command menu
 * overlay. onBridge prepares the add-contact form for a bridge.
 */
package unnamed;

public final class ContactsScreen extends ViewStack {
   public final InviteForm contactList;
   private final ExtendedProfileScreen searchList;
   public final TabPanel menu = new TabPanel(0);

   /**
    * Binds both form fields to the overlay set in the constructor, focuses the contact ID field,
    * then passes the bridge on as the recipient.
    */
   public final void onBridge(Bridge bridge) {
      InviteForm form = this.contactList;
      SoftKeyScreen sk = this.overlay;
      form.contactIdField.setLayout(sk);
      form.messageField.setLayout(sk);
      form.setFocus(form.contactIdField);
      form.setRecipient(bridge);
   }

   public ContactsScreen() {
      this.contactList = new InviteForm();
      this.searchList = new ExtendedProfileScreen();
      this.contactList.setGap(6, 4);
      this.searchList.setGap(6, 4);
      this.menu.addTab(this.contactList, Translations.translate("add_contact"), null);
      this.menu.addTab(this.searchList, Translations.translate("search"), null);
      this.menu.requestLayout();
      this.insertChild(this.menu, 100);
      this.setOverlay(new CommandMenu());
   }
}
