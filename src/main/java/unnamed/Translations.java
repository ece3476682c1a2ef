/*
 * Static string lookup with fallback: each translate variant tries the primary map, then the
 * backup bundle loaded by setLocale, and returns the key itself if both miss. formatTranslation
 * fills {0} to {4} with the given arguments. The indexed and numeric variants first try "key.n"
 * and then "key", with n as the only argument.
 */
package unnamed;

public final class Translations 
{

	public static String locale;
	
	public static ResourceMap primary;
	
	private static ResourceMap backup;
	
	private static String currentLocale;
	
	public String text;
	
	public int value;
	
	public static void setLocale( String locale )
	{
		// currentLocale starts null, so the first call always loads a bundle. The comparison
		// ignores case, so "en" after "EN" keeps the current bundle. locale must not be null.
		if ( !locale.equalsIgnoreCase( currentLocale ) ) {
		
			backup = new MessageBundle( locale );	
			
			currentLocale = locale;
		}
	}
	
	public static String translate( String key )
	{
		String val = lookup(key, false);
		
		if ( val == null ) {
			
			new StringBuffer().append( "Missing translation string with key " ).append( key ).toString();
			
			val = lookup( key, true );
			
			if ( val == null ) {
																			
				new StringBuffer().append( "Missing backup string with key " ).append( key ).toString();
				
				return key;		
			}
		
			return val;	
		}
		
		return val;
	}
	
	public static String translateIndexed( String key, int params )
	{
		// For key "items" and 3, "items.3" is tried before "items", with "3" substituted for {0},
		// first in primary and then in backup.
		String val = lookupIndexed( key, false, params );
		
		if ( val == null ) {
			
			new StringBuffer().append( "Missing translation string with key " ).append( key ).toString();
			
			val = lookupIndexed( key, true, params );
			
			if ( val == null ) {
					
				new StringBuffer().append( "Missing backup string with key " ).append( key ).toString();
				
				return key;
			}
			
			return val;	
		}
		
		return val;
	}

	public static String translateWithOne( String key, String param )
	{
		// Unused slots are passed as null, and a null argument leaves its placeholder in the text.
		String val = formatTranslation( key, false, param, null, null, null, null );
		
		if ( val == null ) {
			
			new StringBuffer().append( "Missing translation string with key " ).append( key ).toString();
			
			val = formatTranslation( key, true, param, null, null, null, null );
			
			if ( val == null ) {

				new StringBuffer().append( "Missing backup string with key " ).append( key ).toString();
				
				return key;		
			}
			
			return val;	
		}
		
		return val;
	}
	
	public static String translateWithTwo( String key, String param1, String param2 )
	{
		String val = formatTranslation( key, false, param1, param2, null, null, null );
		
		if ( val == null ) {
			
			new StringBuffer().append( "Missing translation string with key " ).append( key ).toString();
			
			val = formatTranslation( key, true, param1, param2, null, null, null );
			
			if ( val == null ) {
				
				new StringBuffer().append( "Missing backup string with key " ).append( key ).toString();
				
				return key;
			}
			
			return val;	
		}
		
		return val;
	}
	
	public static String translateWithThree( String key, String param1, String param2, String param3 )
	{
		String val = formatTranslation( key, false, param1, param2, param3, null, null );
		
		if ( val == null ) {
			
			new StringBuffer().append( "Missing translation string with key " ).append( key ).toString();
			
			val = formatTranslation( key, true, param1, param2, param3, null, null );
			
			if ( val == null ) {
				
				new StringBuffer().append( "Missing backup string with key " ).append( key ).toString();
				
				return key;
			}
			
			return val;
		}
		
		return val;
	}
	
	public static String translateWithFive( String key, String param1, String param2, String param3, String param4, String param5 )
	{
	
		// {5} has a slot, but its argument is always null, so a {5} placeholder is never replaced.
		String val = formatTranslation( key, false, param1, param2,param3,param4,param5 );
		
		if ( val == null ) {
			
			new StringBuffer().append( "Missing translation string with key " ).append( key ).toString();
			
			val = formatTranslation( key, true, param1, param2,param3,param4,param5 );
			
			if ( val == null ) {
				
				new StringBuffer().append( "Missing backup string with key " ).append( key ).toString();
				
				return key;		
			}
			
			return val;
		}
		
		return val;
	}
	
	private static final String lookup( String key, boolean dependent )
	{
		// backup stays null until setLocale(); a start that loads no bundle (the root one) gets
		// the key itself from translate.
		ResourceMap map = !dependent ? primary : backup;
		// A map that is null counts as a miss, so callers move on to the next fallback.
		return map == null ? null : map.getString( key );
	}
	
	private static String lookupIndexed( String key, boolean dependent, int params )
	{
		String val = null;
		
		if ( ( val = lookupWithArg( key + "." + params, dependent, String.valueOf( params ) ) ) == null ) {
			
			val = lookupWithArg( key, dependent, String.valueOf( params ) );
		}
		
		return val;
	}
	
	public static String lookupNumeric( String key, boolean flag, double params )
	{
		String val = null;
		
		// String.valueOf of a double keeps a fraction, so 2 looks up "key.2.0" before "key" and
		// substitutes "2.0".
		if ( ( val = lookupWithArg( key + "." + params, flag, String.valueOf( params ) ) ) == null ) {
			
			val = lookupWithArg( key, flag, String.valueOf( params ) );	
		}
		
		return val;
	}
	
	private static String lookupWithArg( String key, boolean backup, String arg )
	{
		return formatTranslation( key, backup, arg, null, null, null, null );
	}
	
	public static String formatTranslation( String key, boolean backup, String param1, String param2, String param3, String param4, String param5 )
	{
		// args and sfmt line up by index, so args[i] replaces sfmt[i].
		String[] args = {param1, param2, param3, param4, param5, null};
		
		String[] sfmt = {"{0}", "{1}", "{2}", "{3}", "{4}", "{5}"};
	
		String val = lookup( key, backup );
		
		if ( val == null ) {
			
			// No string for the key gives null, which the callers turn into the next fallback.
			return null;
		}
		
		for ( int i = 0; i < args.length; ++i ) {
			
			if ( args[i] != null ) {
				
				int index = val.indexOf( sfmt[i] );
			
				while ( index != -1 ) {
					
					// Replaces every occurrence of each placeholder, and 3 assumes one digit.
					// "{0} and {0}" with "A" gives "A and A".
					val = val.substring(0, index) + args[i] + val.substring(index + 3);	
					// Searching resumes after the inserted text, so an argument holding "{0}" is
					// not replaced again. One holding "{1}" is replaced by the next pass: "{0}{1}"
					// with "{1}" and "x" gives "xx".
					index = val.indexOf( sfmt[i], index + args[i].length() );
				}
			}
		}
	
		return val;
	}
}
