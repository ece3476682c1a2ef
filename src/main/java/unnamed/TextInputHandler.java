package unnamed;

/**
 * Key handler for the "Qwerty-Pietro" input mode. Each accepted key is typed by passing an
 * InputState to forwardSelection.
 */
final class TextInputHandler extends CharKeyField {

	public TextInputHandler() {
		super();
		title = "Qwerty-Pietro";
	}

	public final boolean accept(CommandState event, int keyCode, String label) {
		int keyFlags;
		// The timer is cancelled before any branch, so even keys that are refused still cancel it.
		cancelTimer();
		keyFlags = event.flags;
		// Dedicated key that types ".com"
		if (keyFlags == -38) {
			InputState state = new InputState();
			state.key = (char) 46;
			forwardSelection(state, false);
			state.key = (char) 99;
			forwardSelection(state, false);
			state.key = (char) 111;
			forwardSelection(state, false);
			state.key = (char) 109;
			forwardSelection(state, false);
			return true;
		}
		// Flag 8 is consumed without typing anything.
		if (keyFlags != 8) {
			// Accepts values up to 1114111, the highest Unicode code point, except 1, 2, 5 and 6,
			// which are left to other handlers. A code point above 0xFFFF is typed as a surrogate
			// pair.
			if (keyFlags > 0 && keyFlags <= 1114111 && keyFlags != 1 && keyFlags != 6 && keyFlags != 2 && keyFlags != 5) {
				InputState state = new InputState();
				state.pressed = false;
				if (keyFlags > 0xFFFF) {
					state.key = (char) (0xD800 + ((keyFlags - 0x10000) >> 10));
					forwardSelection(state, false);
					keyFlags = 0xDC00 + ((keyFlags - 0x10000) & 0x3FF);
				}
				state.key = (char) keyFlags;
				forwardSelection(state, false);
				return true;
			} else {
				return false;
			}
		}
		return true;
	}
}
