/*
 * Declares stepping through segments read from a BitReader into float arrays.
 */
package unnamed;

public interface PathWalker {

    int nextSegment(BitReader input, float[] buffer) throws FormatException;

    void fillPoints(float[] dst, int offset);

    void reset();

    int getSegmentCount();
}
