/*
 * Receives a service entry's item list, a bridge result, a timestamp, and a clear signal.
 */
package unnamed;

import java.util.Vector;

public interface ResultListener2 {
    void handleList(ServiceEntry entry, Vector items);

    void handleResult(Bridge bridge);

    void handleTimestamp(long timestamp);

    void handleClear();
}
