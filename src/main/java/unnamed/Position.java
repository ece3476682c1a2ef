/*
 * Mutable pair of public integer coordinates, x and y.
 */
package unnamed;

public final class Position
{
    public int x;
    public int y;
}
