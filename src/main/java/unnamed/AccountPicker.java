package unnamed;

public final class AccountPicker extends PopupList implements SelectionListener {
    private final SignInScreen owner;
    private Widget itemList;
    private LabelItem differentAccountItem = new LabelItem(Strings.get("usernameComboDifferentAccount"), 4);
    private Account[] accounts;

    /**
     * The extra entry applies a null account. Every other entry carries its Account in value.
     */
    public final void onSelection(Widget selected) {
        Widget widget = selected.getFocusChild();
        if (widget == differentAccountItem) {
            owner.applyAccount((Account) null);
            return;
        }
        LabelItem account = (LabelItem) widget;
        owner.applyAccount((Account) account.value);
    }

    public final Widget buildList() {
        // The list is rebuilt only on first use or when the number of accounts changes. Otherwise
        // the cached items are returned.
        if (accounts == null || accounts.length != Account.getAll().length) {
            itemList.removeAll();
            accounts = Account.getAll();
            for (int i = 0; i < accounts.length; i++) {
                LabelItem item = new LabelItem(accounts[i], 4);
                itemList.addChild(item);
            }
            // A separator and the different-account entry always come last.
            itemList.addChild(new SeparatorItem());
            itemList.addChild(differentAccountItem);
            itemList.requestLayout();
            itemList.revalidate();
        }
        return itemList;
    }

    public AccountPicker(SignInScreen owner, Widget contents) {
        super(false);
        itemList = new Widget();
        setContent(contents);
        this.owner = owner;
        selectionListener = this;
    }
}
