/*
 * Routes a yes/no result to the prompt: true confirms the account extension, and false makes its
 * app go back.
 */
package unnamed;

final class BooleanCallback implements ChangeListener
{
    private final AccountExtendPrompt owner;
    
    BooleanCallback(final AccountExtendPrompt owner) {
        this.owner = owner;
    }
    
    public final void onResult(final boolean b) {
        if (b) {
            this.owner.confirm();
            return;
        }
        this.owner.app.goBack();
    }
}
