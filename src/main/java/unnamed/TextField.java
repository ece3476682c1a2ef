package unnamed;

/**
 * A text field of the root build's forms: the platform's text field with the root build's text
 * calls. Its constraints are the platform's (0 any text, 1 an e-mail address, 65536 a password).
 */
public class TextField extends javax.microedition.lcdui.TextField {
    public TextField(String label, int constraints) {
        super(label, null, 128, constraints);
    }

    public final String getText() {
        return getString();
    }

    public final void setText(String text) {
        setString(text);
    }
}
