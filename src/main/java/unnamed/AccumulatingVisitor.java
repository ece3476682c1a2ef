package unnamed;

public final class AccumulatingVisitor implements Filter 
{

	public boolean matched = false;
	
	private final int tag;
	
	private final Message source;
	
	public AccumulatingVisitor( int params, Message msg )
	{
		this.tag = params;
		
		this.source = msg;
	}
	
	public final boolean matches( Object target )
	{
		// Always returns true so every target is visited; matched records any accepting receiver.
		matched |= ((MessageReceiver)target).receive( tag, source );
		return true;
	}
}
