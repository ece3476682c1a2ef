/*
 * On a true answer, deletes the profile named by the trimmed email field. It then loads the first
 * remaining profile into the sign-in screen, or null when none remain.
 */
package unnamed;

final class SaveCallback implements BooleanListener {
	   private final SignInScreen owner;

	   SaveCallback(SignInScreen screen) {
	      owner = screen;
	   }

	   public final void onResult(boolean flag) {
	      if(flag) {
	         AccountProfile.removeProfile(owner.emailField.getName().trim());
	         AccountProfile[] accounts;
	         if((accounts = AccountProfile.listProfiles()) != null && accounts.length > 0) {
	            owner.applyAccount(accounts[0]);
	         } else {
	            owner.applyAccount((AccountProfile)null);
	         }

	      }
	   }
	}
