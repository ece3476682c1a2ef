/*
 * Multi-tap text input for a 12-key keypad. loadKeyMap parses a key-map string into a static table
 * from key to candidate characters. accept then cycles through a key's candidates on repeated
 * presses, skipping those acceptChar rejects, and keeps a character open while another candidate
 * is still possible. It rotates input modes on the key mapped to [MODE], and when active is false
 * it inserts the key code as a code point. The SchedulerThread worker is woken after strokes and
 * reads the pending state through the static helpers at the end.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;

/**
 * Multi-tap input method for ITU 9-key keypads.
 */
final class T9InputMethod extends Widget 
{

	/**
	 * loadKeyMap stores this in place of a [MODE] tag; a key whose first candidate equals it
	 * switches modes instead of typing.
	 */
	private static char modeMarker = '\uFF86';
	
	private static final Hashtable charMap = new Hashtable();
	
	private InputMode mode;
	
	/**
	 * A code different from the previous stroke commits the open character and restarts the cycle;
	 * -1 follows a stroke that produced nothing.
	 */
	private int lastCode;
	
	private int lastKey = 0;
	
	private int multiTapIndex;
	
	private boolean hasPending;
		
	private InputState pendingChar;
	
	private Thread worker = new SchedulerThread(this);
	
	private int commitDelay = 750;
	
	private int longPressDelay = 1000;
	
	private ItemCursor modes;
	
	private boolean firstKey = true;
	
	/**
     * Initializes a new instance of this object.
     */
	public T9InputMethod()
	{
		super( "ITU (9 key)" );
		
		onExit();
		
		// An entry is a key, then '=', then its candidates, ending at a space two characters
		// before the next '='. So "0= 0" gives '0' a space and 0, "2=abc2…" gives '2' twelve
		// candidates, and '#' gets the mode marker.
		loadKeyMap(
			"0= 0 1=.,'?!\"1()@/:_ " + 
			"2=abc2\u00E4\u00E6\u00E5\u00E0\u00E1\u00E2\u00E3\u00E7 " +
			"3=def3\u00E8\u00E9\u00EA\u00EB\u00F0 4=ghi4\u00EC\u00ED\u00EE\u00EF 5=jkl5\u00A3 " + 
			"6=mno6\u00F6\u00F8\u00F2\u00F3\u00F4\u00F5\u00F1 " +
			"7=pqrs7\u00DF$ 8=tuv8\u00F9\u00FA\u00FB\u00FC 9=wxyz9\u00FD\u00FE " +
			"#=[MODE]");
		
		active = true;
		
		super.forwardEvent( this.createState() );
		
		worker.start();
	}
	
	/**
	 * Formats the input text; the cursor position is passed on only while
	 * a pending character can still change.
	 */
	public final String formatInput( String text, int cursor )
	{	
		if ( pendingChar == null || !pendingChar.pressed ) {
			
			cursor = -1;
		}
		
		return Widget.maskExcept(text, cursor);	
	}
		
	/**
	 * {@inheritDoc}
	 */
	public final InputMode createState()
	{
		return mode;	
	}
	
	/** 
	 * {@inheritDoc}
	 */
	public final boolean isValid()
	{
		return true;
	}
	
