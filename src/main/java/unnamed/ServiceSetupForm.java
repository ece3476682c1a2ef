/*
 * Builds a service registration form from a list of ServiceItem descriptions and writes the
 * entered values back into those items. For one particular service type, loadService shows only an
 * authorisation message. For the others it sorts the items by their order field and creates one
 * widget per visible item, recording in widgetItems which item each widget edits. On OK, onCommand
 * validates required values, trims and stores them, and hands the service type and sorted list to
 * the session; the isFacebook type instead goes through a two-step flow that first fetches an
 * authorisation page and then checks access. Cancel clears the session.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class ServiceSetupForm extends BaseForm {

    private Session session;
    private ServiceType serviceType;
    /**
     * Holds the list in ascending order; it is what the session receives on OK.
     */
    private Vector items;
    /**
     * Maps each created widget to the ServiceItem it edits; HIDDEN items get no widget, so their
     * values are never changed here.
     */
    private Hashtable widgetItems;
    /**
     * Maps each radio group key to its gate; cleared on every load so the groups do not carry over
     * between services.
     */
    private Hashtable groups;

    private boolean isFacebook = false;
    /**
     * Set once the authorisation page has been fetched, so the next OK checks access instead of
     * fetching again.
     */
    private boolean facebookAuthCheckShown = false;
    private boolean isFacebookAuthorised;

    public ServiceSetupForm(AppContext appContext) {
        super(Strings.getString("bridgeRegisterTitle"), appContext);

        this.session = Session.getInstance();
        this.widgetItems = new Hashtable();
        this.groups = new Hashtable();

        setCommandListener(this);
    }


    public final void loadService(ServiceType serviceType, Vector items) {
        // All three collections are cleared first, so reloading does not mix widgets or groups
        // from the previous service.
        display.clearItems();
        widgetItems.clear();
        groups.clear();

        this.serviceType = serviceType;
        isFacebook = false;

        if(serviceType == Session.getInstance().getServiceType(8))
        {
            isFacebook = true;
            // The linked state is read once here, and onCommand relies on this snapshot.
            isFacebookAuthorised = Session.getInstance().isFacebookLinked();

            if (!isFacebookAuthorised)
                addLabel(Strings.getString("addServiceAuthoriseFacebook"));
            else
                addLabel(Strings.getString("addServiceCheckFacebookAuth"));
            

        }
        else
        {

            // Sort the items
            Vector sortedItems = new Vector();
            ServiceItem item = null;
            // Selection sort: each pass takes the non-null item with the lowest order, the
            // earliest one on ties because the comparison is strict.
            while (items.size() > 0) {
                int lowestOrder = Integer.MAX_VALUE;
                item = null;
                for (int i = 0; i < items.size(); i++) {
                    ServiceItem curItem = (ServiceItem) items.elementAt(i);
                    if (curItem != null && lowestOrder > curItem.order) {
                        lowestOrder = curItem.order;
                        item = curItem;
                    }
                }
                sortedItems.addElement(item);
                // removeElement drops the first equal element, so the caller's vector shrinks by
                // one per pass and is left empty.
                items.removeElement(item);
            }
            this.items = sortedItems;

            for (int i = 0; i < sortedItems.size(); i++) {
                item = (ServiceItem) sortedItems.elementAt(i);
                if (item == null) {
                    continue;
                }
                // Radio and checkbox widgets carry their own label text, so only the other types
                // get a separate label line.
                if (item.type != ItemType.RADIO && item.type != ItemType.CHECKBOX) {
                    addLabel(getItemLabel(item));
                }
                // A null result for HIDDEN or unknown types means no widget and no widgetItems
                // entry.
                BaseScreen field = createWidget(item);
                if (field != null) {
                    widgetItems.put(field, item);
                    if (field instanceof TextField ) {
                        addItem((TextField) field);
                    } else {
                        addWidget(field);
                    }
                }
            }

        }

        // Both paths get OK and cancel.
        setCommands(appContext.okCommand, appContext.cancelCommand);

        display.refresh();
    }


    private static String getItemLabel(ServiceItem item) {
        // Spaces become underscores to form the translation key, so "User name" looks up
        // addService.Items.User_name, falling back to the raw name when the lookup returns null.
        String s = item.name.replace(' ', '_');
        s = Strings.getString("addService.Items." + s);
        return (s == null) ? item.name : s;
    }


    private BaseScreen createWidget(ServiceItem item) {
        // Static flag on TextField, set again for every widget created and left set.
        TextField.nativeEditor = true;
        if (item.type == ItemType.TEXT) {
            TextField textField = createField(item.name, 0);
            textField.setText(item.value);
            if (item.extra != null) {
                // For text items, extra holds the maximum length as decimal text; non-numeric text
                // makes parseInt throw NumberFormatException.
                textField.setMaxLength(Integer.parseInt(item.extra));
            }
            return textField;
        }
        else if (item.type == ItemType.PASSWORD) {
            TextField textField = createField(item.name, 65536);
            textField.setText(item.value);
            if (item.extra != null) {
                textField.setMaxLength(Integer.parseInt(item.extra));
            }
            return textField;
        }
        else if (item.type == ItemType.HIDDEN) {
            return null;
        }
        else if (item.type == ItemType.CHOICE) {
            String extra = item.extra;
            String separator = item.separator;
            Vector values = new Vector();
            // Splits extra on the separator: "a|b|c" with "|" gives a, b, c; a separator found at
            // index 0 is not treated as a split, so the remaining text becomes one final value,
            // and an empty extra gives no options.
            while (extra.length() > 0) {
                int splitAt = extra.indexOf(separator);
                if (splitAt > 0) {
                    values.addElement(extra.substring(0, splitAt));
                    extra = extra.substring(splitAt + separator.length());
                }
                else {
                    values.addElement(extra);
                    extra = "";
                }
            }
            String[] options = new String[values.size()];
            for (int i = 0; i < options.length; i++) {
                options[i] = (String) values.elementAt(i);
            }
            return new ChoiceField(options, 1);
        }
        else if (item.type == ItemType.CHECKBOX) {
            CheckField check = new CheckField(2, item.name, 8, 4);
            // Only the value "1", in any case, counts as checked; calling equalsIgnoreCase on the
            // literal makes a null value read as unchecked.
            boolean checked = "1".equalsIgnoreCase(item.value);
            check.setChecked(checked);
            return check;
        }
        else if (item.type == ItemType.RADIO) {
            String label = getItemLabel(item);
            CheckField radio = new CheckField(1, label, 8, 4);
            String group = item.extra;
            if (!groups.containsKey(group)) {
                // The first radio seen for a group key creates that group's gate.
                groups.put(group, new FirstCallGate(true));
            }

            // Radio buttons with the same group key share one gate
            FirstCallGate gate = (FirstCallGate)groups.get(group);
            gate.dispatch(radio);
            

            boolean checked = "1".equalsIgnoreCase(item.value);
            radio.setChecked(checked);
            return radio;
        }
        return null;
    }


    public final void onCommand(CommandEvent e) {
        // OK button
        if (e.command == appContext.okCommand)
        {
            if (isFacebook)
            {
                // Second OK after the authorisation page was shown: the session is cleared if
                // access is not allowed.
                if(facebookAuthCheckShown)
                {
                    if(Session.getInstance().isAllowed("www.chatapp.example/c/fq.php") == false)
                        session.clear();
                }
                else if(!isFacebookAuthorised)
                {
                    // First OK while not linked: fetches the page with the client key in the
                    // query, shows it in the browser, swaps the label and returns without the
                    // final browser updates.
                    String clientKey = UserSession.getInstance().getClientKey();
                    String facebookAttemptPage = "/c/f.php?client_key=" + clientKey;
                    Object request = null;
                    String data = Network.fetchPage(facebookAttemptPage);
                    browser.setContent(data, false);
                    display.clearItems();
                    addLabel(Strings.getString("addServiceCheckFacebookAuth"));
                    facebookAuthCheckShown = true;
                    return;
                }
                else
                {
                    // Already linked: the same access check runs, clearing the session if it
                    // fails.
                    if (!(Session.getInstance().isAllowed("www.chatapp.example/c/fq.php")))
                        session.clear();
                }

                browser.update();
                browser.update();
                return;
            }

            // Hashtable enumeration order is unspecified and values are stored one item at a time,
            // so items handled before a missing required field are already updated when the dialog
            // appears.
            Enumeration enumtr = widgetItems.keys();
            ServiceItem serviceItem;
            BaseScreen field = null;
            while (enumtr.hasMoreElements()) {
                field = (BaseScreen) enumtr.nextElement();
                String value;
                serviceItem = (ServiceItem) widgetItems.get(field);
                if (serviceItem.type == ItemType.TEXT || serviceItem.type == ItemType.PASSWORD) {
                    value = ((TextField) field).getText();
                }
                else if (serviceItem.type == ItemType.CHOICE) {
                    // The stored value is that of the choice field's current data entry.
                    ItemData data = (ItemData) ((ChoiceField) field).data;
                    value = (String) data.value;
                }
                else if (serviceItem.type == ItemType.RADIO || serviceItem.type == ItemType.CHECKBOX) {
                    // Radios and checkboxes store "1" or "0", the same form createWidget reads
                    // back as checked.
                    value = ((CheckField) field).checked ? "1" : "0";
                }
                else {
                    value = "";
                }
                ServiceItem item = (ServiceItem) widgetItems.get(field);
                // A whitespace-only value counts as missing for a required item.
                if (item.required && value.trim().length() == 0) {
                    Dialog.show(Strings.getString("alertTitleMissingFields"),
                        Strings.format("alertMissingFieldConcat", getItemLabel(item)),
                        this);
                    return;
                }
                item.value = value.trim();
            }

            // The full sorted list is stored, including HIDDEN items with their original values.
            session.setServiceType(serviceType);
            session.setItems(items);

            browser.update();
            browser.update();
        }
        // Cancel button
        else if (e.command == appContext.cancelCommand) {
            // The result of the access check is discarded, and the session is cleared regardless.
            Session.getInstance().isAllowed("www.chatapp.example/c/fq.php");
            session.clear();
            browser.update();
        }
    }

}
