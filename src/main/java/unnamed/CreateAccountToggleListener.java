/*
 * Sends the create-account form back through its navigator when the toggle becomes checked;
 * unchecking does nothing.
 */
package unnamed;

final class CreateAccountToggleListener implements ToggleListener {

    private final CreateAccountForm owner;

    CreateAccountToggleListener(CreateAccountForm h) {
        owner = h;
    }

    public final void onToggle(boolean checked)
    {
        if (checked) {
            owner.navigator.goBack();
        }
    }
}
