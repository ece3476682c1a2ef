/*
 * Callback that receives one CommandEntry per event through onEvent.
 */
package unnamed;

public interface Callback2 {
    public void onEvent(CommandEntry event);
}
