package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A translit keyboard handler.
 */
public final class TranslitInput extends Widget {
    /** Current translit input mode. */
    private InputMode inputMode;
    /** List of available input modes. */
    private InputMode[] inputModes;
	/** Hash table whose keys are locale tags and values are hash tables of maps. */
    private Hashtable localeMaps = new Hashtable();
    /** Ordered list of locales. */
    private Vector localeOrder = new Vector();
	/** Current character map for selected locale. */
    private Hashtable charMap;

	/** Index of character to use when iterating through map cycle. */
    private int cycleIndex;
	/** Most recently pressed key code. */
    private int lastKeyCode;
    /** Currently pressed and held key. */
    private InputState repeatingKey;

    /** Key timeout in milliseconds. */
    private int idleTimeout = 750;
    /** Runs the timeout thread. */
    private Thread notifierThread;
    /** The locale selected. */
    private Language locale;


    /**
     * Constructor. Defines the default supported locales. No other setup
     * steps are required.
     */
    public TranslitInput() {
    	super("Qwerty-Multitap");
    	// The watcher is created here but started only at the end of the constructor, after a
    	// locale has been defined and selected.
    	notifierThread = new TimeoutWatcherThread(this);

		// initialize handler
		setupModes(0);

		// define available input locales
		defineLocale(Language.ENGLISH,
						  "Q=Q W=W E=E R=R T=T Y=Y U=U I=I O=O P=P "
						+ "A=A S=S D=D F=F G=G H=H J=J K=K L=L "
						+ "Z=Z X=X C=C V=V B=B N=N M=M "
						+ "q=q w=w e=e r=r t=t y=y u=u i=i o=o p=p "
						+ "a=a s=s d=d f=f g=g h=h j=j k=k l=l "
						+ "z=z x=x c=c v=v b=b n=n m=m");
		// setLocale throws IllegalArgumentException for a tag with no map, so the default locale
		// must be defined before it is selected.
		setLocale(Language.ENGLISH);

		// start notifier thread
		notifierThread.start();
    }

    /** Returns currently selected input mode. */
    public final InputMode getInputMode() {
		// Null until setInputMode or the cycle key sets it. While it is null, convertCase returns
		// keys unchanged.
		return inputMode;
    }

    /**
     * Sets up the supported input modes for this translit handler. The
     * mask is not used; the modes are always lower case, auto, upper case
     * and Latin.
     */
    public final void setupModes(int mask) {
		// Arrange input modes
		inputModes = new InputMode[]
			{InputMode.LOWERCASE, InputMode.CAPITALIZED, InputMode.UPPERCASE, InputMode.NATIVE};
    }

    /** Always returns true. */
    public final boolean isActive() {
		return true;
    }

    /**
     * Sets the input mode to the specified value.
     */
    public final void setInputMode(InputMode mode) {
		this.inputMode = mode;
    }

    /** Returns name of selected locale. */
    public final String getLocaleName() {
		return locale.getTag();
    }

    /** Returns array of all available locales. */
    public final Language[] getLocales() {
		// Sized from localeMaps. This works because defineLocale puts every tag into both
		// collections, each tag only once.
		Language[] names = new Language[localeMaps.size()];
		for (int i = 0; i < names.length; i++) {
	    	names[i] = (Language) localeOrder.elementAt(i);
		}
		return names;
    }

    //
    // Real-time translit methods
    //

    /** Signals the notifier thread to wake up and reschedule itself. */
    private void wakeWorker() {
		// notify requires holding the thread's monitor. Without this block it throws
		// IllegalMonitorStateException.
		synchronized (notifierThread) {
	    	notifierThread.notify();
		}
    }

