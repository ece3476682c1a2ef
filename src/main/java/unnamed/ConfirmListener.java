/*
 * Handles a yes/no answer for SignInScreen. On true it deletes the profile named in the username
 * field, then refills the fields from the current profile and refreshes the username item; false
 * does nothing.
 */
package unnamed;

final class ConfirmListener
    implements BooleanListener
{
  private final SignInScreen owner;

  ConfirmListener(SignInScreen owner)
  {
    this.owner = owner;
  }

  public final void onResult
      (boolean result)
  {
    if (result)
    {
      // Delete account profile
      AccountProfile.removeProfile
          (owner.usernameField.getText());

      // Fill fields
      owner.fillFields(AccountProfile.getCurrent());
      owner.usernameItem.refresh();
    }
  }
}
