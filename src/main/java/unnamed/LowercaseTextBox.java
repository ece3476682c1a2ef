package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

/**
 * {@link TextBox} that starts in lowercase input mode for some constraints.
 */
final class LowercaseTextBox extends TextBox implements TextInputMarker {
    /**
     * Construct a {@link TextBox} with the given listener, title, initial 
     * text, maximum characters, and constraints. A maximum of -1 means 64.
     * The two commands of {@link TextEntryHandler} are added. Lowercase Latin
     * is the initial input mode if <code>constraints</code> is 1 or 65536.
     */
    public LowercaseTextBox(TextEntryHandler listener, String title, String text, int max, int constraints) {
        // Only -1 is mapped to 64; every other maximum passes through unchanged.
        super(title, text, ((max == -1) ? 64 : max), constraints);
        // Compared exactly, so 1 or 65536 combined with any other flag keeps the default input
        // mode.
        if ((constraints == 1) || (constraints == 65536))
            setInitialInputMode("MIDP_LOWERCASE_LATIN");
        addCommand(TextEntryHandler.okCommand);
        addCommand(TextEntryHandler.cancelCommand);
        setCommandListener(listener);
    }
}
