/*
 * Returns a GroupAdmin for a timestamp, with or without a range.
 */
package unnamed;

public interface TimeRangeProvider {

    GroupAdmin getRange(long timestamp, long range);

    GroupAdmin getAt(long timestamp);

}
