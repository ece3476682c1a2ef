package unnamed;

import javax.microedition.io.ConnectionNotFoundException;

final class ManageCreditsListener implements CommandListener2 {
    private final ProfileForm2 owner;

    ManageCreditsListener(ProfileForm2 owner) {
        this.owner = owner;
    }

    public final void onCommand(CommandEvent event) {
        // Only events without a command open the page. If openUrl throws
        // ConnectionNotFoundException, an error dialog shows on the owner's screen instead.
        if (event.command == null) {
            try {
                String url = AppSettings2.buildAutoSignInUrl("/my-account/manage-palringo-credits");
                this.owner.owner.openUrl(url, false);
            } catch (ConnectionNotFoundException e) {
                AlertDialogs.showDialog(Translations.translate("error"), Translations.translate("url_cant_open"), this.owner.getScreen(), 0, null);
            }

        }
    }
}
