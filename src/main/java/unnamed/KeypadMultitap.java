package unnamed;

import java.util.Hashtable;

/// A multitap keypad driver
///
/// * Key character tables are loaded from a key definition string
/// * Stores the character output tables for each key
/// * Filters and cases key characters by input mode
///
public final class KeypadMultitap {

    // control char identifiers
    //
    private static final char CTL_MODE = 0xFFFE;



    // output character tables for each key
    //
    private static final Hashtable keyTable = new Hashtable();

    // special keypad mode flags
    //
    private static boolean qwertyMode = false;
    private static boolean nativeMode = false;



    // load the default key table
    //
    static {
        // Rows are "key=chars" separated by a space. The key name is the one character before '='.
        // For example, "0= 0" stores {' ', '0'} under '0', and "#=[MODE]" stores {CTL_MODE} under
        // '#'.
        loadTable("0= 0 1=.,'?!\"1()@/:_ 2=abc2"+
                  "äæåàáâãç"+
                  " 3=def3"+
                  "èéêëð"+
                  " 4=ghi4"+
                  "ìíîï"+
                  " 5=jkl5"+
                  "£"+
                  " 6=mno6"+
                  "öøòóôõñ"+
                  " 7=pqrs7"+
                  "ß$"+
                  " 8=tuv8"+
                  "ùúûü"+
                  " 9=wxyz9"+
                  "ýþ #=[MODE]");
    }



    // component capability modes
    private final static int TEXTMODE = 0;
    private final static int NUMMODE = 1;
    private final static int DIGITMODE = 2;
    private final static int PHONEMODE = 3;
    private final static int CURRMODE = 4;
    private final static int TIMEMODE = 5;
    private final static int DATEMODE = 6;

    // case modes
    private final static int LCMODE = 0;
    // upper or lower case, chosen by the caller
    private final static int SENTENCEMODE = 1;
    private final static int UCMODE = 2;
    // digits only
    private final static int DIGITCASE = 3;

    // output char sets available for each component mode
    //
    private static final int[][] multitapModes = new int[6][];
    static {
        // text mode
        multitapModes[TEXTMODE] = new int[] {SENTENCEMODE, LCMODE, UCMODE, DIGITCASE};
        // number mode
        multitapModes[NUMMODE] = new int[] {LCMODE, UCMODE, DIGITCASE};
        // digit mode
        multitapModes[DIGITMODE] = new int[] {DIGITCASE};
        // PHONEMODE and TIMEMODE share the DIGITMODE array instance, so changing one changes all
        // three.
        multitapModes[PHONEMODE] = multitapModes[DIGITMODE];
        // currency mode
        multitapModes[CURRMODE] = new int[] {LCMODE, UCMODE, DIGITCASE};
        // time mode
        multitapModes[TIMEMODE] = multitapModes[DIGITMODE];
    }



    // get a character command (returns 0 for regular chars)
    //
    public static final char getControlChar(int key, int mode)
    {
        char[] result = getKeyChars(key, mode);

        if (result != null)
        {
            // Only the first entry decides: a row starting with a newline or CTL_MODE is a command
            // key, whatever follows it.
            switch (result[0])
            {
                case '\n':
                case CTL_MODE:
                    return result[0];
            }
        }

        return 0;
    }



    // gets the master key data for a key
    //
    private static char[] getKeyChars(int key, int mode)
    {
        if (qwertyMode)
        {
            // In qwerty mode the key code is its own one-char row. The numeric modes get null
            // instead, so no control char or count is found for them.
            if (mode == NUMMODE || mode == DATEMODE ||
                mode == DIGITMODE || mode == TIMEMODE)
                return null;

            return new char[] { (char)key };
        }

        // Rows are keyed by the key code as a Character. An unmapped key gives null.
        return (char[])keyTable.get(new Character((char)key));
    }



    public static final boolean isQwertyMode()
    {
        return qwertyMode;
    }



    public static final boolean isNativeMode()
    {
        return nativeMode;
    }



    // Load a keypad definition
    //
    public static final void loadTable(String data)
    {
        if (data == null)
            return;

        // The table is emptied before the QWERTY and NATIVE checks, so those modes leave no rows.
        // nativeMode stays set only while the NATIVE keypad is loaded.
        keyTable.clear();
        nativeMode = false;

        // standard or qwerty
        if (data.equals("QWERTY"))
        {
            qwertyMode = true;
            return;
        }

        // language-specific keypad type
        else if (data.equals("NATIVE"))
        {
            nativeMode = true;
            return;
        }

        // qwertyMode is turned off only when an ordinary table is parsed.
        qwertyMode = false;

        char key = 0;
        // Holds one row being parsed. A row longer than 20 entries throws
        // ArrayIndexOutOfBoundsException. The default "2=" row has 12.
        char[] temp = new char[20];
        int k = 0;

        // keytable format: 1=abc2
        //
        for (int i = 0; i < data.length(); i++)
        {
            // An '=' opens a key only when none is open. Inside a row it is stored as a plain
            // char. The key name itself is skipped because key is still 0 when it is read.
            char ch;

            // if not in a key yet and key find marker
            if ((ch = data.charAt(i)) == '=' && key == 0)
                key = data.charAt(i - 1);

            // if end of key and space followed by new key
            else if (ch == ' ' && i + 2 < data.length() &&
                     data.charAt(i + 2) == '=')
            {
                // A space closes the row only if the char two ahead is '='. For example, in "0= 0
                // 1=" the first space is kept as a row char and the second one ends the row.
                char[] row = new char[k];
                System.arraycopy(temp, 0, row, 0, k);
                // register key row in table
                keyTable.put(new Character(key), row);

                key = 0;
                k = 0;
            }

            // if within a key row
            else if (key != 0)
            {
                // a unicode expression
                if (ch == '\\' && data.charAt(i + 1) == 'u')
                {
                    // Takes exactly four hex digits. The i += 5 plus the loop step skip all six
                    // chars of the escape. A short or non-hex escape throws.
                    String unicode = data.substring(i + 2, i + 6);
                    ch = (char)Integer.parseInt(unicode, 16);
                    temp[k++] = ch;
                    i += 5;
                }

                // a special command
                else if (ch == '[')
                {
                    int e;
                    // "[MODE]" becomes CTL_MODE. Any other bracketed name keeps only '[' and drops
                    // the rest through ']'. An unmatched '[' stays a literal.
                    if ((e = data.indexOf(']', i)) != -1)
                    {
                        String cmd = data.substring(i + 1, e);
                        if (cmd.equals("MODE"))
                            temp[k++] = CTL_MODE;
                        else temp[k++] = ch;
                        i = e;
                    }
                    else temp[k++] = ch;
                }

                // a usual char
                else temp[k++] = ch;
            }
        }

        // add master row to key table
        char[] row = new char[k];
        System.arraycopy(temp, 0, row, 0, k);
        // The last row has no trailing space, so it is stored here. Empty data stores an empty row
        // under key 0.
        keyTable.put(new Character(key), row);
    }



