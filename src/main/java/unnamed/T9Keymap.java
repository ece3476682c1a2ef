package unnamed;

import java.util.Hashtable;

/**
 * Key-to-character mapping for multi-tap text input.
 */


public final class T9Keymap {

    /** Holds a binding of symbol key to character list. */
    private static final Hashtable charMap = new Hashtable();

    /** Whether keys deliver their characters directly. */
    private static boolean qwertyMode = false;

    /** Whether native input was requested. */
    private static boolean nativeMode = false;

    /** Case sequences per input constraint. */
    private static final int[][] multitapRules;

    static {loadKeymap("0= 0 1=.,'?!\"1()@/:_ 2=abc2äæåàáâãç 3=def3èéêëð 4=ghi4ìíîï 5=jkl5£ 6=mno6öøòóôõñ 7=pqrs7ß$ 8=tuv8ùúûü 9=wxyz9ýþ #=[MODE]"); }

    static {
        // Indexed by the low 16 bits of an input constraint, so only constraint values 0 to 5 are
        // valid here; rows 3 and 5 share the array of row 2.
        multitapRules = new int[6][];
        multitapRules[0] = new int[] { 1, 0, 2, 3 };
        multitapRules[1] = new int[] { 0, 2, 3 };
        multitapRules[2] = new int[] { 3 };
        multitapRules[3] = multitapRules[2];
        multitapRules[4] = new int[] { 0, 2, 3 };
        multitapRules[5] = multitapRules[2];
    }

    /**
     * Returns the newline or mode change character bound to a key, or 0 if the key has none.
     * @param keyCode key code
     * @param mode input mode
     */
    public static final char getControlChar(int keyCode, int mode) {        char[] chars;
        // Only the first character bound to a key decides whether the key is a control key.
        if ((chars = lookupChars(keyCode, mode)) != null) {
            final char c = chars[0];
            switch (c) {
                case '\n':
                // This value is the mode-switch marker that loadKeymap stores for "[MODE]".
                case '\ufffe':
                    return c;
            }
        }
        return 0;
    }



    /**
     * Searches the character list bound to the pressed key.
     *
     * @param keyCode key code
     * @param mode input mode
     * @return list of valid characters for the pressed key
     */
    private static char[] lookupChars(int keyCode, int mode) {
        // In QWERTY mode the key code is the character itself, except in modes 1, 2, 5 and 6,
        // which yield no characters.
        if (qwertyMode) {
            if (mode != 1 &&
                    mode != 6 &&
                    mode != 2 &&
                    mode != 5)
                return new char[] { (char)keyCode };
            else
                return null;
        } else {
            // Keys with no binding in the map return null.
            return (char[])charMap.get(new Character((char)keyCode));
        }
    }

    /**
     * Tells if QWERTY mode is enabled.
     * @return true if QWERTY mode
     */
    public static final boolean isQwertyMode() {
        return qwertyMode;
    }

    /**
     * Tells if Native mode is enabled.
     * @return true if native mode
     */
    public static final boolean isNativeMode() {
        return nativeMode;
    }

    /**
     * Sets custom key map.
     *
     * @param keyMap symbol definitions
     */
    public static final void loadKeymap(String keyMap) {
        if (keyMap == null)
            return;

        // The map is cleared even for QWERTY or NATIVE, so after either of those every non-QWERTY
        // lookup finds nothing.
        charMap.clear();
        nativeMode = false;

        if (keyMap.equals("QWERTY")) {
            qwertyMode = true;
            return;
        } else
        if (keyMap.equals("NATIVE")) {
            // NATIVE leaves qwertyMode as it was.
            nativeMode = true;
            return;
        } else {
            qwertyMode = false;
        }

        char defaultKey = 0;
        // Each key may hold at most 20 characters; a longer entry overflows the array.
        char[] chars = new char[20];
        int charCount = 0;
        for (int i = 0; i < keyMap.length(); i++) {
            char c;
            // Format is "K=chars" entries separated by single spaces, for example "2=abc2 3=def3";
            // the character just before the first '=' is the key.
            if ((c = keyMap.charAt(i)) == '=' && defaultKey == 0) {
                defaultKey = keyMap.charAt(i - 1);
            } else if (c == ' ' && i + 2 < keyMap.length() && keyMap.charAt(i + 2) == '=') {
                char[] tmp = new char[charCount];
                System.arraycopy(chars, 0, tmp, 0, charCount);
                charMap.put(new Character(defaultKey), tmp);
                charCount = 0;
                defaultKey = 0;
            } else  if (defaultKey == 0) {
                continue;
            } else {
                if (c == '\\' &&
                        keyMap.charAt(i + 1) == 'u') {
                    char uc = (char)Integer.parseInt
                            (keyMap.substring(i + 2, i + 6), 16);
                    chars[charCount++] = uc;
                    i+=5;
                } else if (c == '[') {
                    int k;
                    if ((k = keyMap.indexOf(']', i)) != -1) {
                        // Only "[MODE]" is recognized; any other bracketed text becomes a single
                        // '[' and is skipped up to the ']'.
                        if (keyMap.substring(i + 1, k).equals("MODE")) {
                            // marker for switching the input mode
                            chars[charCount++] = '\ufffe';
                        } else {
                            chars[charCount++] = c;
                        }
                        i = k;
                    } else {
                        chars[charCount++] = c;
                    }
                } else {
                    chars[charCount++] = c;
                }
            }
        }
        // The last entry has no trailing separator, so it is stored here after the loop.
        char[] tmp = new char[charCount];
        System.arraycopy(chars, 0, tmp, 0, charCount);
        charMap.put(new Character(defaultKey), tmp);

    }

