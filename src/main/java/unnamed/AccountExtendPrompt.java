/*
 * Purchase screen for product types 1 and 3 that adds a non-focusable message line saying whether
 * the purchase would extend premium the target already has. showProduct fills that line and
 * clearSelection empties it. confirmPurchase either falls back to the parent flow or asks for
 * confirmation in an alert, whose answer goes to a ConfirmCallback. The extend test reads the
 * inherited pending id: the group directory for free purchases, a contact flag bit otherwise.
 */
package unnamed;

public final class AccountExtendPrompt extends PurchaseScreen {
    private PathEntry messageItem;

    public AccountExtendPrompt() {
        this.messageItem = new PathEntry("", true);
        this.messageItem.setFocusable(false);
        this.appendChild(this.messageItem);
    }

    @Override
    public final void showProduct(Product product, long accountId) {
        super.showProduct(product, accountId);
        // Any other product type is rejected, after the parent has already shown it.
        boolean supported = product.productTypeId == 3 || product.productTypeId == 1;
        if (!supported) {
            throw new IllegalArgumentException();
        }

        // The own-account wording needs the signed-in user as target and a paid product. Otherwise
        // an extendable target gets the wording with its name, and a non-extendable one leaves the
        // text unchanged.
        if (accountId == Context.getInstance().getUserId() && this.isExtendable() && !PurchaseScreen.isFree(product)) {
            this.messageItem.setText(Translations.translate("extend_your_account"));
        } else {
            boolean extendable = this.isExtendable();
            if (extendable) {
                String text = Translations.translateWithOne("extend_their_premium", this.getTargetName());
                this.messageItem.setText(text);
            }

        }
    }

    @Override
    public final void clearSelection() {
        super.clearSelection();
        this.messageItem.setText("");
    }

    private boolean isExtendable() {
        if (this.isFreePurchase()) {
            boolean pending = SharedGroupDirectory.getInstance().findById(this.pending.id).isEnabled();
            return pending;
        } else {
            // For example a bridge level of 0x100004 counts as extendable, and 0x000004 does not.
            int flags = SharedContactManager.getInstance().getContactById(this.pending.id).getBridgeLevel();
            // premium flag bit
            return (flags & 0x100000) == 0x100000;
        }
    }

    protected final void confirmPurchase(CommandEvent event) {
        if (event.command != this.menus.purchaseCommand) {
            throw new IllegalArgumentException();
        }
        // Non-extendable targets keep the parent's plain purchase flow.
        if (!this.isExtendable()) {
            super.confirmPurchase(event);
            return;
        }
        String title = Translations.translate("extend_premium");
        String message;
        if (this.isFreePurchase()) {
            // The duration becomes text by being appended to an empty buffer.
            message = Translations.translateWithTwo("extend_group_confirm", new StringBuffer().append("").append(this.getDuration()).toString(), this.getTargetName());
        } else {
            message = Translations.translateWithTwo("extend_account_confirm", new StringBuffer().append("").append(this.getDuration()).toString(), this.getTargetName());
        }
        AlertDialogs.showAlert(title, message, this, 2, new ConfirmCallback(this));
    }
}
