package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Form for adding a bridged IM service, one text field per server-supplied field.
 */
public final class BridgeRegisterForm extends BaseFormScreen {
private ImNetwork account;
private MessageStore store = MessageStore.getInstance();
private Hashtable fieldMap = new Hashtable();
private Vector fields;
private boolean isExisting = false;

public BridgeRegisterForm(MainController app, boolean existing) {
    super(UiStrings.encodedName("bridgeRegisterTitle"), app, "/large/Palringo.png");
    // Always false regardless of the argument, so OK always adds a new record.
    this.isExisting = false;
    this.addFocusListener((CommandHandler)this);
    this.setHeader("Add Service", "Enter fields");
}

public final void populate(ImNetwork account, Vector fields) {
    this.contentList.removeAll();
    this.fieldMap.clear();
    this.account = account;
    this.fields = fields;

    for(int i = 0; i < fields.size(); ++i) {
        Conversation textField;
        NamedFlag field = (NamedFlag)fields.elementAt(i);
        // Compares field names against fixed strings to pick a hint or 65536 input constraint.
        if ("\u5bc6\u7801".equalsIgnoreCase(field.text)) {
            textField = this.createTextField("", 65536);
        } else if ("\u8d44\u6e90".equals(field.text)) {
            textField = this.createTextField("Only for Jabber", 0);
        } else if ("\u670d\u52a1\u5668".equals(field.text)) {
            textField = this.createTextField("Usually gmail.com for GTalk", 0);
        } else if ("\u7aef\u53e3".equals(field.text)) {
            textField = this.createTextField("Usually 5222", 0);
        } else {
            textField = this.createTextField("", 0);
        }

        this.fieldMap.put(textField, field);
        // Username labels use a per-network string key.
        if (field.text.equalsIgnoreCase("username")) {
            this.addLabel(UiStrings.encodedName(new StringBuffer().append("bridgeUsernameInput").append(StaticMapLoader.getProtocolName(account)).toString()));
        } else {
            this.addLabel(field.text);
        }

        this.addField(textField);
    }

    this.setCommands2(this.commandIds.okCommand, this.commandIds.cancelCommand);
    this.contentList.validate();
}

public final void onCommand(CommandEvent event) {
    if (event.command == this.commandIds.okCommand) {
        Enumeration keys = this.fieldMap.keys();

        while(keys.hasMoreElements()) {
            Conversation textField = (Conversation)keys.nextElement();
            NamedFlag field;
            // Stops at the first required field left empty; fields already visited keep their new
            // values.
            if ((field = (NamedFlag)this.fieldMap.get(textField)).selected && textField.getTitle().length() == 0) {
                AlertDialog.show(UiStrings.encodedName("alertTitleMissingFields"), UiStrings.requiredFieldMessage(field.text), this);
                return;
            }

            field.value = textField.getTitle();
        }

        this.setHeader(UiStrings.encodedName("bridgeRegisterTitle"), UiStrings.encodedName("bridgeRegisterDescription"));
        if (!this.isExisting) {
            this.store.addRecord(this.account);
        }

        // Stores the network and all field values after every required field is filled.
        this.store.storeAll(this.account, this.fields);
        this.screen.repaint();
    } else if (event.command == this.commandIds.cancelCommand) {
        this.store.clearAll();
        this.screen.repaint();
    }

}
}
