package unnamed;

/**
 * Marks the protocol client as the object a session is run through.
 */
public interface SessionCallbacks {
}
