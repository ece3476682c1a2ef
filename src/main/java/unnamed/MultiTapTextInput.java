/*
 * Phone-keypad text entry. Each key maps to a list of characters in a static key map, and repeated
 * presses of the same key cycle through those that acceptsCharacter allows. The chosen character's
 * case follows the current mode. A character with further choices is inserted as pending; a press
 * of a different key commits it. A RepeatThread, started in the constructor, is woken after every
 * key and reads the field's state through the static accessors. The key holding the [MODE] token
 * advances the ModeCycle instead of typing. A non-editable field inserts key codes directly as
 * characters.
 */
package unnamed;

import java.util.Hashtable;

public final class MultiTapTextInput extends TextInput {

    /**
     * Marker stored in a key's list for the [MODE] token; a list whose first entry is this marker
     * switches modes.
     */
    private static char modeKey = 65414;

    private int multiTapTimeout;

    private int repeatDelay;

    private int lastKeyCode;

    /**
     * Index into the current key's list where the next press starts its search.
     */
    private int cycleIndex;

    /**
     * Character inserted provisionally that another press of the same key may replace; null when
     * nothing is pending.
     */
    private PendingChar pendingChar;

    private boolean keyHeld;

    private InputMode caseMode;

    /**
     * Text position where capitalization last applied; typing there again counts as continuing
     * that start.
     */
    private int lastIndex;

    /**
     * True after construction or a mode switch, so the next letter is treated as a start and
     * capitalized in MODE_CAPITALIZED.
     */
    private boolean firstKey;

    private ModeCycle modeCycle;

    private Thread repeatThread;

    private static final Hashtable keyMap = new Hashtable();

    public final Suggestion[] getSuggestions() {
        return null;
    }

    public final boolean supportsEditing() {
        return true;
    }

    public final InputMode getCaseMode() {
        // A non-editable field reports no case mode.
        return editable ? caseMode : null;
    }

    public final void setInputMode(ModeCycle currentMode) {
        modeCycle = currentMode;
        caseMode = currentMode.current;
        applyCaseMode(currentMode.current);
    }

    public final boolean acceptsCharacter(char c, int position) {
        // Numeric mode admits only digits; every other mode defers to TextInput.
        return caseMode == InputMode.MODE_NUMERIC ? Character.isDigit(c) : super.acceptsCharacter(c, position);
    }

    public MultiTapTextInput() {
        multiTapTimeout = 750;
        repeatDelay = 1000;
        lastIndex = 0;
        firstKey = true;
        repeatThread = new RepeatThread(this);
        initialise();
        // A space ends an entry only when the character two places later is '=', so key 0 maps to
        // a space followed by '0', and '#' maps to the mode marker.
        loadKeyMap("0= 0 1=.,'?!\"1()@/:_ 2=abc2\u00e4\u00e6\u00e5\u00e0\u00e1\u00e2\u00e3\u00e7 3=def3\u00e8\u00e9\u00ea\u00eb\u00f0 4=ghi4\u00ec\u00ed\u00ee\u00ef 5=jkl5\u00a3 6=mno6\u00f6\u00f8\u00f2\u00f3\u00f4\u00f5\u00f1 7=pqrs7\u00df$ 8=tuv8\u00f9\u00fa\u00fb\u00fc 9=wxyz9\u00fd\u00fe #=[MODE]");
        repeatThread.start();
    }

    private void wakeTimer() {
        synchronized (repeatThread) {
            repeatThread.notify();
        }
    }

    public final boolean stopHold() {
        keyHeld = false;
        wakeTimer();
        return false;
    }

