package unnamed;

import java.util.Vector;

/**
 * Lists the available services and opens a field form for the chosen one.
 */
public final class AddServiceScreen extends BaseScreen2 implements ServiceListener
{
    private GroupPermissions[] services;
    private boolean loaded;
    
    public AddServiceScreen(final AppController appController) {
        super(Strings.get("addServiceTitle"), appController, "/large/Palringo.png");
        this.services = AppSettings2.getMenuItems();
        this.loaded = false;
        this.loaded = false;
    }
    
    @Override
    public final void buildForm() {
        // Registers for service events each time the form is built.
        ServiceManager.getInstance().addListener(this);
        for (int i = 0; i < this.services.length; ++i) {
            final GroupPermissions groupPermissions;
            // Null entries in the menu list are skipped.
            if ((groupPermissions = this.services[i]) != null) {
                // The description key is "bridgeDesc" followed by the service's key.
                final IconSet set = new IconSet(IconResolver.iconFor(groupPermissions), Labels.serviceName(groupPermissions), Strings.get(new StringBuffer().append("bridgeDesc").append(Labels.serviceKey(groupPermissions)).toString()));
                super.contentRoot.addChild(set);
                set.setData(groupPermissions);
                set.setActionListener((ActionListener)this);
            }
        }
        // The explicit select command is added only when not on the special platform.
        if (!AppController.isSpecialPlatform()) {
            super.list.addCommand(styles.select);
        }
        super.list.setCommand(styles.back);
        this.setHeader(Strings.get("addServiceTitle"), Strings.get("addServiceDescription"));
    }
    
    @Override
    public final void handleCommand(final CommandEvent commandEvent) {
        // A null command or select means a service entry was activated. Other commands except back
        // are ignored.
        if (commandEvent.command != null && commandEvent.command != styles.select) {
            if (commandEvent.command == styles.back) {
                this.owner2.showListPanel();
            }
            return;
        }
        // The source must be one of the IconSets built above, which carry the service as data.
        final GroupPermissions service = (GroupPermissions)((IconSet)commandEvent.source).getData();
        final Vector<BridgeFieldEntry> vector = new Vector<BridgeFieldEntry>();
        // This service asks for five required fields with no defaults.
        if (service == GroupPermissions.g) {
            vector.addElement(new BridgeFieldEntry(BridgeFieldType.username, Strings.get("addServiceUsername"), true));
            vector.addElement(new BridgeFieldEntry(BridgeFieldType.password, Strings.get("addServicePassword"), true));
            vector.addElement(new BridgeFieldEntry(BridgeFieldType.server, Strings.get("addServiceServer"), true));
            vector.addElement(new BridgeFieldEntry(BridgeFieldType.port, Strings.get("addServicePort"), true));
            vector.addElement(new BridgeFieldEntry(BridgeFieldType.resource, Strings.get("addServiceResource"), true));
        }
        else if (service == GroupPermissions.h) {
            vector.addElement(new BridgeFieldEntry(BridgeFieldType.username, Strings.get("addServiceUsername"), true));
            vector.addElement(new BridgeFieldEntry(BridgeFieldType.password, Strings.get("addServicePassword"), true));
            vector.addElement(new BridgeFieldEntry(BridgeFieldType.port, Strings.get("addServicePort"), true, "5222"));
            vector.addElement(new BridgeFieldEntry(BridgeFieldType.server, Strings.get("addServiceServer"), true, "gmail.com"));
        }
        else {
            vector.addElement(new BridgeFieldEntry(BridgeFieldType.username, Strings.get("addServiceUsername"), true));
            vector.addElement(new BridgeFieldEntry(BridgeFieldType.password, Strings.get("addServicePassword"), true));
        }
        final AppController appController = this.owner2;
        // Fields are prepared before the screen is shown, so it opens with them.
        appController.getPreferences().prepare(service, vector);
        appController.displayManager.show(appController.getPreferences());
    }
    
    @Override
    public final void onItemAdded(final Contact2 contact2) {
    }
    
    @Override
    public final void onItemsCleared() {
    }
}
