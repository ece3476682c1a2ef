/*
 * Mutable record that groups an array of CellInfo, a GpsInfo, a WifiInfo and two strings.
 */
package unnamed;

final class ChannelState {
    CellInfo[] entries;
    GpsInfo owner;
    WifiInfo state;
    String host;
    String label;
}
