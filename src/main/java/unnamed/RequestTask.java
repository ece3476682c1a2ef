package unnamed;

/**
 * Request task 
 */
public final class RequestTask extends IdentifiedTask
{
	private final ConnectionManager connection;
	
	/**
	 * Create a request task
	 * 
	 * @param conn
	 * @param string
	 */
	public RequestTask(final ConnectionManager conn, final String string)
	{
		super(string);
		this.connection = conn;
	}
	
    /**
     * Execute the task
     */
    public final void run()
    {
    	new StringBuffer().append("Execute ").append(this).toString();
    	connection.retryCount = 0; //reset retry count
    	// Scheduled after the reset, so this ping starts from a retry count of zero.
    	connection.schedulePing();
    }
}
