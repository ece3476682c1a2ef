/*
 * Holds one GroupManager in a final field set at construction.
 */
package unnamed;

public final class ConnectionHolder {

    public final GroupManager stream;

    public ConnectionHolder(final GroupManager s) {

        stream = s;
    }

}
