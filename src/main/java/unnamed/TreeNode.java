/*
 * Sorts chat entries by progressRatio into two linked chains from one node: next runs ascending,
 * smaller descending. insert walks or splices into the right chain, toArray flattens both into
 * ascending order, and release cancels every value.
 */
package unnamed;

/**
 * node of a message tree ordered by progress ratio;
 * next holds entries that are not smaller, smaller holds smaller ones
 */
public final class TreeNode
{
	public TreeNode next;
	public ChatEntry value;
	TreeNode smaller;

	private TreeNode()
	{
	}

	public final boolean insert( TreeNode insert )
	{

		if ( insert == null )
		{
			return false;
		}
		// Rejects null, this node, a null value or an equal value, returning false.
		if ( insert.equals ( this ) )
		{
			return false;
		}
		if ( insert.value == null )
		{
			return false;
		}
		if ( insert.value.equals ( value ) )
		{
			return false;
		}


		// Equal ratios go along next after existing equals. Example: head 0.5, insert 0.7, then
		// 0.6 splices between them; 0.2 becomes smaller, then 0.3 becomes smaller with 0.2 below
		// it.
		if ( insert.value.progressRatio >= value.progressRatio )
		{
			if ( next == null )
			{
				next = insert;
				return true;
			}
			else
			{
				if ( insert.value.progressRatio >=
						next.value.progressRatio )
				{
					return next.insert ( insert );
				}
				else
				{
					TreeNode old = next;
					next = insert;
					insert.next = old;
					return true;
				}
			}
		}
		else if ( smaller == null )
		{
			smaller = insert;
			return true;
		}
		else if ( insert.value.progressRatio <
				smaller.value.progressRatio )
		{
			return smaller.insert ( insert );
		}
		else
		{
			TreeNode old = smaller;
			smaller = insert;
			// Overwrites any smaller link the inserted node already had.
			insert.smaller = old;
			return true;
		}
	}

	private int depth()
	{
		return ( ( this.next == null ) ? 1 : ( next.depth () + 1 ) );
	}


	/**
	 * values in ascending order, starting from the smallest node
	 */
	public final ChatEntry[] toArray()
	{
		// For the example, the smaller chain yields [0.2, 0.3], then the next chain appends 0.5,
		// 0.6, 0.7.
		ChatEntry[] lower = new ChatEntry[ 0 ];
		if ( this.smaller != null )
		{
			lower = smaller.toArray ();
		}
		ChatEntry[] Messages = new ChatEntry[ lower.length + depth () ];
		System.arraycopy ( lower, 0, Messages, 0, lower.length );
		TreeNode obj2use = this;
		for ( int i = lower.length ; i < Messages.length ; i++ )
		{
			Messages[ i ] = obj2use.value;
			obj2use = obj2use.next;
		}
		return Messages;
	}


	/**
	 * cancels the value and releases both branches
	 */
	public final void release()
	{
		if ( value != null )
		{
			value.cancel ();
		}
		value = null;
		// Links are cleared before recursing, so each node is released once.
		if ( this.next != null )
		{
			TreeNode temp = next;
			next = null;
			temp.release ();
		}
		if ( this.smaller != null )
		{
			TreeNode temp = smaller;
			smaller = null;
			temp.release ();
		}
	}
}