	/**
	 * Adds the specified key onto the stamp. This takes a single key
     * stroke and looks up the corresponding characters in the current map.
     * Keys without a mapping are passed through as disabled stamps. On
     * subsequent presses of the same key, the next character of its cycle
     * is used.
	 *
	 * @param event the key event to add onto the live stamp
	 * @param shiftKey true if this is a capital letter
	 * @return true if a stamp was generated
	 */
    public final boolean accept(CommandState event, int cursor, String value) {
		int keyCode = event.x;
		boolean shift = false;

		// stamp produced by this key, if any
		InputState emittedStamp = null;

		// process cycle key
		if (keyCode == -37) {
	    	// cycle mode
	    	int modeIndex = 0;
	    	// If the current mode is not in the list (for example, still null), modeIndex stays 0
	    	// and the next mode is inputModes[1], AUTO.
	    	for (int i = 0; i < inputModes.length; i++) {
		    	if (inputModes[i] == this.inputMode) {
					modeIndex = i;
		    	}
	    	}
	    	// Wraps around: from LATIN at index 3, the next mode is (3 + 1) % 4 = 0, LOWER.
	    	inputMode = inputModes[(modeIndex + 1) % inputModes.length];

	    	// notify listeners
	    	forwardEvent(inputMode);
		} else {
	    	// map alternate keys to expected codes
	    	switch (keyCode) {
			case -41:      // alternate enter key
				keyCode = 10;
				break;
	    	}

	    	// process input key
	    	if (keyCode >= 0) {
				// get emitting character map
				char[] charMap = (char[]) this.charMap.get(new Character(convertCase((char)keyCode, shift)));

				// In Latin mode, mapped keys are not stamped
				if (inputMode == InputMode.NATIVE && charMap != null) {
					// Empty cache stack and drop current stamp
					flush();
					emittedStamp = null;
				} else if (charMap == null) {
					// fast exit: this key was not found in the map
					if (keyCode != 10 && keyCode < ' ') {
						// If key was not printable, then ignore
						emittedStamp = null;
					} else {
						// else, mimic OS stamp
						InputState stamp = new InputState();
						stamp.key = (char)keyCode;
						stamp.pressed = false;
						emittedStamp = stamp;
					}
				} else {
					// Execute stamp cycle processor

                    // There are two cases: (1) the same key is pressed again,
                    // (2) a new key is being hit.
                    char sameKey = toCyrillicLower((char)keyCode);
                    // lastKeyCode holds the raw event code, so pressing the same letter again in
                    // either case continues the cycle.
                    boolean reuse = (sameKey == lastKeyCode || toCyrillicUpper((char)keyCode) == lastKeyCode);
                    if (!reuse) {
		    			// a new key is pressed
		    			cycleIndex = 0;
					}

					// find the next allowed symbol in the cycle, and whether another one follows
					boolean found = false;
					boolean unchanged = false;
					char foundSymbol = 0;
					int foundIndex = 0;
					// Scans one full turn of the cycle starting at cycleIndex. For example, with 3
					// symbols and cycleIndex 2, it checks indices 2, 0, 1.
					for (int i = cycleIndex; i < cycleIndex + charMap.length; i++) {
			    		// check this element in the cycle
			    		if (acceptChar(charMap[i % charMap.length], 0)) {
							// Stop searching if something was already found
							if (found) {
			    				// A second allowed symbol exists, so the stamp stays enabled and
			    				// the key can cycle further. A key with only one allowed symbol
			    				// yields a disabled stamp.
			    				unchanged = true;
			    				break;
							}

							// map symbol is found, so remember to stamp it
							found = true;
							foundSymbol = charMap[i % charMap.length];
							// The next press starts one past this symbol. This can equal
							// charMap.length, which the % in the scan wraps back to 0.
							foundIndex = ((i % charMap.length) + 1);
			    		}
					}

					// stamp the found symbol
					if (found) {
			    		// create a new stamp
			    		InputState stamp = new InputState();
			    		stamp.pressed = unchanged;
			    		stamp.key = convertCase(foundSymbol, shift);
			    		stamp.timestamp = System.currentTimeMillis();
			    		cycleIndex = foundIndex;

						// get ready to process this stamp
						emittedStamp = stamp;
					} else // Nothing stamped => no symbols have been set up
			    		emittedStamp = null;
				}
	    	}
		}

		/*
		 * Before processing this stamp, see if the current pressed
		 * key is different from the previous stamped key.
		 * If so, then must expire last pressed key.
		 */
		if (event.x != lastKeyCode && repeatingKey != null) {
	    	// disable last pressed key from last stamp
	    	forwardSelection(repeatingKey, false);
		}

		// Now generate a real stamp
		lastKeyCode = event.x;
		// Only raw event codes are compared here. Any change of key closes the pending repeating
		// stamp before the new one is sent.
		if (emittedStamp != null) {
	    	// Remember this key (may set repeatingKey to null)
	    	if (emittedStamp.pressed) {
				// Only enabled stamps are kept, so a later press of another key can close them
				// with forwardSelection(repeatingKey, false).
				repeatingKey = emittedStamp;
	    	} else {
				repeatingKey = null;
	    	}

	    	// now copy this stamp into the stack
	    	forwardSelection(emittedStamp, emittedStamp.pressed);
	    	wakeWorker();
	    	return true;
		} else {
	    	// unknown key, so can't generate a matching stamp
	    	lastKeyCode = -1;
	    	repeatingKey = null;
	    	// The watcher is woken on both paths so it reschedules its timeout from this key
	    	// press.
	    	wakeWorker();
	    	return false;
		}
    }

