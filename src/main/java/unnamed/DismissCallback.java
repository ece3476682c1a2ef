/*
 * Closes the purchase flow's panels whatever the answer, because the flag is ignored.
 */
package unnamed;

final class DismissCallback implements BooleanListener {
    private final PurchaseScreen purchaseScreen;

    DismissCallback(PurchaseScreen purchaseScreen) {
        this.purchaseScreen = purchaseScreen;
    }

    public final void onResult(boolean purchaseComplete) {
        this.purchaseScreen.app.popPanels();
    }
}
