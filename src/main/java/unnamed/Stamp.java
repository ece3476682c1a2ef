/*
 * Plain holder for a timestamp, an enabled flag and a symbol.
 */
package unnamed;

public final class Stamp {

    public long timestamp;
    public boolean enabled;
    public char symbol;
}
