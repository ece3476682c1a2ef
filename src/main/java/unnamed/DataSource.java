package unnamed;

public abstract class DataSource
{
	public boolean enabled;
	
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
