/*
 * Pairs a persistent store with a timestamp in fixed fields.
 */
package unnamed;

public final class Envelope {
	final long timestamp;
	final PersistentStore data;

	public Envelope(long timestamp, PersistentStore data){
		this.timestamp = timestamp;
		this.data = data;
	}
}
