/*
 * Callback interface that receives the InputMode behind a component event.
 */
package unnamed;

public interface ComponentListener {
    void onComponentEvent(InputMode source);
}
