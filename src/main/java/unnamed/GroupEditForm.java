/*
 * Builds a form for viewing and editing a group's name, descriptions, language, category and
 * maturity. loadGroup fills the fields from a GroupSummary. For a group whose bridgeId is -1 and
 * that the current user owns, it also inserts the premium and purchase items, the hide-chat box
 * and possibly the change-password label, and turns editing on; for any other group the fields
 * stay unfocusable. onCommand sends the edited values to the shared group directory on OK.
 * onItemsChanged reloads the form when an updated copy of the current group arrives.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;

public final class GroupEditForm extends TitledScreen implements CommandListener2, VectorListener
{
    private final PathEntry nameItem;
    private final PathEntry shortDescriptionItem;
    private final PathEntry descriptionItem;
    private final PathEntry languageItem;
    private final PathEntry categoryItem;
    private final PathEntry premiumItem;
    private final PathEntry maturityItem;
    private final Widget2 nameInput;
    private final Widget2 shortDescriptionInput;
    private final Widget2 descriptionInput;
    private final ObjectStack languageChoices;
    private final ObjectStack categoryChoices;
    private final ObjectStack maturityChoices;
    private final ChoiceBox hideChatBox;
    private final TextLabel changePasswordLabel;
    private PurchaseForm purchaseForm;
    /**
     * Group last passed to loadGroup, or null after clearForm; onCommand and onItemsChanged both
     * read it.
     */
    public GroupSummary currentGroup;

    public GroupEditForm() {
        this.nameItem = new ScrollingText(Translations.translate("group_name"), true);
        this.nameInput = TitledScreen.createTitledForm("");
        this.premiumItem = new ScrollingText(Translations.translate("premium_group"), true);
        this.shortDescriptionItem = new ScrollingText(Translations.translate("short_description"), true);
        this.shortDescriptionInput = TitledScreen.createTitledForm("");
        this.shortDescriptionInput.setSelectedIndex(50);
        this.descriptionItem = new ScrollingText(Translations.translate("group_description"), true);
        this.descriptionInput = TitledScreen.createTitledForm("");
        this.descriptionInput.setSelectedIndex(1024);
        this.languageItem = new ScrollingText(Translations.translate("language"), true);
        this.languageChoices = new ObjectStack();
        this.categoryItem = new ScrollingText(Translations.translate("category"), true);
        this.categoryChoices = new ObjectStack();
        this.maturityItem = new ScrollingText(Translations.translate("maturity"), true);
        this.maturityChoices = new ObjectStack();
        this.hideChatBox = new ChoiceBox(2, Translations.translate("commandHideChatWindow"), 8, 4);
        final int[] ids = LanguageIds.getCodes();
        // Each choice stack starts with an entry keyed -1 with an empty label, the same key
        // loadGroup passes when a group has no usable category value.
        this.languageChoices.push(new Integer(-1), "");
        for (int i = 0; i < LanguageIds.count(); ++i) {
            final PathEntry entry = new PathEntry(Translations.translate("lang-" + ids[i]));
            this.languageChoices.push(new Integer(ids[i]), entry);
        }
        final int[] copyIds = IdTable.copyIds();
        this.categoryChoices.push(new Integer(-1), "");
        for (int j = 0; j < IdTable.count(); ++j) {
            final PathEntry entry = new PathEntry(Translations.translate("category_" + copyIds[j]));
            this.categoryChoices.push(new Integer(copyIds[j]), entry);
        }
        // Maturity keys run from 0 to 2; key 0 gets an empty label in place of its translated one,
        // so the entry first built for it is discarded.
        final int[] array = { 0, 1, 2 };
        for (int k = 0; k < array.length; ++k) {
            PathEntry entry = new PathEntry(Translations.translate("adult-" + array[k]));
            if (k == 0) {
                entry = new PathEntry("");
            }
            this.maturityChoices.push(new Integer(array[k]), entry);
        }
        this.changePasswordLabel = new TextLabel(Translations.translate("change_password"));
        this.changePasswordLabel.addActionListener(this);
        this.appendChild(this.nameItem);
        this.appendChild(this.nameInput);
        this.appendChild(this.shortDescriptionItem);
        this.appendChild(this.shortDescriptionInput);
        this.appendChild(this.descriptionItem);
        this.appendChild(this.descriptionInput);
        this.appendChild(this.languageItem);
        this.appendChild(this.languageChoices);
        this.appendChild(this.categoryItem);
        this.appendChild(this.categoryChoices);
        this.appendChild(this.maturityItem);
        this.appendChild(this.maturityChoices);
        // Every child present at this point is made unfocusable; setFormEnabled later turns the
        // editable ones back on for an owned group.
        final Component[] children = this.getChildren();
        for (int l = 0; l < this.getChildCount(); ++l) {
            children[l].setFocusable(false);
        }
        this.premiumItem.setFocusable(false);
        this.hideChatBox.setFocusable(true);
        // Registers the form itself, so an OK command on the form reaches onCommand.
        this.addActionListener(this);
    }
    
    public final void loadGroup(final GroupSummary currentGroup) {
        this.currentGroup = currentGroup;
        // Premium is offered to the group's owner, whose id the timestamp field holds.
        final long serverTime = Context.getInstance().getUserId();
        // Both conditions must hold, a bridgeId of -1 and an owner id equal to the current user's;
        // any other group loads read-only.
        if (currentGroup.bridgeId == -1L && currentGroup.timestamp == serverTime) {
            // Owner-only items are removed first, so repeated loads, such as those from
            // onItemsChanged, do not add them twice.
            this.removeChild(this.premiumItem);
            if (this.purchaseForm != null) {
                this.removeChild(this.purchaseForm);
            }
            this.removeChild(this.hideChatBox);
            this.removeChild(this.changePasswordLabel);
            // A new PurchaseForm is built on each load, for this group's id.
            this.purchaseForm = new PurchaseForm(currentGroup.id, true);
            // Positions 2 and 3 follow the first two children appended in the constructor, the
            // name label and its input.
            this.addChild(this.premiumItem, 2, -1);
            this.addChild(this.purchaseForm, 3, -1);
            // The box shows the group's hidden flag; unknown counts as not hidden.
            this.hideChatBox.setChecked(currentGroup.isHidden());
            this.appendChild(this.hideChatBox);
            if (currentGroup.isHidden()) {
                this.appendChild(this.changePasswordLabel);
            }
            this.setFormEnabled(true);
        }
        else {
            this.setFormEnabled(false);
        }
        // The first of posts, views, likes, replies and score that is neither null nor -1 becomes
        // the category key. With posts null, views -1 and likes 7, n is 7; with none set, n is -1,
        // the key of the empty category entry.
        final Vector<Integer> vector = new Vector<Integer>();
        // The null test runs first, so the unboxing in the -1 comparison never meets null.
        if (currentGroup.posts != null && currentGroup.posts != -1) {
            vector.addElement(currentGroup.posts);
        }
        if (currentGroup.views != null && currentGroup.views != -1) {
            vector.addElement(currentGroup.views);
        }
        if (currentGroup.likes != null && currentGroup.likes != -1) {
            vector.addElement(currentGroup.likes);
        }
        if (currentGroup.replies != null && currentGroup.replies != -1) {
            vector.addElement(currentGroup.replies);
        }
        if (currentGroup.score != null && currentGroup.score != -1) {
            vector.addElement(currentGroup.score);
        }
        final Integer n = vector.size() > 0 ? vector.elementAt(0) : new Integer(-1);
        this.setNameText(currentGroup.name);
        this.setShortDescriptionText(currentGroup.shortDescription);
        this.descriptionInput.setText(currentGroup.description);
        // The group's rank is the key handed to the language choices.
        this.languageChoices.remove(new Integer(currentGroup.rank));
        this.categoryChoices.remove(n);
        // A null locked or muted flag counts as false. Locked wins over muted and passes key 2;
        // muted alone passes key 1; with neither set, the maturity choices are left untouched.
        if ((currentGroup.locked == null) ? false : currentGroup.locked) {
            this.maturityChoices.remove(new Integer(2));
        }
        else if ((currentGroup.muted == null) ? false : currentGroup.muted) {
            this.maturityChoices.remove(new Integer(1));
        }
        this.validate();
    }
    
    /**
     * Switches the focusability of the editable widgets together, and binds the OK command to the
     * right soft key only when editing is on. It reads getDisplay().overlay, so the form must
     * already have a display.
     */
    private void setFormEnabled(final boolean b) {
        final SoftKeyScreen commandBar = this.getDisplay().overlay;
        final CommandMenus menuScreen = MainController.getInstance().getMenuScreen();
        this.shortDescriptionInput.setFocusable(b);
        this.descriptionInput.setFocusable(b);
        this.languageChoices.setFocusable(b);
        this.categoryChoices.setFocusable(b);
        this.maturityChoices.setFocusable(b);
        this.hideChatBox.setFocusable(b);
        this.changePasswordLabel.setFocusable(b);
        if (this.purchaseForm != null) {
            this.purchaseForm.setFocusable(b);
        }
        if (b) {
            this.nameItem.setFocusable(false);
            commandBar.bindRightCommand(menuScreen.okCommand);
            this.repaint();
        }
        else {
            // In read-only mode the name label becomes focusable and recoloured, and clearing the
            // right command leaves no OK to submit with.
            this.nameItem.setFocusable(true);
            this.nameItem.setColor(0, 15791352);
            commandBar.bindRightCommand((Command)null);
        }
    }
    
    /**
     * Drops the current group, empties the name and short description, and removes every
     * owner-only item, so the next loadGroup starts from the constructor's layout.
     */
    public final void clearForm() {
        this.currentGroup = null;
        this.setNameText("");
        this.setShortDescriptionText("");
        this.removeChild(this.premiumItem);
        if (this.purchaseForm != null) {
            this.removeChild(this.purchaseForm);
            this.purchaseForm = null;
        }
        this.removeChild(this.changePasswordLabel);
        this.removeChild(this.hideChatBox);
        this.validate();
    }
    
    private void setNameText(final String text) {
        this.nameInput.setText(text);
    }
    
    private void setShortDescriptionText(final String text) {
        this.shortDescriptionInput.setText(text);
    }
    
    /**
     * Handles two cases: OK or a null command on the change-password label opens the group's
     * details, and OK on the form itself submits the edits.
     */
    public final void onCommand(final CommandEvent commandEvent) {
        final CommandMenus menuScreen = MainController.getInstance().getMenuScreen();
        if (commandEvent.item == this.changePasswordLabel && (commandEvent.command == menuScreen.okCommand || commandEvent.command == null)) {
            MainController.getInstance().showDetails(this.currentGroup);
            return;
        }
        if (commandEvent.command == menuScreen.okCommand && commandEvent.item == this) {
            final MainController instance = MainController.getInstance();
            final String name = this.nameInput.getName();
            final String name2 = this.shortDescriptionInput.getName();
            final String name3 = this.descriptionInput.getName();
            // Each stack's pop result is cast to the Integer key its entries were pushed with in
            // the constructor.
            final Integer language = (Integer)this.languageChoices.pop();
            final Integer category = (Integer)this.categoryChoices.pop();
            final Integer maturity = (Integer)this.maturityChoices.pop();
            final Boolean hidden = new Boolean(this.hideChatBox.checked);
            // The panels are popped before the update request is sent.
            instance.popPanels();
            SharedGroupDirectory.getInstance().updateGroup(name, name2, name3, language.intValue(), category.intValue(), maturity.intValue(), hidden, null);
        }
    }
    
    /**
     * Every element equal to the current group triggers a reload and a repaint; the int argument
     * is not read.
     */
    public final void onItemsChanged(final Vector vector, final int n) {
        final Enumeration elements = vector.elements();
        while (elements.hasMoreElements()) {
            final Object nextElement;
            if ((nextElement = elements.nextElement()).equals(this.currentGroup)) {
                this.loadGroup((GroupSummary)nextElement);
                this.repaint();
            }
        }
    }
}