    /** Converts the key case according to the input mode. */
    private char convertCase(char keyCode, boolean shift) {
		// Decide whether to use capital letters or small letters based on the mode
		if (inputMode == InputMode.LOWERCASE) {
	    	// Small case
	    	return toCyrillicLower(keyCode);
		} else if (inputMode == InputMode.UPPERCASE) {
	    	// Capital letters
	    	return toCyrillicUpper(keyCode);
		} else if (inputMode == InputMode.CAPITALIZED) {
	    	// Auto
	    	if (!shift) {
				// In AUTO mode the shift flag alone chooses the case.
				return toCyrillicLower(keyCode);
	    	} else {
				return toCyrillicUpper(keyCode);
	    	}
		} else {
	    	// QWERTY with its own case
	    	return keyCode;
		}
    }

	/**
	 * Converts a character to its uppercase equivalent. Use this method
     * instead of the default Character.toUpperCase method, since the
     * Cyrillic lowercase letters won't be recognized.
	 */
    private static char toCyrillicUpper(char ch) {
		if (ch >= '\u0430' && ch <= '\u044f') {
	    	// Moves U+0430..U+044F down by 0x20. For example, U+0431 becomes U+0411.
	    	return (char)(ch - (char)('\u0430' - '\u0410'));
		} else if (ch >= '\u0450' && ch <= '\u045f') {
	    	// Moves U+0450..U+045F down by 0x50 to U+0400..U+040F.
	    	return (char)(ch - (char)('\u0450' - '\u0400'));
		} else {
	    	return Character.toUpperCase(ch);
		}
    }

	/**
	 * Converts a character to its lowercase equivalent. Use this method
     * instead of the default Character.toLowerCase method, since the
     * Cyrillic uppercase letters won't be recognized.
	 */
    private static char toCyrillicLower(char ch) {
		if (ch >= '\u0410' && ch <= '\u042f') {
	    	// Inverse of toCyrillicUpper. For example, U+0411 becomes U+0431, and U+0400..U+040F
	    	// becomes U+0450..U+045F.
	    	return (char)(ch + (char)('\u0430' - '\u0410'));
		} else if (ch >= '\u0400' && ch <= '\u040f') {
	    	return (char)(ch + (char)('\u0450' - '\u0400'));
		} else {
	    	return Character.toLowerCase(ch);
		}
    }

    //
    // Locale methods
    //

    /** Select the named locale for input. */
    public final void setLocale(Language name) {
		if (!localeMaps.containsKey(name)) {
	    	throw new IllegalArgumentException("Locale not supported: " + name);
		}

		this.locale = name;
		this.charMap = (Hashtable) localeMaps.get(name);
    }