    public final boolean handleKey(InputEvent keyEvent, int pos, String text) {
        keyHeld = true;
        int keyIndex = keyEvent.keyCode;
        if (editable) {
            // Pressing a different key commits the pending character for good and moves the
            // insertion point past it.
            if (keyIndex != lastKeyCode && pendingChar != null) {
                insertPending(pendingChar, false);
                pos++;
            }
            boolean continueTyping;
            // continueTyping controls capitalization. It is true for the first key, for a key at
            // the recorded position, or when InputState finds a sentence end before pos.
            if (firstKey) {
                continueTyping = true;
                firstKey = false;
            }
            else if (lastIndex == pos) {
                continueTyping = true;
            }
            else {
                continueTyping = InputState.isSentenceEnd(text, pos);
            }
            if (continueTyping)
                lastIndex = pos;
            PendingChar pendingChar2;
            int code = keyEvent.keyCode;
            char options[];
            if ((options = (char[]) keyMap.get(new Character((char) code))) != null && options[0] == modeKey) {
                // The mode index advances modulo the mode count; index 2 of three modes wraps to
                // modes[0].
                modeCycle.current = modeCycle.modes[++modeCycle.index % modeCycle.modes.length];
                caseMode = modeCycle.current;
                firstKey = true;
                applyCaseMode(caseMode);
                pendingChar2 = null;
            }
            else if (caseMode == InputMode.MODE_NATIVE && (keyEvent.value == 8 || options != null)) {
                openNativeEditor();
                pendingChar2 = null;
            }
            else if (options != null) {
                // A new key restarts its cycle at the first option.
                if (code != lastKeyCode)
                    cycleIndex = 0;
                boolean hasMultiple = false;
                boolean unique = false;
                char finalChar = '\0';
                int nextIndex = 0;
                // Scans the options once around from cycleIndex and keeps the first accepted
                // character. It stops at a second accepted one, which sets hasMultiple. For
                // example, key 2 in numeric mode accepts only '2', so nothing remains to cycle.
                for (int charIdx = cycleIndex; charIdx < cycleIndex + options.length; charIdx++)
                    if (acceptsCharacter(options[charIdx % options.length], 0)) {
                        if (unique) {
                            hasMultiple = true;
                            break;
                        }
                        unique = true;
                        finalChar = options[charIdx % options.length];
                        nextIndex = charIdx % options.length + 1;
                    }

                if (unique) {
                    PendingChar result = new PendingChar();
                    result.repeatable = hasMultiple;
                    boolean capitalize = continueTyping;
                    char ch = finalChar;
                    // Lower and upper modes force the case; capitalized mode uppercases only when
                    // continueTyping is true; any other mode keeps the character as listed.
                    result.character =
                            caseMode == InputMode.MODE_LOWER
                                    ? Character.toLowerCase(ch)
                                    : caseMode == InputMode.MODE_UPPER ? Character.toUpperCase(ch) : caseMode == InputMode.MODE_CAPITALIZED ? !capitalize ? Character
                                    .toLowerCase(ch) : Character.toUpperCase(ch) : ch;
                    result.timestamp = System.currentTimeMillis();
                    cycleIndex = nextIndex;
                    pendingChar2 = result;
                }
                else {
                    pendingChar2 = null;
                }
            }
            else {
                pendingChar2 = null;
            }
            lastKeyCode = keyIndex;
            if (pendingChar2 != null) {
                // Only a character with further choices stays pending for the next press of the
                // same key.
                pendingChar =
                        pendingChar2.repeatable ? pendingChar2 : null;
                insertPending(pendingChar2, pendingChar2.repeatable);
                pendingChar2.repeatable = false;
                wakeTimer();
                return true;
            }
            else {
                // No character produced: lastKeyCode -1 makes the next press start a fresh cycle.
                lastKeyCode = -1;
                pendingChar = null;
                wakeTimer();
                return false;
            }
        }
        else {
            // Not editable: the key code goes in directly as a character; codes above 0xFFFF go
            // in as a surrogate pair.
            if (keyIndex > 0 && keyIndex <= 0x10ffff) {
                PendingChar pendingChar1 = new PendingChar();
                pendingChar1.repeatable = false;
                if (keyIndex > 0xFFFF) {
                    // For example, 0x1F600 leaves 0xF600; shifted right by 10 it gives 0x3D, so
                    // the high half is 0xD83D and the low half 0xDC00 + 0x200 = 0xDE00.
                    pendingChar1.character = (char) (0xD800 + ((keyIndex - 0x10000) >> 10));
                    insertPending(pendingChar1, false);
                    keyIndex = 0xDC00 + ((keyIndex - 0x10000) & 0x3FF);
                }
                pendingChar1.character = (char) keyIndex;
                insertPending(pendingChar1, false);
                return true;
            }
            else {
                return false;
            }
        }
    }

