/*
 * Abstract tracker whose observer list starts with the tracker itself; subclasses supply dispatch.
 */
package unnamed;

import java.util.Vector;

public abstract class TrackerBase
{
	final Vector observers = new Vector();
	
	public RecordStore2 listener;
	
	abstract void dispatch();

	public TrackerBase(  )
	{
		this.observers.addElement( this );
	}
	
}
