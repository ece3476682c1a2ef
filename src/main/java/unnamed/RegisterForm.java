/*
 * A registration form for a network account, built on demand from a Vector of FieldEntry specs.
 * showFields creates one input per spec and maps each input back to its spec. On OK, the entered
 * values are written into the specs and passed to ContactDirectory. Cancel abandons the
 * registration.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class RegisterForm extends FormScreen {
    private ContactDirectory service = ContactDirectory.getInstance();
    private NetworkType account;
    private Vector fieldSpecs;
    private Hashtable fieldWidgets;

    public RegisterForm(AppHost app) {
        super(Strings.get("bridgeRegisterTitle"), app, "/large/Palringo.png");
        fieldWidgets = new Hashtable();
        setCommandListener((CommandListener2) this);
        setHeader(Strings.get("bridgeRegisterTitle"), Strings.get("bridgeRegisterEnterFields"));
    }

    /**
     * Rebuilds the form within one beginUpdate/endUpdate pair. Fields are masked when typed
     * PASSWORD or named "password", and masked fields never get a prefilled value. A "username"
     * field is labelled through a string key derived from the network.
     */
    public final void showFields(final NetworkType chatFormatter, final Vector vector) {
        content.beginUpdate();
        fieldWidgets.clear();
        this.account = chatFormatter;
        fieldSpecs = vector;
        for (int i = 0; i < vector.size(); i++) {
            FieldEntry element;
            InputField currentField;
            element = (FieldEntry) vector.elementAt(i);
            boolean isMasked;
            isMasked = element.type.equals(FieldType.PASSWORD)
                    || "password".equalsIgnoreCase(element.name);
            if (isMasked) {
                currentField = addTextField("", 65536);
            } else {
                currentField = addTextField("", 0);
                if (element.value != null) {
                    currentField.setText(element.value);
                }
            }
            fieldWidgets.put(currentField, element);
            if (element.name.equalsIgnoreCase("username")) {
                addLabel(Strings.get("bridgeUsernameInput"
                        + StringUtils.keyFor(chatFormatter)));
            } else {
                addLabel(element.name);
            }
            addField(currentField);
        }
        setFormCommands(commands.ok, commands.cancel);
        content.endUpdate();
    }

    /**
     * Inputs are checked in Hashtable order, which is not form order. The first empty required
     * field raises an alert and stops, but values from fields already visited have been written
     * into their specs by then.
     */
    public final void handleCommand(final MenuEntry menuAction) {
        if (menuAction.command == commands.ok) {
            Enumeration fieldEnum;
            fieldEnum = fieldWidgets.keys();
            while (fieldEnum.hasMoreElements()) {
                final FieldEntry decl;
                final InputField field;
                field = (InputField) fieldEnum.nextElement();
                decl = (FieldEntry) fieldWidgets.get(field);
                if ((decl.required) && (field.getText().trim().length() == 0)) {
                    AlertDialog.showOver(Strings.get("alertTitleMissingFields"), Strings.format("alertMissingFieldConcat", decl.name), this);
                    return;
                }
                // Stores the trimmed text in the spec, and registerAccount receives that same spec
                // list.
                decl.value = field.getText().trim();
            }
            setHeader(Strings.get("bridgeRegisterTitle"), Strings.get("bridgeRegisterDescription"));
            service.setNetwork(account);
            service.registerAccount(account, fieldSpecs);
            host.goBack();
        } else if (menuAction.command == commands.cancel) {
            service.cancelRegistration();
            host.goBack();
        }
    }
}
