/*
 * Handles the yes or no answer to a prompt about buying credits. Yes opens an auto sign-in URL for
 * the account's credits page, and no closes the purchase flow's panels.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;

final class BuyCreditsCallback implements BooleanListener {
    final PurchaseScreen purchaseScreen;

    BuyCreditsCallback(PurchaseScreen purchaseScreen) {
        this.purchaseScreen = purchaseScreen;
    }

    public final void onResult(boolean conformed) {
        if (conformed) {
            // The path is turned into a signed-in URL so that the browser opens the page without
            // asking for a login.
            String url =
                    AppSettings2.
                    buildAutoSignInUrl("/my-account/manage-chatwave-credits");
            try {
                this.purchaseScreen.app.openUrl(url, false);
            } catch (ConnectionNotFoundException exception) {
                AlertDialogs.showAlert(Translations.translate("error"),
                        Translations.translate("url_cant_open"),
                        this.purchaseScreen, 0, null);
            }
        } else {
            this.purchaseScreen.app.popPanels();
        }
    }
}