    /** Take the specified locale map and add it to this engine. */
    public final void defineLocale(Language locale, String str) {
		if (str == null) {
			return;
		}

		// decode string into a hash table
		Hashtable localeMap = new Hashtable();

		/*
		 * Characters are mapped one-to-one in a series, separated by spaces.
		 * The first character is the hashtable key, and the rest of the
		 * string is mapped into a Character array.
		 */
		char keyChar = 0;
		// Holds at most 20 symbols per key. A 21st throws ArrayIndexOutOfBoundsException.
		char[] emittingChars = new char[20];
		int symbolIndex = 0;
		for (int i = 0; i < str.length(); i++) {
	    	// Format is "K=SYMBOLS K=SYMBOLS ...". The key is the character just before '='. A new
	    	// mapping starts at a space whose character two places ahead is '='. A '=' or a space
	    	// read while a key is open is stored as a symbol.
	    	char ch = str.charAt(i);

	    	/*
	     	 * if this character is the next (new) key, then read it
	     	 * and populate symbol array
	     	 */
	    	if (ch == '=' && keyChar == 0) {
				// capture LHS and reprocess RHS
				keyChar = str.charAt(i-1);
	    	} else if (ch == ' ' && i + 2 < str.length()
		       	&& str.charAt(i+2) == '=') {
				// This is the head of a new key mapping

				// flush last key
				char[] packedSymbols = new char[symbolIndex];
				System.arraycopy(emittingChars, 0, packedSymbols, 0, symbolIndex);
				localeMap.put(new Character(keyChar), packedSymbols);
				symbolIndex = 0;
				keyChar = 0;
	    	} else if (keyChar != 0) {
				/*
		 		 * Process a symbol on the RHS. A symbol can be written as a
				 * \\u escape, which gets decoded below.
				 */
                if (ch == '\\' && str.charAt(i+1) == 'u') {
					// This string holds a Unicode character
					String hex = str.substring(i+2, i+6);
					// Takes exactly four hex digits. Non-hex text throws NumberFormatException. i
					// += 5 plus the loop's increment skips the whole six-character escape.
					char xCh = (char)Integer.parseInt(hex, 16);

					// add this character to the emitting array
					emittingChars[symbolIndex++] = xCh;
					i += 5;
	    		} else if (ch == '[') {
					// bracketed sequence: skip to the closing bracket
					int end = str.indexOf(']', i);
					if (end != -1) {
			    		// bracketed name is read, but only the bracket is stored
			    		String pushName = str.substring(i + 1, end);
						// Only '[' is stored. Setting i to the ']' index makes the loop resume
						// just after it.
						emittingChars[symbolIndex++] = ch;
						i = end;
			    	} else {
						// Without a closing bracket, '[' is kept as a plain symbol.
						emittingChars[symbolIndex++] = ch;
			    	}
	    		} else {
					emittingChars[symbolIndex++] = ch;
	    		}
	    	}
		}

		// the final key
		char[] packedChars = new char[symbolIndex];
		System.arraycopy(emittingChars, 0, packedChars, 0, symbolIndex);
		// The last mapping has no following space to trigger the flush above, so it is stored
		// here.
		localeMap.put(new Character(keyChar), packedChars);

		// At last, add this locale map into the available list
		this.localeMaps.put(locale, localeMap);

		// Maintain the ordered list of locales
		if (!this.localeOrder.contains(locale)) {
	    	// Redefining a locale replaces its map but keeps its original position in the order.
	    	this.localeOrder.addElement(locale);
		}

		// If this locale is the selected one, then reselect it
		if (this.locale == locale) {
	    	// Reference comparison. Redefining the selected locale reloads charMap from the new
	    	// map.
	    	setLocale(locale);
		}
    }

    //
    // Accessors for the timeout watcher thread
    //

    public final String formatInput(String text, int cursor) {
		return Widget.maskExcept(text, repeatingKey == null ? -1 : cursor);
    }

    public final InputMode createState() {
		return inputMode;
    }

    public final boolean isValid() {
		return true;
    }

    /** A key let go commits nothing by itself; the timeout thread commits a pending key. */
    public final boolean canEdit() {
		wakeWorker();
		return false;
    }

    static int getTimeout(TranslitInput h) { return h.idleTimeout; }
    static InputState clearRepeatingKey(TranslitInput h) { return h.repeatingKey = null; }
    static InputState getRepeatingKey(TranslitInput h) { return h.repeatingKey; }
    /**
     * Setting -1 makes the next key press start a new cycle.
     */
    static int resetLastKeyCode(TranslitInput h) { return h.lastKeyCode = -1; }
}