    public final String applyMask(String text, int pos) {
        // The character at pos stays visible only while a repeatable character is pending;
        // otherwise -1 is passed.
        return TextInput.mask(text, pendingChar != null && pendingChar.repeatable ? pos : -1);
    }

    public static void loadKeyMap(String keyMapLoadData) {
        if (keyMapLoadData == null)
            return;
        keyMap.clear();
        char keyCode = '\0';
        char charList[] = new char[20];
        int charCount = 0;
        for (int i = 0; i < keyMapLoadData.length(); i++) {
            char ch;
            if ((ch = keyMapLoadData.charAt(i)) == '=' && keyCode == '\0') {
                // Only the first '=' of an entry sets the key; a later '=' in the same entry is
                // kept as a character.
                keyCode = keyMapLoadData.charAt(i - 1);
            }
            else if (ch == ' ' && i + 2 < keyMapLoadData.length() && keyMapLoadData.charAt(i + 2) == '=') {
                char trimmed[] = new char[charCount];
                System.arraycopy(charList, 0, trimmed, 0, charCount);
                keyMap.put(new Character(keyCode), trimmed);
                charCount = 0;
                keyCode = '\0';
            }
            else if (keyCode != '\0') {
                if (ch == '\\' && keyMapLoadData.charAt(i + 1) == 'u') {
                    char unicode = (char) Integer.parseInt(keyMapLoadData.substring(i + 2, i + 6), 16);
                    charList[charCount++] = unicode;
                    i += 5;
                }
                else if (ch == '[') {
                    int endIdx;
                    if ((endIdx = keyMapLoadData.indexOf(']', i)) != -1) {
                        if (keyMapLoadData.substring(i + 1, endIdx).equals("MODE")) {
                            charList[charCount++] = modeKey;
                        }
                        else {
                            charList[charCount++] = ch;
                        }
                        i = endIdx;
                    }
                    else {
                        charList[charCount++] = ch;
                    }
                }
                else {
                    charList[charCount++] = ch;
                }
            }
        }
        // The last entry has no trailing separator, so it is stored after the loop.
        char trimmed[] = new char[charCount];
        System.arraycopy(charList, 0, trimmed, 0, charCount);
        keyMap.put(new Character(keyCode), trimmed);
    }

    static PendingChar pendingCharOf(MultiTapTextInput input) {
        return input.pendingChar;
    }

    static int multiTapTimeoutOf(MultiTapTextInput input) {
        return input.multiTapTimeout;
    }

    static int repeatDelayOf(MultiTapTextInput input) {
        return input.repeatDelay;
    }

    static boolean isKeyHeldOf(MultiTapTextInput input) {
        return input.keyHeld;
    }

    static int lastKeyOf(MultiTapTextInput input) {
        return input.lastKeyCode;
    }

    /**
     * Returns the first option of key kc, other than '+' or '-', that acceptsCharacter allows at
     * position 3; if none qualifies, the key's last option.
     */
    static char keyCharOf(MultiTapTextInput input, int kc) {
        char charList[] = (char[]) keyMap.get(new Character((char) kc));
        for (int i = 0; i < charList.length; i++)
            if (charList[i] != '+' && charList[i] != '-' && input.acceptsCharacter(charList[i], 3))
                return charList[i];

        return charList[charList.length - 1];
    }

    /**
     * Each resetter returns the value it stores: null here, -1 below.
     */
    static PendingChar clearPendingOf(MultiTapTextInput input) {
        input.pendingChar = null;
        return null;
    }

    static int resetLastKeyOf(MultiTapTextInput input) {
        input.lastKeyCode = -1;
        return -1;
    }

}
