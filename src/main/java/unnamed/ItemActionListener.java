package unnamed;

final class ItemActionListener implements CommandListener2
{

    /** Handles events that carry no command. */
    public final void onCommand(CommandEvent data) {
        // Only events without a command select an item. data.item must be a PagedListScreen.
        if (data.command != null) {
            return;
        }
        final PagedListScreen item = (PagedListScreen) data.item;
        LocationPickerScreen.promptAreaOf(owner, item.config);
        return;
    }

    /**
     * The owner whose commands we control.
     */
    private final LocationPickerScreen owner;

    ItemActionListener(LocationPickerScreen owner) {
        super();
        this.owner = owner;
    }

}
