/*
 * Forwards each text change to the owning chat screen so it recomputes its commands.
 */
package unnamed;

final class ActionAdapter implements Action2
{
    private final ChatScreen owner;
    
    ActionAdapter(final ChatScreen owner) {
        this.owner = owner;
    }
    
    public final void onTextChanged() {
        this.owner.updateCommands();
    }
}
