package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The bridged service accounts of the session, with the contacts reached through each.
 */
public final class BridgeDirectory extends SessionPart {
    private static BridgeDirectory instance;

    private final Hashtable accounts = new Hashtable();
    private final Hashtable contacts = new Hashtable();
    private final Hashtable services = new Hashtable();
    private StatusIcons icons;

    public static synchronized BridgeDirectory getInstance() {
        if (instance == null) {
            instance = new BridgeDirectory();
        }
        return instance;
    }

    public final void setSession(StatusIcons icons) {
        this.icons = icons;
    }

    public final ServiceAccount getContact(long bridgeId) {
        return (ServiceAccount) accounts.get(new Long(bridgeId));
    }

    /** The service of a type id; its title is the id, as the servers name no services. */
    public final BridgeService getProtocol(long serviceId) {
        BridgeService service = (BridgeService) services.get(new Long(serviceId));
        if (service == null) {
            service = new BridgeService(serviceId, String.valueOf(serviceId));
            services.put(new Long(serviceId), service);
        }
        return service;
    }

    /** A new or changed account; a known one keeps its status and contacts. */
    public final void updateContact(ServiceAccount info) {
        ServiceAccount known = getContact(info.localId);
        if (known == null) {
            accounts.put(new Long(info.localId), info);
            return;
        }
        known.serviceId = info.serviceId;
        known.displayName = info.displayName;
        known.nickname = info.nickname;
        known.autoConnect = info.autoConnect;
    }

    /** The account went offline, for the reason given. */
    public final void setContactName(long bridgeId, String reason) {
        ServiceAccount account = getContact(bridgeId);
        if (account != null) {
            account.setStatus(0);
        }
    }

    /** The account is online. */
    public final void markRead(long bridgeId) {
        ServiceAccount account = getContact(bridgeId);
        if (account != null) {
            account.setStatus(1);
        }
    }

    /**
     * The fields, as NamedFlag (name, required), that registering an account of a service asks for;
     * the root start has no form for them, so they are not kept.
     */
    public final void notifyAccountUpdate(long transaction, Vector fields) {
    }

    /** Asks the server to bridge an account of the service type; it answers with the fields to fill. */
    public final long register(long serviceId) {
        return owner.registerBridge(serviceId);
    }

    /** A contact reached through one of the accounts. */
    public final void addGroup(ServiceContact contact) {
        if (contact.contactInfo == null) {
            return;
        }
        Long key = new Long(contact.contactInfo.localId);
        Vector list = (Vector) contacts.get(key);
        if (list == null) {
            list = new Vector();
            contacts.put(key, list);
        }
        if (!list.contains(contact)) {
            list.addElement(contact);
        }
    }

    /** The session ended: accounts and their contacts are forgotten. */
    public final void refresh() {
        accounts.clear();
        contacts.clear();
    }
}
