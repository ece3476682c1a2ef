package unnamed;

final class ChangeListener
        implements BooleanListener
{
    private final BaseScreen2 owner;

    ChangeListener(BaseScreen2 owner)
    {
        this.owner = owner;
    }

    /**
     * Only a true result triggers a refresh; false is ignored.
     */
    public final void onResult(boolean id)
    {
        if (id)
            this.owner.app.quit();
    }
}
