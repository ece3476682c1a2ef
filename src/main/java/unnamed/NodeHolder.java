package unnamed;

/**
 * holds the root of a tree of messages
 */

public final class NodeHolder
{
	public TreeNode head; //entry
	public Playable current;

	public final void clear()
	{
		if ( head != null )
		{
			// Cancels every message in the tree before dropping the root.
			head.release ();
			head = null;
		}
	}


	public final ChatEntry[] getEntries()
	{
		// Never returns null; an empty holder gives an empty array.
		return ( ( head == null ) ? new ChatEntry[ 0 ] : head.toArray () );
	}

	/**
	 * counts the entries along the next chain that are not finished
	 */
	public final int countActive()
	{
		TreeNode worker = head;
		int i = 0;
		if ( this.head == null )
		{
			return i;
		}
		else
		{
			// Only the next chain from head is walked; smaller branches are not counted.
			for ( ; worker != null ; )
			{
				if ( !worker.value.finished )
				{
					i++;
				}
				worker = worker.next;
			}
		}
		return i;
	}
}
