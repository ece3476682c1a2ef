/*
 * Shows the stored account profiles as a list, followed by a separator and a "different account"
 * entry. It passes the chosen profile back to the owning sign-in screen, or null when the extra
 * entry is picked. The list is built lazily in createContent and reused until the number of stored
 * profiles changes.
 */
package unnamed;

public final class AccountPicker extends BaseScreen implements ItemListener3 {
    private final SignInScreen owner;
    private Component itemList;
    private LabelItem differentAccountItem = new LabelItem(UiStrings.encodedName("usernameComboDifferentAccount"), 4);
    private AccountProfile[] accounts;

    public final void onItemEvent(Component selected) {
        Component widget = selected.getFocusChild();
        // The extra entry is matched by identity. Picking it applies a null profile, while any
        // other item carries its profile in value.
        if (widget == differentAccountItem) {
            owner.applyAccount((AccountProfile) null);
            return;
        }
        LabelItem account = (LabelItem) widget;
        owner.applyAccount((AccountProfile) account.value);
    }

    public final Component createContent() {
        // A rebuild happens on the first call, or when the profile count differs from the cached
        // array's length. If the count stays the same, the existing items are kept.
        if (accounts == null || accounts.length != AccountProfile.listProfiles().length) {
            // Clearing first keeps the separator and the extra entry from being appended twice.
            itemList.removeAll();
            accounts = AccountProfile.listProfiles();
            for (int i = 0; i < accounts.length; i++) {
                LabelItem item = new LabelItem(accounts[i], 4);
                itemList.appendChild(item);
            }
            itemList.appendChild(new SeparatorItem());
            itemList.appendChild(differentAccountItem);
            itemList.requestLayout();
            itemList.validate();
        }
        return itemList;
    }

    public AccountPicker(SignInScreen owner, Component contents) {
        super(false);
        itemList = new Component();
        setContent(contents);
        this.owner = owner;
        // The inherited navigator2 field is pointed at this picker, which implements
        // ItemListener3.
        navigator2 = this;
    }
}