    /**
     * Returns the case sequence for an input constraint.
     * @param currentMode input constraint
     * @param laf true to append mode 4
     * @return case sequence
     */
    public static int[] getModeSequence(int currentMode, boolean laf) {
        // Only the low 16 bits choose the rule, so flag bits above them are ignored.
        final int[] seqA = multitapRules[0xFFFF & currentMode];

        // Returns a copy with 4 appended, which leaves the shared row unchanged; without laf the
        // shared array itself is returned and must not be modified.
        if (laf) {
            final int[] seqB = new int[seqA.length + 1];
            System.arraycopy(seqA, 0, seqB, 0, seqA.length);
            seqB[seqB.length -1] = 4;
            return seqB;
        }
        return seqA;
    }

    /**
     * Picks up a character that was pressed on the keypad.
     *
     * @param keyCode key code
     * @param mode input mode
     * @param stage number of times the symbol key was pressed
     * @param constraints input constraints
     * @param caseRuleConstant case rule
     * @param prevLetterIsUpper need for sentence case
     * @return character at cycle
     */
    public static char pickCharacter(int keyCode,
                                     int mode,
                                     int stage,
                                     int constraints,
                                     int caseRuleConstant,
                                     boolean prevLetterIsUpper) {
        if (qwertyMode) {
            return (char)keyCode;
        }
        // Control keys produce no text character; the caller handles them separately.
        if (getControlChar(keyCode, mode) !=  0) return 0;

        final char[] availableChars = lookupChars(keyCode, mode);
        if (availableChars == null) {
            return 0;
        }

        int matches = 0;
        for (int i = 0; i < availableChars.length; i++) {
            if (matchesFilter(availableChars[i], constraints, caseRuleConstant)) {
                matches++;
            }
        }

        if (matches == 0)
            return 0;
        else
            stage = stage % matches;

        int matchCount = 0;
        for (int i = 0; i < availableChars.length; i++) {
            if (matchesFilter(availableChars[i], constraints, caseRuleConstant)) {
                if (matchCount == stage) {
                    final char c = availableChars[i];
                    // Case rules: 2 means upper, 0 means lower, 1 follows the previous letter, and
                    // any other value leaves the character as stored.
                    if (caseRuleConstant ==
                            2) {
                        return Character.toUpperCase(c);
                    } else if (
                            caseRuleConstant ==
                                    0
                    ) {
                        return Character.toLowerCase(c);
                    } else if (
                            caseRuleConstant ==
                                    1
                    ) {
                        if (prevLetterIsUpper)
                            return Character.toUpperCase(c);
                        else
                            return Character.toLowerCase(c);
                    } else {
                        return c;
                    }
                }
                matchCount++;
            }
        }

        return 0;
    }

    /**
     * Just counts matching alphabet entries.
     *
     * @param keyCode key code
     * @param mode input mode
     * @param constraints input constraints
     * @param caseRuleConstant case rule
     * @return number of matching characters for combination under consideration
     */
    public static int countMatches(int keyCode, int mode, int constraints, int caseRuleConstant) {
        int count = 0;
        final char[] chars;
        if ((chars = lookupChars(keyCode, mode)) == null) return 0;

        for (final  char c : chars) {
            if (matchesFilter(c, constraints, caseRuleConstant)) {
                count ++;
            }
        }

        return count;
    }

    /**
     * Checks if the given character matches given input constraint.
     *
     * @param c character to check
     * @param constraints input constraints
     * @param caseRuleConstant case rule
     * @return true if character passes the filter
     */
    private static boolean matchesFilter(char c,
                                         int constraints,
                                         int caseRuleConstant) {
        // Case rule 3 forces digits-only filtering whatever the constraint is.
        int constraintConstant = 0xFFFF & constraints;

        if (caseRuleConstant == 3)
            constraintConstant = 2;

        switch (constraintConstant) {
            case 0:
                return true;
            case 1:
                return true;
            case 2:
                return Character.isDigit(c);
            case 3:
                return Character.isDigit(c) || c == '+';
            case 4:
                return true;
            case 5:
                return Character.isDigit(c) || c == '.';
            default:
                return false;
        }
    }
}
