/*
 * Widget built with the string "Qwerty" that turns each non-negative key code into an unpressed
 * InputState and passes it to forwardSelection; it never validates, never allows editing and
 * creates no input mode.
 */
package unnamed;

public class CharKeyField extends Widget {

    public CharKeyField() {
        super("Qwerty");
    }

    public boolean accept(final CommandState keyEvent, final int cursor, final String value) {

        final int code = keyEvent.x;

        // A negative code is rejected and produces no event.
        if (code >= 0) {

            final InputState key = new InputState();
            key.pressed = false;
            key.key = (char) code;
            forwardSelection(key, false);

            return true;

        } else {
            return false;
        }

    } // End method

    public final String formatInput(final String text, final int cursor) {
        return Widget.maskExcept(text, -1);
    }

    public final InputMode createState() {
        return null;
    }

    public final boolean isValid() {
        return false;
    }

    public final boolean canEdit() {
        return false;
    }

} // End class
