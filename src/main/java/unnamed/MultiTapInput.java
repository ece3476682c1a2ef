package unnamed;

import java.util.Hashtable;

public final class MultiTapInput
{
  /**
   * Character mapping for multi-tap keyboards.
   */
  private static final Hashtable charMap =
      new Hashtable();

  /**
   * If set, QWERTY keyboard mode is used.
   */
  private static boolean qwertyMode = false;

  /**
   * If set, use native input handling.
   */
  private static boolean nativeMode = false;

  /**
   * Available input modes, indexed by mode.
   */
  private static final int[][] modeKeys;

  /**
   * Get the special character (new line or
   * mode switch) mapped to the key.
   *
   * @return The special character, or '\0' if
   *         the key has none.
   */
  public static final char getKeyChar
      (int vkey, int mode)
  {
    char[] value = getChars(vkey, mode);
    if (value != null)
    {
      // Only a first element of newline or the mode marker counts as special.
      switch (value[0])
      {
        case '\n':
        case '\ufffe':
        return value[0];
      }
    }

    return 0;
  }

  private static char[] getChars(int vkey,
      int mode)
  {
    char[] value = null;
    if (qwertyMode)
    {
      // In QWERTY mode, modes 1, 2, 5 and 6 get no characters at all. Other modes just echo the
      // key code as a single character.
      if (mode != 1 &&
          mode != 6 &&
          mode != 2 &&
          mode != 5)
      {
        value = new char[] { (char) vkey };
      }
    }
    else
    {
      value = (char[]) charMap.get(
          new Character((char) vkey));
    }

    return value;
  }

  /**
   * Check if QWERTY input mode is selected.
   */
  public static final boolean isQwerty()
  {
    return qwertyMode;
  }

  /**
   * Check if native input mode is selected.
   */
  public static final boolean isNative()
  {
    return nativeMode;
  }

  /**
   * Load character map.
   *
   * @param chars String of characters to load.
   *              If the string is "QWERTY",
   *              QWERTY input mode will be
   *              selected; if it is "NATIVE",
   *              native input mode will be
   *              selected.
   */
  public static final void load(String chars)
  {
    // Don't process null strings
    if (chars == null)
    {
      return;
    }

    // Remove all characters
    charMap.clear();

    // Detect if QWERTY mode needs to be used
    if (chars.equals("QWERTY"))
    {
      // Each of this branch and the NATIVE branch resets the other flag, so only one is set.
      qwertyMode = true;
      nativeMode = false;
      return;
    }
    // Detect if native mode needs to be used
    else
    if (chars.equals("NATIVE"))
    {
      nativeMode = true;
      qwertyMode = false;
      return;
    }

    // Load mapping
    else
    {
      qwertyMode = false;
      nativeMode = false;
    }

    // Prepare loading of map
    char toIndex = '\0';
    // Each key holds at most 20 characters; a longer set overflows this array.
    char[] dupeArray = new char[20];
    int numChars = 0;

    for (int i = 0; i < chars.length(); i++)
    {
      char current = chars.charAt(i);

      // Defines start of character set
      if (current == '=' && toIndex == '\0')
      {
        toIndex = chars.charAt(i - 1);
      }
      else

      // Defines end of character set
      if (current == ' ' &&
          i + 2 < chars.length() && chars
          .charAt(i + 2) == '=')
      {
        char[] usableArray = new char[numChars];
        System.arraycopy(
            dupeArray, 0, usableArray, 0,
            numChars);
        charMap.put(new Character(toIndex),
            usableArray);

        numChars = 0;
        toIndex = '\0';
      }
      else
      if (toIndex != '\0')
      {
        // Special case: hexadecimal escape
        // (backslash, 'u' and four digits)
        if (current == '\\' &&
            chars.charAt(i + 1) == 'u')
        {
          String hexadecimal = chars
              .substring(i + 2, i + 6);
          char unicode = (char)
              Integer
              .parseInt(hexadecimal, 16);

          dupeArray[numChars++] = unicode;
          i += 5;
        }
        else

        // Special case: Support [MODE]
        if (current == '[')
        {
          int leftBracket = i; // [
          int rightBracket = chars
              .indexOf(']', leftBracket);
          if (rightBracket != -1)
          {
            String value = chars
                .substring(leftBracket +
                1, rightBracket);
            if (value.equals("MODE"))
            {
              dupeArray[numChars++] =
                  '\ufffe';
            }
            else
            {
              dupeArray[numChars++] = current;
            }

            i = rightBracket;
          }
          else
          {
            dupeArray[numChars++] = current;
          }
        }
        else
        {
          dupeArray[numChars++] = current;
        }
      }
    }

    // Add the last character set
    char[] usableArray = new char[numChars];
    System.arraycopy(
        dupeArray, 0, usableArray, 0,
        numChars);
    charMap.put(new Character(toIndex),
        usableArray);
  }

