package unnamed;

/**
 * An entry a ProfileViewer opens (OpenProfileCallback's target); the callback reads no member of
 * it.
 */
public interface ContactNode {
}
