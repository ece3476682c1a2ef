/*
 * Callback contract: each implementer receives a CommandEntry through onEvent.
 */
package unnamed;

public interface MessageListener {

    void onEvent(final CommandEntry entry);
}
