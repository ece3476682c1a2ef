/*
 * Shared status constants, each a StatusCode with a number and a name; TextUtil compares them by
 * reference.
 */
package unnamed;

public interface Statuses {
    StatusCode OFFLINE = new StatusCode(0, "offline");
    StatusCode ONLINE = new StatusCode(1, "online");
    StatusCode AWAY = new StatusCode(2, "away");
    StatusCode INVISIBLE = new StatusCode(3, "invisible");
    StatusCode BUSY = new StatusCode(5, "busy");
    StatusCode CONNECTING = new StatusCode(17, "connecting");
}
