package unnamed;

final class ChangeListener
        implements ResultListener
{
    private final AccountPromptScreen owner;

    ChangeListener(AccountPromptScreen owner)
    {
        this.owner = owner;
    }

    /**
     * Only a true result triggers a refresh; false is ignored.
     */
    public final void onChanged(boolean id)
    {
        if (id)
            this.owner.app.refresh();
    }
}
