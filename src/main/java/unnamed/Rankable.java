/*
 * Declares a single pairwise ranking of one Rankable against another.
 */
package unnamed;

public interface Rankable {
   int rank(Rankable obj);
}
