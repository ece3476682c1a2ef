/*
 * Declares ContactGroup lookups by a start and end time, or by a single instant.
 */
package unnamed;

public interface TimeSource {
	ContactGroup rangeOf(long start, long end);
	ContactGroup at(long time);
}
