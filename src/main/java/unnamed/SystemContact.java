/*
 * Contact list item whose action listener is one static ContactCommandListener shared by all
 * instances. The first instance built gives that listener the main controller as its navigator.
 */
package unnamed;

public class SystemContact extends ContactListItem {
    private static final ContactCommandListener sharedInfo = new ContactCommandListener();

    public final void onRemoved() {
    }

    public SystemContact(Member user) {
        super(user, false, null);

        if (sharedInfo.navigator == null) {
            sharedInfo.navigator = MainController.getInstance();
        }

        this.addActionListener(sharedInfo);
    }
}
