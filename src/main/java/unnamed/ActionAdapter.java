package unnamed;

final class ActionAdapter implements Action2
{
    private final AdvertOwner owner;
    
    ActionAdapter(final AdvertOwner owner) {
        this.owner = owner;
    }
    
    /**
     * Forwards the action to the owner's command update.
     */
    public final void onAction() {
        this.owner.updateCommands();
    }
}
