/*
 * Finishes the purchase when the user confirms; otherwise it closes the purchase flow's panels.
 */
package unnamed;

final class ConfirmCallback implements BooleanListener {
    private final PurchaseScreen purchaseScreen;

    ConfirmCallback(PurchaseScreen purchaseScreen) {
        this.purchaseScreen = purchaseScreen;
    }

    public final void onResult(boolean conformed) {
        if (conformed) {
            this.purchaseScreen.completePurchase();
        } else {
            purchaseScreen.app.popPanels();
        }
    }
}