	/**
	 * Handles a key stroke; repeated presses of one key cycle through its characters.
	 */
	public final boolean accept( CommandState key, int cursor, String value )
	{
		// Set on every stroke, even refused ones; canEdit clears it, and the worker reads it
		// through isPending.
		hasPending = true;
		
		int code = key.x;
		
		// Strokes with flags -8 are refused before any other state changes.
		if ( key.flags == -8 ) {
			
			return false;
		}
		
		if ( active ) {
		
			// commit the previous pending character when another key is pressed
			if ( code != lastCode && pendingChar != null ) {
				
				forwardSelection( pendingChar, false );
				
				// The committed character took the old cursor position, so the later checks use
				// the next one.
				++cursor;
			}
			
			// whether the capitalized mode produces an upper-case letter here
			
			boolean isUpperCase;
			
			if ( firstKey ) {
				
				firstKey = false;
				
				isUpperCase = true;
			}
			else {
				
				if ( lastKey == cursor ) {
					
					isUpperCase = true;
				
				} else {
					
					isUpperCase = MessageReceiver.endsWithDot( value, cursor );
				}
			}
			
			if ( isUpperCase ) {
				
				lastKey = cursor;
			}
			
			ItemCursor mode;
			
			InputState state = null;
				
			char[] chars;
			
			if ( 
					(chars = (char[]) charMap.get( new Character((char)code))) != null
					&& chars[0] == modeMarker ) {
				
				mode = this.modes; // change mode
				
				// index is pre-incremented and wrapped only when reading: with three modes and
				// index 2, current becomes items[0] and index becomes 3.
				mode.current = mode.items[ ++mode.index % mode.items.length ];
				
				this.mode = this.modes.current;
				
				firstKey = true;
				
				super.forwardEvent( this.mode );
			}
			else if ( 	this.mode == InputMode.NATIVE && 
						( key.flags == Canvas.FIRE || chars != null ) ) {
				
				// In NATIVE mode, fire or any mapped key calls flush instead of producing a
				// character.
				super.flush();
			}
			else {
				
				if ( chars != null )
				{
					boolean found = false;
					
					char ch = '\0';
					
					int nextIndex = 0;
					
					if ( code != lastCode ) {
						
						multiTapIndex = 0;
					}
					
					boolean isAmbiguous = false;
					
					// Scans at most one full turn from multiTapIndex, wrapping by modulo, and
					// stops at a second acceptable candidate. If acceptChar takes every candidate
					// of key 2, the first press picks 'a', meets 'b' and stays open with
					// multiTapIndex 1, so the next press picks 'b'.
					for ( int i = multiTapIndex; i < multiTapIndex + chars.length; ++i ) {
					
						if ( acceptChar( chars[i%chars.length], 0 ) ) {
							
							if ( found ) {
								
								// a second acceptable character: the key can still cycle
								
								isAmbiguous = true;
								
								break;
							}
							
							found = true;
															
							ch = chars[i%chars.length];
								
							nextIndex = 1 + i%chars.length;
						}
					}
					
					if ( found ) {
												
						state = new InputState();
						
						state.pressed = isAmbiguous;
						
						// Lower and upper modes force the case, CAPITALIZED follows isUpperCase,
						// and any other mode keeps the candidate as stored.
						state.key = this.mode == InputMode.LOWERCASE ? Character.toLowerCase( ch ) : 
									this.mode == InputMode.UPPERCASE ? Character.toUpperCase( ch ) : 
									this.mode == InputMode.CAPITALIZED  ? 
											isUpperCase ? Character.toUpperCase( ch ) : Character.toLowerCase( ch ) : 
									ch; 
						
						state.timestamp = System.currentTimeMillis();
						
						multiTapIndex = nextIndex;
					}
				}
			}
			
			lastCode = key.x;
			
			if ( state != null ) {
				
				if ( state.pressed ) {
					
					pendingChar = state;
				}
				else {
					
					pendingChar = null;
				}
				
				// forward the character, still open while the key can cycle
				forwardSelection( state, state.pressed );
				
				// pendingChar refers to this same object, so its pressed flag reads false once
				// accept returns.
				state.pressed = false;
				
				wakeWorker();					
							
				return true;
			}
			
			lastCode = -1;
			pendingChar = null;

			wakeWorker();		

			return false;
		}
		
		// When active is false, the key code is taken as a Unicode code point; zero, negatives and
		// values above 0x10FFFF are refused.
		if ( code <= 0 || code > 0x10FFFF ) {
			
			return false;
		}
		
		// A code point above the basic plane is inserted as a surrogate pair.
		if ( code > 0xFFFF ) {
			
			InputState high = new InputState();
			
			high.pressed = false;
			
			// For 0x1F600, code - 0x10000 is 0xF600, which gives a high unit of 0xD83D here and a
			// low unit of 0xDE00 below.
			high.key = (char) ( 0xD800 + ( ( code - 0x10000 ) >> 10 ) );
			
			forwardSelection( high, false );
			
			code = 0xDC00 + ( ( code - 0x10000 ) & 0x3FF );
		}
		
		InputState state = new InputState();
		
		state.pressed = false;
		
		state.key = (char) code;
		
		forwardSelection( state, false );
		
		return true;
	}
	
	/**
	 * Marks that no key is held and wakes the worker.
	 */
	public final boolean canEdit()
	{
		hasPending = false;
		wakeWorker();
		return false;
	}
				
	/**
	 * Wake the worker thread when there is something to do.
	 */
	private void wakeWorker()
	{
		synchronized( worker ) {
			
			worker.notify();
		}
	}
	
	public final void copyFrom( Widget state )
	{
		super.copyFrom( state );
		
		if (AppSettings2.hasClearKey()) {

			Widget2.initialized = false;
		}
		else {
			
			Widget2.initialized = true;
		}
	}
	
