package unnamed;

import java.util.Vector;

/**
 * Base class that records every created instance of extending objects.
 */
public abstract class TrackedComponent
{
	/** All created instances. */
	private static final Vector instances;

	/** Session client used by subclasses */
  public SessionClient listener;

	/**
	 * Hidden constructor called from extending objects.
	 * Adds instances to Vector
	 */
	public TrackedComponent()
	{
		// Every instance goes into the shared static vector; nothing in this class removes it
		// again.
		instances.addElement(this);
	}

	static
	{
		instances = new Vector();
	}

	/**
	 * Accessor for Vector
	 * @return Vector
	 */
	static Vector getInstances()
	{
		// Returns the shared vector itself, so changes made by callers alter the registry.
		return instances;
	}


	/**
	 * Implemented by subclasses.
	 */
	abstract void update();

	/**
	 * Sets the session client
	 * @param listener 	The session client
	 */
	public final void setListener(SessionClient listener)
	{
		this.listener = listener;
	}

}
