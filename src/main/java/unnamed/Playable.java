/*
 * Abstract base for list items whose subclasses supply score, group, titles, icons, readiness and
 * ordering, while this class keeps the shared index, revision and hidden state. Listeners are
 * registered at most once each, in a Vector created on first add. setIndex and setRevision call
 * every registered ContactListener after storing the value; bumpVersion and refreshHidden change
 * state without notifying.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public abstract class Playable implements Orderable
{
	public StatusIcons view;
	public int revision /* = 0 */ ;
	public boolean hidden;
	private Vector listeners;
	public int index;

	public abstract double getScore();

	public abstract MemberKey getGroup();

	public abstract boolean isSelectable();

	public abstract boolean isReady();

	public abstract boolean isLocked();

	public abstract String getTitle();

	public abstract String getSubtitle();

	public abstract Image getIcon();

	public abstract Image getSelectedIcon();

	public final void setIndex( int n )
	{
		index = n;
		this.notifyListeners ();
	}

	public final void addListener( ContactListener l )
	{
		if ( listeners == null )
		{
			listeners = new Vector ();
		}
		if ( !listeners.contains ( l ) )
		{
			listeners.addElement ( l );
		}
	}

	public final void removeListener( ContactListener l )
	{
		if ( listeners != null )
		{
			listeners.removeElement ( l );
		}
	}

	/**
	 * Increments the revision silently; call notifyListeners afterwards if listeners must see the
	 * change.
	 */
	public final void bumpVersion()
	{
		revision += 1;
	}

	public final void setRevision( int r )
	{
		revision = r;
		this.notifyListeners ();
	}

	public final void notifyListeners()
	{
		if ( listeners != null )
		{
			// Walks from the last listener to the first, so listeners added later hear first.
			for ( int i = listeners.size () - 1 ; i >= 0 ; --i )
			{
				( (ContactListener) listeners.elementAt ( i ) )
						.onContactChanged ( this );
			}
		}
	}

	/** Whether a conversation with it is open on the chat screen. */
	public boolean active;

	public abstract void apply( ChatEntry message );

	public final void refreshHidden()
	{
		// Hidden whenever the item is not ready, and also for every item while beta mode is on.
		hidden = !this.isReady () || ClientUtil.isBetaMode ();
	}

	public abstract int compareTo( Orderable _Data );
}