	public final void onEnter()
	{
		super.onEnter();
		
		Widget2.initialized = false;
	}
		
	/**
	 * {@inheritDoc}
	 */
	public final boolean acceptChar( char ch, int any )
	{
		// NUMERIC mode takes digits only, so each digit key's own digit is its single acceptable
		// candidate and is committed at once.
		if ( mode == InputMode.NUMERIC ) {
			
			return Character.isDigit(ch);
		}
		
		return super.acceptChar(ch, any);
	}

	public static void loadKeyMap( String data )
	{
		if ( data == null ) return;

		charMap.clear();
		
		char[] chars = new char[ 20 ];
		
		int count = 0;
		
		char key = '\0';

		for ( int i = 0; i < data.length(); ++i ) {
			
			char ch = data.charAt(i); 
						
			// '=' opens a key only when none is open, so a later '=' inside an entry becomes a
			// candidate.
			if ( ch == '=' && key == '\0' ) {
				
				key = data.charAt(i-1);
			}
			else if ( ch == ' ' && i+2 < data.length() && data.charAt(i+2) == '=' ) {
						
				char ca[] = new char[count];
				
				System.arraycopy( chars, 0, ca, 0, count );
				
				charMap.put( new Character(key), ca );
				
				count = 0;
				
				key = '\0';
			}
			else {
				
				if ( key != '\0' ) {
				
					// A literal backslash-u followed by four hex digits becomes one char; i skips
					// 5, and the loop increment then passes the last digit.
					if ( ch == '\\' && data.charAt(i+1) == 'u' ) {
								
						String uu = data.substring(i+2, i+6); // hexadecimal [0000-FFFF]
						
						chars[count++] = (char) Integer.parseInt( uu, 16 );
						
						i += 5;
					}
					else if ( ch == '[' ) {
						
						// [MODE] becomes modeMarker. Any other closed tag leaves just '[' and
						// drops the rest through ']', while an unclosed '[' stays a candidate.
						int end = data.indexOf( ']', i );
						
						if ( end != -1 ) {
							
							String tag = data.substring(i+1,end);
							
							if ( tag.equals("MODE") ) {
								
								chars[count++] = modeMarker;
							}
							else {
								
								chars[count++] = ch;
							}
							
							i = end;
						}
						else {
							
							chars[count++] = ch;
						}			
					}
					else {
					
						chars[count++] = ch;
					}
				}
			}
		}
				
		char[] arr = new char[ count ];
			
		System.arraycopy( chars, 0, arr, 0, count );
		
		charMap.put( new Character(key), arr );
	}
	
	/**
	 * {@inheritDoc}
	 */
	public final void onEvent( ItemCursor params )
	{
		mode = (this.modes = params).current;
		 
		// forward state
		super.forwardEvent( params.current ); 
	}
	
	/** 
	 * Scheduler helper
	 */
	static InputState getPendingChar( T9InputMethod ime )
	{
		return ime.pendingChar;
	}

	/** 
	 * Scheduler helper
	 */
	static int getCommitDelay( T9InputMethod ime )
	{
		return ime.commitDelay;
	}

	/**
	 * Scheduler helper
	 */
	static int getLongPressDelay( T9InputMethod ime )
	{
		return ime.longPressDelay;
	}

	/**
	 * Scheduler helper
	 */
	static boolean isPending( T9InputMethod ime )
	{
		return ime.hasPending;
	}
	
	/**
	 * Scheduler helper
	 */
	static int getLastCode( T9InputMethod ime )
	{
		return ime.lastCode;
	}

	/**
	 * Scheduler helper
	 */
	static char nextChar( T9InputMethod ime, int code )
	{
		char[] chars = (char[]) charMap.get( new Character((char)code) );
		
		// The first candidate other than '+' or '-' that acceptChar takes with 2 wins, otherwise
		// the last candidate; the code must have a map entry.
		for ( int i = 0; i < chars.length; ++i ) {
			
			if ( chars[i] != '+' && chars[i] != '-' && 
					ime.acceptChar( chars[i], 2 ) ) {
								
				return chars[i];
			}
		}
			
		return chars[ chars.length - 1 ];
	}

	/**
	 * Scheduler helper
	 */
	static InputState clearPending( T9InputMethod ime )
	{
		return ime.pendingChar = null;
	}
		
	/**
	 * Scheduler helper
	 */
	static int resetLastCode( T9InputMethod ime )
	{
		return ime.lastCode = -1;
	}	
}
