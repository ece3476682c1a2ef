package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps the user's bridges (accounts on other IM networks, reported by the server) with their
 * contacts, and the user's own account. It is the session manager's roster: created with the
 * client, it hands itself to the session manager.
 */
public final class BridgeRegistry extends Registrable implements BridgeLookup {
    private static BridgeRegistry instance;
    private final Hashtable bridges = new Hashtable();
    private final Hashtable contacts = new Hashtable();
    private final Hashtable listeners = new Hashtable();
    private final Hashtable transactions = new Hashtable();
    private final ConnectionContext account = new ConnectionContext();

    public static BridgeRegistry getInstance() {
        if (instance == null) {
            instance = new BridgeRegistry();
            SessionManager.getInstance().setContext(instance);
        }
        return instance;
    }

    private BridgeRegistry() {
    }

    /**
     * Registers with the protocol client for its bridge events.
     */
    public final void attach(PacketHandler client) {
        setTarget(client);
        ChatProtocolClient.addSessionListener(new SessionListenerEntry(this));
    }

    final void update() {
        bridges.clear();
        contacts.clear();
        transactions.clear();
    }

    public final Contact2 findBridge(long bridgeId) {
        return (Contact2) bridges.get(new Long(bridgeId));
    }

    /**
     * The user's own account.
     */
    public final ConnectionContext getEventSource() {
        return account;
    }

    /**
     * Bridges in Hashtable order.
     */
    public final Contact2[] getVisibleItems() {
        Contact2[] result = new Contact2[bridges.size()];
        Enumeration e = bridges.elements();
        for (int i = 0; i < result.length; i++) {
            result[i] = (Contact2) e.nextElement();
        }
        return result;
    }

    /** Forgets a bridge the user removed, with its contacts. */
    public final void removeItem(Contact2 bridge) {
        bridges.remove(new Long(bridge.lastSeenTime));
        contacts.remove(new Long(bridge.lastSeenTime));
    }

    /** Asks the server to bring a bridge on or off. */
    public final void updateItem(long bridgeId, boolean on) {
        if (on) {
            target.sendBridgeOn(bridgeId);
        } else {
            target.sendBridgeOff(bridgeId);
        }
    }

    /** Asks the server to set the user's status on a bridge. */
    public final void setItemStatus(long bridgeId, StatusCode status) {
        target.sendBridgeStatus(bridgeId, status);
    }

    /** Asks the server to add an account on the network given. */
    public final void addRecord(NetworkType network) {
        target.registerBridge(network.getId());
    }

    /** Sends the account's fields, each label with the value typed. */
    public final void storeAll(NetworkType network, Vector fields) {
        Hashtable values = new Hashtable();
        for (int i = 0; i < fields.size(); i++) {
            BridgeFieldEntry field = (BridgeFieldEntry) fields.elementAt(i);
            values.put(field.value, field.hint);
        }
        target.registerBridgeFields(values);
    }

    /** Drops the account being added. */
    public final void clearAll() {
        target.cancelBridgeRegister();
    }

    public final void addListener(BridgeListener listener) {
        listeners.put(listener, listener);
    }

    /**
     * Files a bridge contact under its bridge.
     */
    public final void update(BridgeContactData contact) {
        Long bridgeId = new Long(contact.getBridgeId());
        Vector list = (Vector) contacts.get(bridgeId);
        if (list == null) {
            contacts.put(bridgeId, list = new Vector());
        }
        if (!list.contains(contact)) {
            list.addElement(contact);
        }
    }

    /**
     * Drops the contacts of a bridge that went off.
     */
    public static void removeBridge(BridgeRegistry registry, long bridgeId) {
        registry.contacts.remove(new Long(bridgeId));
    }

    /**
     * Asks the server to bring an enabled bridge on.
     */
    public static void enableBridge(BridgeRegistry registry, long bridgeId) {
        registry.target.sendBridgeOn(bridgeId);
    }

    public static Hashtable bridgesOf(BridgeRegistry registry) {
        return registry.bridges;
    }

    public static Hashtable listenersOf(BridgeRegistry registry) {
        return registry.listeners;
    }

    public static Hashtable transactionsOf(BridgeRegistry registry) {
        return registry.transactions;
    }
}
