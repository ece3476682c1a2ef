/*
 * Location picker that passes the chosen country and the text, with null turned into empty, to the
 * contact manager's listener.
 */
package unnamed;

public final class MessageSender extends LocationPickerScreen {
    protected final void onAreaEntered(Country recipient, String text) {
        if (text == null) {
            text = "";
        }

        SharedContactManager.getInstance().listener.attach(recipient, text);
    }
}
