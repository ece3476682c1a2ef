/*
 * Form for editing a nickname and status message, either for the own account or for a given bridge
 * identity. updateFromIdentity() looks up the identity's service and uses two service flags to
 * enable, colour and focus each field. It remembers which fields are editable. On OK, onCommand()
 * validates the input and writes the values to the identity and its stored record. When no
 * identity was given, it saves them to the own profile, then closes the panels.
 */
package unnamed;

public final class IdentityForm extends BaseScreen2
{
    private Widget2 nicknameField;
    private Widget2 statusField;
    private ContactController profileSaver;
    private SharedSessionController identityManager;
    private Bridge identity;
    private PathEntry nicknameModel;
    private PathEntry statusModel;
    /**
     * Both flags start true, so the own-profile form treats both fields as editable.
     */
    private boolean nicknameEditable = true;
    private boolean statusEditable = true;
    
    public final void updateFromIdentity(final Bridge identity) {
        final ServiceEntry service;
        // When no service is registered for the bridge type, the method returns without changes
        // and the identity stays unset.
        if ((service = SharedSessionController.getInstance().getItem((int) identity.bridgeType)) == null) {
            return;
        }
        boolean nicknameEditable;
        // isHidden() decides whether the nickname field is editable; isReadOnly() further down
        // decides this for the status field.
        final boolean b = nicknameEditable = service.isHidden();
        final String s = Translations.translate("nickname");
        final String nickname = identity.nickname;
        this.nicknameEditable = b;
        this.nicknameModel.setText(s);
        this.nicknameField.active = b;
        // An editable field shows the identity's current value; a disabled one is emptied and
        // shows a not-supported label instead.
        if (b) {
            this.nicknameField.setColor(6, 0);
            this.nicknameField.setColor(7, 15791352);
            this.nicknameField.setText(nickname);
            this.nicknameField.setLabel("");
        }
        else {
            this.nicknameField.setColor(6, 13421772);
            this.nicknameField.setColor(7, 13421772);
            this.nicknameField.setText((String)null);
            this.nicknameField.setLabel(Translations.translate("identityFieldNotSupported"));
        }
        this.nicknameField.setFocusable(b);
        // The same local variable now holds the status field's editability.
        nicknameEditable = service.isReadOnly();
        final String s2 = Translations.translate("status_message");
        final String statusMessage = identity.statusMessage;
        this.statusEditable = nicknameEditable;
        this.statusField.active = nicknameEditable;
        this.statusModel.setText(s2);
        if (nicknameEditable) {
            this.statusField.setColor(6, 0);
            this.statusField.setColor(7, 15791352);
            this.statusField.setText(statusMessage);
            this.statusField.setLabel(Translations.translate("status_message"));
        }
        else {
            this.statusField.setColor(6, 13421772);
            this.statusField.setColor(7, 13421772);
            this.statusField.setText((String)null);
            this.statusField.setLabel(Translations.translate("identityFieldNotSupported"));
        }
        this.statusField.setFocusable(nicknameEditable);
        // Focus goes to the first editable field; when neither is editable it falls back to the
        // child at index 3.
        if (service.isHidden()) {
            this.rootContainer.setFocus(this.nicknameField);
        }
        else if (service.isReadOnly()) {
            this.rootContainer.setFocus(this.statusField);
        }
        else {
            this.rootContainer.focusChildAt(3);
        }
        // The identity is stored after the fields are set, and onCommand then writes to it.
        this.identity = identity;
    }
    
    /**
     * Cancel, or OK with no editable field, only closes the panels; other commands are ignored. On
     * OK, a blank nickname in an editable field shows an alert and keeps the form open.
     */
    public final void onCommand(final CommandEvent commandEvent) {
        if (commandEvent.command != menus.cancelCommand) {
            if (commandEvent.command != menus.okCommand) {
                return;
            }
            if (this.nicknameEditable || this.statusEditable) {
                String trim = this.nicknameField.getName().trim();
                String trim2 = this.statusField.getName().trim();
                if (this.nicknameEditable && (trim == null || trim.length() == 0)) {
                    AlertDialogs.showAlert(Translations.translate("alertTitleMissingFields"), Translations.translate("alertBodyEnterNickname"), this);
                    return;
                }
                // Fields that are not editable keep the identity's existing values, so the emptied
                // text of a disabled field is not written.
                if (this.identity != null) {
                    if (!this.nicknameEditable) {
                        trim = this.identity.nickname;
                    }
                    if (!this.statusEditable) {
                        trim2 = this.identity.statusMessage;
                    }
                    this.identity.setNickname(trim);
                    this.identity.setStatusMessage(trim2);
                    final SharedSessionController identityManager = this.identityManager;
                    final long id = this.identity.bridgeId;
                    final Bridge stored;
                    // When a stored record exists, it gets the same values, is inserted through
                    // the listener with its details and is stored again. Without one, only the
                    // in-memory identity changes.
                    if ((stored = identityManager.lookup(id)) != null) {
                        identityManager.listener.insertRecord(id, trim, trim2, stored.getDetails());
                        stored.setNickname(trim);
                        stored.setStatusMessage(trim2);
                        identityManager.storeRecord(stored);
                    }
                }
                else {
                    // Without an identity, the values go to the own profile.
                    this.profileSaver.saveProfile(trim, trim2);
                }
                this.app.popPanels();
                return;
            }
        }
        this.app.popPanels();
    }
    
    public IdentityForm() {
        super(Translations.translate("identity"));
        this.profileSaver = Context.getInstance();
        this.identityManager = SharedSessionController.getInstance();
        this.nicknameModel = new PathEntry(Translations.translate("nickname"), 4);
        this.statusModel = new PathEntry(Translations.translate("status_message"), 4);
        (this.nicknameField = super.createField(Translations.translate("nickname"), 1)).setSelectedIndex(128);
        (this.statusField = super.createField(Translations.translate("status_message"), 1)).setSelectedIndex(128);
        this.nicknameModel.setColor(6, 0);
        this.nicknameModel.setColor(7, 15791352);
        this.nicknameModel.setFocusable(false);
        super.appendItem(this.nicknameModel);
        super.addField(this.nicknameField);
        this.statusModel.setColor(6, 0);
        this.statusModel.setColor(7, 15791352);
        this.statusModel.setFocusable(false);
        super.appendItem(this.statusModel);
        super.addField(this.statusField);
        super.bindCommands(menus.okCommand, menus.cancelCommand);
        // The form handles its own commands through onCommand.
        super.addActionListener(this);
        // Until an identity is given, the form edits the own account: it starts with its values.
        final User self = this.profileSaver.getCurrentUser();
        if (self != null) {
            this.nicknameField.setText(self.nickname);
            this.statusField.setText(self.statusMessage);
        }
    }
}
