/*
 * Cursor over an input mode array that holds an index and the mode at it. The offset must be a
 * valid index into the array.
 */
package unnamed;

public final class ItemCursor {

	public int index;
	public InputMode current;
	public InputMode[] items;	

	public ItemCursor(InputMode[] items)
	{	
		this(items, 0);
	}
	public ItemCursor(InputMode[] items, int offset)
	{
		this.items = items;
		this.index = offset;
		this.current = items[offset];	
	}
}
