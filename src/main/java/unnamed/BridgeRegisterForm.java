/*
 * Builds a form with one text field per bridge service field, then writes what the user typed back
 * into those field entries. populate must run first. It fills fieldMap, which maps each created
 * widget to its BridgeFieldEntry, and it keeps the same Vector, so the entries edited on OK are
 * the ones passed to MessageStore.storeAll. Cancel instead clears the store. Both commands return
 * to the list panel.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class BridgeRegisterForm extends BaseFormScreen {
private NetworkType account;
private MessageStore store = MessageStore.getInstance();
private Hashtable fieldMap = new Hashtable();
private Vector fields;
private boolean isExisting = false;

public BridgeRegisterForm(AppController app, boolean existing) {
    super(UiStrings.encodedName("bridgeRegisterTitle"), app, "/large/Palringo.png");
    // Set from the argument, so OK adds a new record only for a service that does not exist yet.
    this.isExisting = existing;
    this.addActionListener(this);
    this.setHeader("Add Service", "Enter fields");
}

/**
 * Rebuilds from scratch on each call, so a second call leaves only the second set of fields. Every
 * entry's value must be non-null, because it is read with equalsIgnoreCase below.
 */
public final void populate(NetworkType account, Vector fields) {
    this.contentList.removeAll();
    this.fieldMap.clear();
    this.account = account;
    this.fields = fields;

    for(int i = 0; i < fields.size(); ++i) {
        Widget2 textField;
        BridgeFieldEntry field = (BridgeFieldEntry)fields.elementAt(i);
        if (field.type == BridgeFieldType.PASSWORD) {
            textField = this.createTextField("", 65536);
        } else if ("\u8d44\u6e90".equals(field.value)) {
            textField = this.createTextField("Only for Jabber", 0);
        } else if ("\u670d\u52a1\u5668".equals(field.value)) {
            textField = this.createTextField("Usually gmail.com for GTalk", 0);
        } else if ("\u7aef\u53e3".equals(field.value)) {
            textField = this.createTextField("Usually 5222", 0);
        } else {
            textField = this.createTextField(field.hint, 0);
        }

        this.fieldMap.put(textField, field);
        // A field named "username", in any letter case, gets a label looked up for the account's
        // service rather than its raw name.
        if (field.value.equalsIgnoreCase("username")) {
            this.addLabel(UiStrings.encodedName(new StringBuffer().append("bridgeUsernameInput").append(Labels.serviceKey(account)).toString()));
        } else {
            this.addLabel(field.value);
        }

        this.addField(textField);
    }

    this.bindCommands(this.commandIds.okCommand, this.commandIds.cancelCommand);
    this.contentList.validate();
}

public final void onCommand(CommandEvent event) {
    if (event.command == this.commandIds.okCommand) {
        // Hashtable order is unspecified. So when an empty masked field stops this loop, the
        // entries visited before it already hold their new text.
        Enumeration keys = this.fieldMap.keys();

        while(keys.hasMoreElements()) {
            Widget2 textField = (Widget2)keys.nextElement();
            BridgeFieldEntry field;
            if ((field = (BridgeFieldEntry)this.fieldMap.get(textField)).masked && textField.getName().length() == 0) {
                AlertDialogs.showAlert(UiStrings.encodedName("alertTitleMissingFields"), field.value, this);
                return;
            }

            // The entry's hint now carries what the widget's getName returns, and storeAll later
            // reads it from the same objects held in fields.
            field.hint = textField.getName();
        }

        this.setHeader(UiStrings.encodedName("bridgeRegisterTitle"), UiStrings.encodedName("bridgeRegisterDescription"));
        if (!this.isExisting) {
            this.store.addRecord(this.account);
        }

        this.store.storeAll(this.account, this.fields);
        this.screen.showListPanel();
    } else if (event.command == this.commandIds.cancelCommand) {
        this.store.clearAll();
        this.screen.showListPanel();
    }

}
}
