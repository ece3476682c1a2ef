/*
 * Text editor for an input host. The multi command trims the entered text to the host's byte and
 * character limits and writes it back. The OK command clears the picker screen. After either one,
 * the host's display, layout and input method are refreshed.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

final class InputTextBox extends TextBox implements CommandListener, StringSource {

	private final InputHost owner;

	public InputTextBox(InputHost owner, 
		String header, String value, int maxChars, int constraints) {
		// A maxChars of -1 selects a default capacity of 64 characters.
		super(header, value, ((maxChars != -1) ? maxChars : 0x40), constraints);                    
		this.owner = owner;                 
		// Email and password entry start in lowercase Latin mode, and other constraints keep the
		// device default.
		if ((constraints == javax.microedition.lcdui.TextField.EMAILADDR) ||
			(constraints == javax.microedition.lcdui.TextField.PASSWORD)) {
			setInitialInputMode("MIDP_LOWERCASE_LATIN");	
		}
		addCommand(InputHost.multiCommand);
		addCommand(InputHost.okCommand);
		setCommandListener(this);	
	}

	public final void commandAction(Command cmd, Displayable _d) {
		if (cmd == InputHost.multiCommand) {
			int byteMaxEntryLength = InputHost.maxBytesOf(owner);
			int charMaxEntryLength = InputHost.maxCharsOf(owner);	
			// When neither limit is positive, both default to 50. If only one is positive, the
			// other is not enforced.
			if ((byteMaxEntryLength <= 0) && (charMaxEntryLength <= 0)) {
				byteMaxEntryLength = 50;	
				charMaxEntryLength = 50;	
			}	

			String str = InputHost.pickerScreenOf(owner).getString();
			str = (str != null) ? str.trim() : "";

			try {
				// Drops one trailing character at a time until the UTF-8 length fits. For example,
				// with a limit of 5, "héllo" (6 bytes) becomes "héll" (5 bytes).
				while (((byteMaxEntryLength > 0) && 
					(str.getBytes("UTF-8").length) > byteMaxEntryLength)) {
					str = str.substring(0, str.length()-1);
				}
			}
			catch (UnsupportedEncodingException uee) {
				while ((str.getBytes().length) > byteMaxEntryLength) {
					str = str.substring(0, str.length()-1);
				}
			}

			// character limit is applied after the byte limit
			while ((charMaxEntryLength > 0) && (str.length() > charMaxEntryLength)) {
				str = str.substring(0, str.length()-1);
			}

			// update the value
			owner.setText(str);

			InputHost.clearPendingRedraw(owner);	
		}
		else if (cmd == InputHost.okCommand) {

			InputHost.clearPickerScreen(owner);
			InputHost.clearPendingRedraw(owner);
		}

		// Runs for any command, recognised or not, so the host regains the screen and refreshes
		// its layout.
		owner.getDisplay().listener.show();
		owner.updateLayout();
		owner.applyInputMethod();	
	}
}
