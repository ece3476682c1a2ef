/*
 * Choice field whose rows are linked to keys by row position. push appends a row showing the value
 * and maps the row's index to the key. pop returns the key of the selected row without removing
 * anything, and remove only changes the selection.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class ObjectStack extends ChoiceField
{
	private final Hashtable valuesByKey = new Hashtable();

	public ObjectStack()
	{
		super(new Object[0], 0);
	}

	public final void push(Object key, Object value)
	{
		// The child count before appending is the new row's index, so the third push maps 2 to its
		// key.
		this.valuesByKey.put(new Integer(items.getChildCount()), key);
		appendChild(new PathEntry(value, 4, false));
	}
	
	public final Object pop()
	{
		int ix = this.getSelectedIndex();
		return this.valuesByKey.get(new Integer(ix));
	}
	
	// selects the entry stored for the given key
	public final void remove(Object key)
	{
		Object name;	
		// If keys are equal, the index the hashtable enumerates first is selected.
		for (Enumeration e = valuesByKey.keys(); e.hasMoreElements();) {	
			Integer indx = (Integer)e.nextElement();
			if ((name=valuesByKey.get(indx)).equals(key)) {
				setSelectedIndex(indx);
				break;
			}
		}
	}
}
