package unnamed;

public abstract class DataSource
{
	public boolean enabled;
	
	public Theme config;
	
	public abstract int[] getIds();
	
	public abstract void reset();
	
	public abstract TextRenderer getOutput();
	
	public abstract TextRenderer getOutputAt(int index);
	
	public ItemRenderer getInfo()
	{
		return null;
	}
}
