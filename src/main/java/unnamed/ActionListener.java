/*
 * Callback interface whose implementers receive a CommandEvent through handleCommand.
 */
package unnamed;

public interface ActionListener {

    public void handleCommand(CommandEvent event);

}
