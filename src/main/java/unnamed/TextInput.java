/*
 * Multi-tap keypad text entry: each key maps to a cycle of symbols, and repeated presses of the
 * same key step through it. A character with alternatives stays pending until another key arrives
 * or the ScrollWaiter commits it after delay milliseconds. The key map is static and shared by all
 * instances. setMode picks the input modes the mode key cycles through, and the current mode
 * filters and sets the case of the symbols offered.
 */
package unnamed;

import java.util.Hashtable;

public final class TextInput extends InputHandler {
	// stands in the key map for the key that cycles the input mode
	private static char modeMarker = '\uff86';
	
	/**
	 * delay is in milliseconds; cursor is where the next press of the same key starts its search,
	 * and lastKey is -1 when no cycle is in progress.
	 */
	private int delay = 750, lastKey, cursor;
	private Stamp pending;
	private InputMode inputMode;
	private InputMode[] modes;
	/**
	 * One worker per instance, started by the constructor and looping forever.
	 */
	private Thread worker = new ScrollWaiter(this);
	
	private static final Hashtable keyMap = new Hashtable();
	
	public final String getLabel() {
		String label = inputMode == InputMode.UPPER ? "ABC" : inputMode == InputMode.LOWER ? "abc" :
			inputMode == InputMode.CAPITALIZED ? "Abc" : inputMode == InputMode.NUMERIC ? "123" : inputMode == InputMode.NATIVE ? Strings.get("nativeTextInputLabel") : "";
		if (indicator != null) {
			if (label.length() == 0) { label = indicator.getText(); }
			else { label = label + " " + indicator.getText(); }
		}
		return label;
	}
	
	public final LocaleTag[] getSuggestions() { return null; }
	public final LocaleTag getHint() { return null; }
	public final boolean isEnabled() { return active; }
	
	public final void setMode(int mode) {
		super.setMode(mode);
		// Field types outside 0 to 5 leave the previous mode list in place.
		switch (InputHandler.getFieldType(mode)) {
			case 0: case 1: modes = new InputMode[] { InputMode.LOWER, InputMode.CAPITALIZED, InputMode.UPPER, InputMode.NUMERIC, InputMode.NATIVE }; break;
			case 2: case 3: case 5: modes = new InputMode[] { InputMode.NUMERIC, InputMode.NATIVE }; break;
			case 4: modes = new InputMode[] { InputMode.LOWER, InputMode.NUMERIC, InputMode.NATIVE }; break;
		}
	}
	
	public final InputMode getInputMode() { if (active) { return inputMode; } else { return null; } }
	public final void setInputMode(InputMode mode) {
		InputHandler.checkMode(mode);
		// A mode not in the current list is ignored, and the mode stays as it was.
		for (int i = 0; i < modes.length; i++) { if (modes[i] == mode) { inputMode = mode; return; } }
	}
	
	private void cycleInputMode() {
		int current = 0;
		// If the current mode is not listed, current stays 0 and the step lands on the second
		// entry. From the last entry it wraps, so NATIVE at index 4 of five goes to LOWER.
		for (int i = 0; i < modes.length; i++) { if (modes[i] == inputMode) { current = i; } }
		setInputMode(modes[(current + 1) % modes.length]);
		onInputModeChanged(inputMode);
	}
	
	public final boolean accepts(char character, int constraints) {
		if (inputMode == InputMode.NUMERIC) { return Character.isDigit(character); }
		else { return super.accepts(character, constraints); }
	}
	
	public TextInput() {
		setMode(0);
		loadKeyMap("0= 0 1=.,'?!\"1()@/:_ 2=abc2äæåàáâãç 3=def3èéêëð 4=ghi4ìíîï 5=jkl5£ 6=mno6öøòóôõñ 7=pqrs7ß$ 8=tuv8ùúûü 9=wxyz9ýþ #=[MODE]");
		worker.start();
	}

	private void notifyWorker() { synchronized (worker) { worker.notify(); } }
	
