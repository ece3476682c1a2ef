package unnamed;

public abstract class DataSource
{
	public boolean enabled;

	/** Up and down switch tabs as left and right do. */
	public boolean alternateNavigation;

	/** Up and down walk the docked slots in order. */
	public boolean sequentialFocus;
	
	public Theme config;
	
	/** Components to refresh when the fonts change. */
	public WrappedHashtable options = new WrappedHashtable();
	
	public abstract int[] getIds();
	
	public abstract void reset();
	
	public abstract TextRenderer getOutput();
	
	public abstract TextRenderer getOutputAt(int index);
	
	public ItemRenderer getInfo()
	{
		return null;
	}
}
