package unnamed;

/**
 * Read access to a named, sized store of Message items with a schema and a readiness flag, plus
 * clear; indexOf returns a Message, not a position.
 */
public interface MessageCollection {

	public abstract Message indexOf(Message item);

	public abstract Message get(int index);

	public abstract Message[] items();

	public abstract int size();

	public abstract void clear();

	public abstract int capacity();

	public abstract Message[] snapshot();

	public abstract String getName();

	public abstract Member getSchema();

	public abstract boolean isReady();

}