  /**
   * Get mode list for specified mode.
   *
   * @param vkey index into the mode table.
   * @param numpad Set to append mode 4.
   */
  public static int[] getModes(int vkey,
      boolean numpad)
  {
    // Get key modes
    int[] entry = modeKeys[0xFFFF & vkey];

    // Append mode 4
    if (numpad)
    {
      // Builds a copy, so the shared rows in the table are never changed.
      int[] newEntry = new int[entry.length +
          1];
      System.arraycopy(entry, 0,
          newEntry, 0, entry.length);
      newEntry[newEntry.length - 1] =
          4;
      entry = newEntry;
    }

    return entry;
  }

  /**
   * Return a cycled character. This is used
   * for when the user presses the same key one
   * or more times and a multi-tap keyboard
   * is in use.
   *
   * @param vkey key code.
   * @param mode mode of input.
   * @param tap tap count.
   * @param filter filter to use for cycling.
   * @param casemode case mode.
   * @param shift shift held.
   */
  public static char getCycledChar(int vkey,
      int mode, int tap, int filter,
      int casemode, boolean shift)
  {
    // Handle QWERTY mode
    if (qwertyMode)
    {
      // QWERTY keys map straight to themselves, whatever the tap count.
      return (char) vkey;
    }

    // Special keys produce no cycled character
    if (getKeyChar(vkey, mode) != '\0')
    {
      return '\0';
    }

    // Get the characters
    char[] value = getChars(vkey, mode);
    if (value == null)
    {
      return '\0';
    }

    // Get number of characters available
    int numChars = 0;
    for (int i = 0; i < value.length; i++)
    {
      if (matchesFilter(value[i], filter,
          casemode))
      {
        numChars++;
      }
    }
    if (numChars == 0)
    {
      return '\0';
    }

    // Select the character for this tap
    int prevTap = tap % numChars;
    int charIndex = 0;
    for (int i = 0; i < value.length; i++)
    {
      if (matchesFilter(value[i], filter,
          casemode))
      {
        if (charIndex == prevTap)
        {
          char ch = value[i];
          // Case mode 2 forces upper case, 0 forces lower, 1 follows shift, and any other value
          // keeps the character as mapped.
          if (casemode == 2)
          {
            return Character
                .toUpperCase(ch);
          }
          else
          if (casemode == 0)
          {
            return Character
                .toLowerCase(ch);
          }
          else
          if (casemode == 1)
          {
            if (shift)
            {
              return Character
                  .toUpperCase(ch);
            }
            else
            {
              return Character
                  .toLowerCase(ch);
            }
          }
          else
          {
            return ch;
          }
        }
        else
        {
          charIndex++;
        }
      }
    }

    return '\0';
  }

  /**
   * Count the amount of characters available
   * from the specified keypress.
   *
   * @param vkey key code.
   * @param mode mode of input.
   * @param filter filter mode.
   * @param casemode case mode.
   */
  public static int countChars(int vkey,
      int mode, int filter, int casemode)
  {
    int len = 0;

    // Get the characters
    char[] value = getChars(vkey, mode);
    if (value != null)
    {
      for (int i = 0; i < value.length; i++)
      {
        if (matchesFilter(value[i],
            filter, casemode))
        {
          len++;
        }
      }
    }

    return len;
  }

  /**
   * Check if character matches filter.
   *
   * @param ch character to check.
   * @param filter filter mode.
   * @param casemode case mode.
   */
  private static boolean matchesFilter(char ch,
      int filter, int casemode)
  {
    // Only the low 16 bits of the filter are used.
    filter = 0xFFFF & filter;

    // Case mode 3 forces numeric filtering
    if (casemode == 3)
    {
      // Case mode 3 overrides the filter with digits-only.
      filter = 2;
    }

    switch (filter)
    {
      // Filters 0, 1 and 4 accept everything, 3 allows digits and '+', 5 allows digits and '.',
      // and unknown values reject all.
      case 0:
      return true;

      case 1:
      return true;

      case 2:
      return Character.isDigit(ch);

      case 3:
      return Character.isDigit(ch) ||
          ch == '+';

      case 4:
      return true;

      case 5:
      return Character.isDigit(ch) ||
          ch == '.';

      default:
      return false;
    }
  }

  static
  {
    // Default key map
    load("0= 0 " +
        "1=.,\'?!\"1()@/:_ " +
        "2=abc2äæåàáâãç " +
        "3=def3èéêëð " +
        "4=ghi4ìíîï " +
        "5=jkl5£ " +
        "6=mno6öøòóôõñ " +
        "7=pqrs7ß$ " +
        "8=tuv8ùúûü " +
        "9=wxyz9ýþ " +
        "#=[MODE]");

    // Populate available input modes for
    // multi-tap
    modeKeys = new int[6][];
    modeKeys[0] =
        new int[] {
        1,
        0,
        2,
        3
        };
    modeKeys[1] =
        new int[] {
        0,
        2,
        3
        };
    modeKeys[2] =
        new int[] { 3 };
    // Rows 3 and 5 share the same array as row 2.
    modeKeys[3] =
        modeKeys[2];
    modeKeys[4] =
        new int[] {
        0,
        2,
        3
        };
    modeKeys[5] =
        modeKeys[2];
  }
}