    // get an array of case modes for a component mode
    //
    public final static int[] getCaseModes(int cap, boolean digit)
    {
        // The low 16 bits select the mode, and they must be 0–5. With digit false the shared array
        // is returned, so callers must not modify it. DIGITMODE with digit true gives {3, 4}.
        int[] temp = multitapModes[cap & 0xFFFF];

        if (digit)
        {
            int[] newtemp = new int[temp.length + 1];
            System.arraycopy(temp, 0, newtemp, 0, temp.length);
            // append case mode 4
            newtemp[newtemp.length - 1] = 4;
            return newtemp;
        }

        // leave array intact
        else return temp;
    }



    // get the nth char in sequence in a multitap key
    //
    public static char getCharForKey(int key, int mode,
                                     int count, int charMode, int caseMode,
                                     boolean uc)
    {
        // qwerty keys pass straight through to output
        if (qwertyMode)
        {
            // Returned before the control check, so even numeric modes get the raw key code.
            return (char)key;
        }

        // control chars yield no output char
        if (getControlChar(key, mode) != 0)
            return 0;

        // get multitap key char list
        char[] k;
        // Control keys already returned 0 above, so a row reaching here yields characters.
        if ((k = getKeyChars(key, mode)) == null)
            return 0;

        // get # of chars available for key in this
        // charset/caseset mode
        int count2 = 0;
        // Must count with the same filter as the selection loop below, or the wrap-around
        // misaligns.
        for (int i = 0; i < k.length; i++)
            if (matchesMode(k[i], charMode, caseMode))
                count2++;

        // if no chars available, no char
        if (count2 == 0)
            return 0;

        // get remaining count
        count %= count2;

        // locate the nth acceptable character
        for (int i = 0; i < k.length; i++)
        {
            // if this char matches the charset/caseset mode
            if (matchesMode(k[i], charMode, caseMode))
            {
                // on the nth acceptable char, return its case
                if (count == 0)
                {
                    char ch = k[i];

                    // uc mode
                    //
                    if (caseMode == UCMODE)
                    {
                        // Character.toUpperCase leaves 'ß' unchanged, since it has no single-char
                        // uppercase. DIGITCASE returns chars as stored.
                        ch = Character.toUpperCase(ch);
                    }

                    // lc mode
                    //
                    else if (caseMode == LCMODE)
                    {
                        ch = Character.toLowerCase(ch);
                    }

                    // sentence mode: case chosen by the caller
                    //
                    else if (caseMode == SENTENCEMODE)
                    {
                        if (uc)
                            ch = Character.toUpperCase(ch);
                        else ch = Character.toLowerCase(ch);
                    }

                    return ch;
                }

                // if still going, continue
                //
                else count--;
            }
        }

        return 0;
    }



    // returns number of chars possible on key for a mode
    //
    public static int countCharsForKey(int key, int mode, int charMode, int caseMode)
    {
        int count = 0;
        char[] k;

        // get master char list for key
        //
        if ((k = getKeyChars(key, mode)) != null)
        {
            // for each character in master list
            //
            for (int i = 0; i < k.length; i++)
            {
                // Uses the same filter as getCharForKey. Control entries are counted too: '#' in
                // TEXTMODE counts 1, yet getCharForKey gives 0.
                if (matchesMode(k[i], charMode, caseMode))
                    count++;
            }
        }

        return count;
    }



    // returns true if character is allowed on a key based
    // on its input mode
    //
    private static boolean matchesMode(char k, int capToUse, int caseMode)
    {
        // Upper bits are ignored, as in getCaseModes.
        capToUse &= 0xFFFF;

        // digit case mode accepts digits only
        if (caseMode == DIGITCASE)
            capToUse = DIGITMODE;

        // DIGITCASE narrows any charset to digits. Character.isDigit also accepts non-ASCII
        // digits. DATEMODE and unknown values fall through to false.
        switch (capToUse)
        {
            // allow whole keypad
            case TEXTMODE:
            // These modes accept every row entry, including CTL_MODE.
            case NUMMODE:
            case CURRMODE:
                return true;

            // allow only digits
            case DIGITMODE:
                return(Character.isDigit(k));

            // allow only numbers and other phone chars
            case PHONEMODE:
                if (Character.isDigit(k) || k == '+')
                    return true;
                else return false;

            // allow only numbers and period
            case TIMEMODE:
                if (Character.isDigit(k) || k == '.')
                    return true;
                else return false;
        }

        return false;
    }

}
