package unnamed;

/**
 * Returns true for users the caller should accept.
 */
public interface ItemFilter2 {
    boolean accepts(User u);
}
