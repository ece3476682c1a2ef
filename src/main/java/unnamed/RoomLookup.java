/*
 * Resolves a Bridge for a given long timestamp value.
 */
package unnamed;

public interface RoomLookup {

	Bridge lookup(long timestamp);
}
