/*
 * Acts on a yes/no answer: true quits the application through MainController, and false does
 * nothing.
 */
package unnamed;

final class ChangeListener
        implements BooleanListener
{
    private final MainController app;

    ChangeListener(BaseScreen2 owner)
    {
        this(owner.app);
    }

    ChangeListener(MainController app)
    {
        this.app = app;
    }

    public final void onResult(boolean id)
    {
        if (id)
            this.app.quit();
    }
}
