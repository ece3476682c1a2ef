package unnamed;

public final class SyncCheck implements Filter 
{

	public boolean consumed = false;
	
	private final int tag;
	
	private final Message source;
	
	public SyncCheck( int params, Message msg )
	{
		this.tag = params;
		
		this.source = msg;
	}
	
	public final boolean matches( Object target )
	{
		// Always returns true so every target is visited; consumed records any handler that takes the message.
		consumed |= ((MessageHandler)target).handleMessage( tag, source );
		return true;
	}
}
