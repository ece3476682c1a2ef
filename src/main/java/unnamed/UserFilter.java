/*
 * Predicate that decides whether a given User passes a filter.
 */
package unnamed;

public interface UserFilter {
    boolean accepts(User u);
}
