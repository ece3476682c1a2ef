/*
 * Immutable service descriptor whose equality and hash depend only on code, so entries with one
 * code but different names or flags are equal.
 */
package unnamed;

public final class ServiceEntry 
{

	public final String name;
	
	public final String label;
	
	public final int code;
	
	private final int flags;
	
	public ServiceEntry( int code, String name, String label, int flags )
	{
		this.code = code;
		
		this.name = name;
		
		this.label = label;
		
		this.flags = flags;
	}
	
	public final boolean isHidden()
	{
		// Bit 0x08 marks hidden and bit 0x10 read-only, so flags 0x18 sets both.
		return ( flags & 0x08 ) != 0;
	}
	
	public final boolean isReadOnly()
	{
		return ( flags & 0x10 ) != 0;
	}
	
	public final boolean isOtherService()
	{
		return !name.equalsIgnoreCase("facebook");
	}
	
	public final int hashCode()
	{
		final int PRIME = 31;

		int result = 1;

		// Evaluates to 31 + code, e.g. 36 for code 5.
		result = PRIME * result + code;

		return result;
	}

	public final boolean equals( Object obj )
	{
		if ( this == obj )
			
			return true;
		
		if ( obj == null || !(obj instanceof ServiceEntry) ) 
			
			return false;
				
		final ServiceEntry other = (ServiceEntry) obj;

		return code == other.code;
	}
}
