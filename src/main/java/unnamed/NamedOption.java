package unnamed;

public final class NamedOption
{
	private String label;
	
	public int code;
	
	protected NamedOption(int n, String s)
	{
		code = n;
		label = s;
		ActionMapper.getRegistry().addElement(this);
	}
	
	public final String toString()
	{
		return label;
	}
	
	public final int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + code;
		
		if(label != null)
		{
			result = prime * result + label.hashCode();
		}
		
		return result;
	}
	
	/**
	 * Gets a value indicating whether this NamedOption equals the supplied object.
	 * 
	 * @param obj
	 *            The object to compare with this
	 * @return Whether the options are equal
	 */
	public final boolean equals(Object obj)
	{
		if(this == obj)
		{
			return true;
		}
		else if(obj == null || obj.getClass() != getClass())
		{
			return false;
		}
		
		NamedOption other = (NamedOption)obj;
		
		if(code != other.code || !IntTriple.objectsEqual(label, other.label))
		{
			return false;
		}
		
		return true;
	}
}
