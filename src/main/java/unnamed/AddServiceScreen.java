/*
 * Lists each available bridge service as a selectable item. When one is chosen, it builds the
 * login fields that service needs and hands them to the preferences panel. buildForm registers the
 * screen with MessageStore, adds one tagged ListItem per non-null entry of the bridge array loaded
 * at construction, and binds the commands. onCommand reads the item's tag back, so items must be
 * tagged before any selection can arrive. The two bridge callbacks do nothing.
 */
package unnamed;

import java.util.Vector;

public final class AddServiceScreen extends BaseFormScreen implements BridgeListener
{
    /**
     * Fetched once in the constructor; null entries are skipped when the form is built.
     */
    private NetworkType[] services;
    private boolean loaded;
    
    public AddServiceScreen(final AppController appController) {
        super(UiStrings.encodedName("addServiceTitle"), appController, "/large/Palringo.png");
        this.services = AppSettings2.getBridges();
        this.loaded = false;
        this.loaded = false;
    }
    
    public final void buildForm() {
        MessageStore.getInstance().addListener(this);
        for (int i = 0; i < this.services.length; ++i) {
            final NetworkType groupPermissions;
            if ((groupPermissions = this.services[i]) != null) {
                // The description key is "bridgeDesc" followed by the service key, so each service
                // needs its own string entry.
                final ListItem set = new ListItem(IconResolver.iconFor(groupPermissions), Labels.serviceName(groupPermissions), UiStrings.encodedName(new StringBuffer().append("bridgeDesc").append(Labels.serviceKey(groupPermissions)).toString()));
                super.contentList.appendChild(set);
                // onCommand casts this tag back to NetworkType to decide which fields to offer.
                set.setTag(groupPermissions);
                set.addActionListener(this);
            }
        }
        // OK is bound to the right command only off the special platform; Back is always bound to
        // the left.
        if (!AppController.isSpecialPlatform()) {
            super.menu.bindRightCommand(commandIds.okCommand);
        }
        super.menu.bindLeftCommand(commandIds.backCommand);
        this.setHeader(UiStrings.encodedName("addServiceTitle"), UiStrings.encodedName("addServiceDescription"));
    }
    
    public final void onCommand(final CommandEvent commandEvent) {
        // A null command is handled like OK and falls through to build the fields. Back returns to
        // the list panel, and any other command is ignored.
        if (commandEvent.command != null && commandEvent.command != commandIds.okCommand) {
            if (commandEvent.command == commandIds.backCommand) {
                this.screen.showListPanel();
            }
            return;
        }
        // Assumes the event's item is one of the ListItems tagged in buildForm.
        final NetworkType service = (NetworkType)((ListItem)commandEvent.item).getTag();
        final Vector<BridgeFieldEntry> vector = new Vector<BridgeFieldEntry>();
        // XMPP asks for five fields with no defaults. GTALK asks for four, with port "5222" and
        // server "gmail.com" prefilled and port placed before server. Any other service gets only
        // username and password.
        if (service == NetworkType.XMPP) {
            vector.addElement(new BridgeFieldEntry(BridgeFieldType.STRING, UiStrings.encodedName("addServiceUsername"), true));
            vector.addElement(new BridgeFieldEntry(BridgeFieldType.PASSWORD, UiStrings.encodedName("addServicePassword"), true));
            vector.addElement(new BridgeFieldEntry(BridgeFieldType.STRING, UiStrings.encodedName("addServiceServer"), true));
            vector.addElement(new BridgeFieldEntry(BridgeFieldType.STRING, UiStrings.encodedName("addServicePort"), true));
            vector.addElement(new BridgeFieldEntry(BridgeFieldType.STRING, UiStrings.encodedName("addServiceResource"), true));
        }
        else if (service == NetworkType.GTALK) {
            vector.addElement(new BridgeFieldEntry(BridgeFieldType.STRING, UiStrings.encodedName("addServiceUsername"), true));
            vector.addElement(new BridgeFieldEntry(BridgeFieldType.PASSWORD, UiStrings.encodedName("addServicePassword"), true));
            vector.addElement(new BridgeFieldEntry(BridgeFieldType.STRING, UiStrings.encodedName("addServicePort"), true, "5222"));
            vector.addElement(new BridgeFieldEntry(BridgeFieldType.STRING, UiStrings.encodedName("addServiceServer"), true, "gmail.com"));
        }
        else {
            vector.addElement(new BridgeFieldEntry(BridgeFieldType.STRING, UiStrings.encodedName("addServiceUsername"), true));
            vector.addElement(new BridgeFieldEntry(BridgeFieldType.PASSWORD, UiStrings.encodedName("addServicePassword"), true));
        }
        final AppController appController = this.screen;
        // The fields are loaded into the preferences panel before it is shown, so it opens with
        // this service's fields.
        appController.getPreferences().populate(service, vector);
        appController.displayManager.showPanel(appController.getPreferences());
    }
    
    public final void onBridge(final Contact2 contact) {
    }
    
    public final void onFinished() {
    }
}
