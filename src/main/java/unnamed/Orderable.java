/*
 * Ordering contract: compareTo returns an int that orders this value against another Orderable.
 */
package unnamed;

public interface Orderable
{
    public abstract int compareTo(Orderable orderable);
}