	public final boolean handleKey(KeyEvent operation, boolean shift) {
		int keyCode = operation.keyCode;
		// Pressing a different key first commits the character still pending from the previous
		// key.
		if (keyCode != lastKey && pending != null) { enter(pending, false); }
		Stamp i;
		Character key = new Character((char) keyCode);
		char[] symbols = (char[]) keyMap.get(key);
		if (symbols != null && symbols[0] == modeMarker) {
			cycleInputMode();
			i = null;
		} else if (inputMode == InputMode.NATIVE && (operation.gameAction == 8 || symbols != null)) {
			openNativeInput();
			i = null;
		} else if (symbols != null) {
			if (keyCode != lastKey) { cursor = 0; }
			int previous = -1;
			boolean cycle = false;
			char p = '\0';
			int q = 0;
			// Scans one full lap from cursor and takes the first accepted symbol; finding a second
			// accepted one sets cycle. For key 2, NUMERIC accepts only '2', which is entered at
			// once. LOWER gives 'a' and leaves cursor at 1 for 'b'.
			for (int j = cursor; j < cursor + symbols.length; j++) {
				if (accepts(symbols[j % symbols.length], constraints)) {
					if (previous < 0) { previous = j; }
					else { cycle = true; break; }
					p = symbols[j % symbols.length];
					q = j % symbols.length + 1;
				}
			}
			if (previous >= 0) {
				i = new Stamp();
				i.enabled = cycle;
				char character = p;
				i.symbol = inputMode == InputMode.LOWER ? Character.toLowerCase(character) :
					inputMode == InputMode.UPPER ? Character.toUpperCase(character) :
						inputMode == InputMode.CAPITALIZED ? (!shift ? Character.toLowerCase(character) : Character.toUpperCase(character)) : character;
				i.timestamp = System.currentTimeMillis();
				cursor = q;
			} else {
				i = null;
			}
		} else {
			i = null;
		}
		final Stamp j = i;
		lastKey = keyCode;
		// No character was produced, so the cycle ends and the worker is woken to drop any wait
		// for a stale pending character.
		if (j == null) { lastKey = -1; pending = null; notifyWorker(); return false; }
		else {
			// Only a character with alternatives stays pending for the worker to commit later.
			if (j.enabled) { pending = j; }
			else { pending = null; }
			enter(j, j.enabled);
			notifyWorker();
			return true;
		}
	}
	
	public static void loadKeyMap(String s) {
		if (s == null) { return; }
		keyMap.clear();
		// Each key can hold at most 20 symbols; a longer entry overruns map.
		char key = 0; char[] map = new char[20]; int j = 0;
		for (int i = 0; i < s.length(); i++) {
			char character = s.charAt(i);
			if (character == '=' && key == 0) {
				key = s.charAt(i - 1);
			} else if (character == ' ' && i + 2 < s.length() && s.charAt(i + 2) == '=') {
				char[] glyphs = new char[j];
				System.arraycopy(map, 0, glyphs, 0, j);
				keyMap.put(new Character(key), glyphs);
				key = 0; j = 0;
			} else if (key != 0) {
				// Reads a backslash-u escape as four hex digits.
				if (character == '\\' && s.charAt(i + 1) == 'u') {
					char c = (char) Integer.parseInt(s.substring(i + 2, i + 6), 16);
					map[j++] = c;
					i += 5;
				} else if (character == '[') {
					int end = s.indexOf(']', i);
					if (end != -1) {
						String tag = s.substring(i + 1, end);
						if (tag.equals("MODE")) { map[j++] = modeMarker; }
						else { map[j++] = s.charAt(i); }
						i = end;
					} else { map[j++] = s.charAt(i); }
				} else { map[j++] = s.charAt(i); }
			}
		}
		// Stores the last entry, which has no separator after it.
		char[] glyphs = new char[j];
		System.arraycopy(map, 0, glyphs, 0, j);
		keyMap.put(new Character(key), glyphs);
	}

	/**
	 * These accessors let ScrollWaiter read and reset the pending character, delay and lastKey of
	 * this instance.
	 */
	static Stamp getPending(TextInput input) { return input.pending; }

	static int getDelay(TextInput input) { return input.delay; }

	static Stamp clearPending(TextInput input) {
		input.pending = null;
		return null;
	}

	static int resetLastKey(TextInput input) {
		input.lastKey = -1;
		return -1;
	}
}
