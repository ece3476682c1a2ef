/*
 * Runs a chat client's side of a keyed-message protocol. Each request is a message from
 * packetFactory, named by removeAll with the command, filled with fields and queued on the
 * connection. Each server packet goes to a handler that updates the contact, group and bridge
 * managers and notifies the listener tables. The state field gates nearly every call: logon moves
 * to login in progress, handleLogonResult either reports an upgrade or sends AUTH, and
 * handleLogonSuccess moves to connected-and-synced and asks for stored messages. A reply ending a
 * history request then moves to connected, the state most senders require. Sent requests wait in
 * pendingPackets by MESG-ID until handleResponse removes them, while packetContext maps message
 * ids to the contact, group name, history request or chat entry that the response must act on.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Implementation of Protocol v1 messaging.
 */

public class ProtocolV1Session
{
    /**
     * Session states. CONNECTED_STATE is set only in handleResponse, when the reply to a history
     * request ends the sync, and most request senders return early in any other state.
     */
    private static final int DISCONNECTED_STATE = 1;
    private static final int LOGIN_IN_PROGRESS_STATE = 2;
    private static final int CONNECTED_AND_SYNCED_STATE = 3;
    private static final int CONNECTED_STATE = 5;

    /**
     * Listener tables; only their values are used, each cast in the notify methods:
     * bridgeListeners to BridgeDirectory, sessionListeners to ContactManager2, connectionListeners
     * to SessionHub, contactListeners to ContactManager3, groupManagers to ChatManager and
     * messageListeners to MessageHub. A value of another type makes that notify loop throw
     * ClassCastException.
     */
    public Hashtable bridgeListeners = new Hashtable();
    public Hashtable sessionListeners = new Hashtable();
    public Hashtable connectionListeners = new Hashtable();
    public Hashtable contactListeners = new Hashtable();
    public Hashtable groupManagers = new Hashtable();
    public Hashtable messageListeners = new Hashtable();

    /**
     * Per-message-id lookup tables filled by the senders (storeContact, storeString, storeScreen,
     * pendingItems) and read back in handleResponse through contactsById, stringById, screensById
     * and pendingItems, along with its listener and manager.
     */
    public ResourceRegistry packetContext;

    /**
     * Collaborators stay null until their setters run, so any sender or handler that uses one
     * throws NullPointerException before then.
     */
    protected ObjectRegistry contactManager;
    protected ChatManager groupManager;
    protected BridgeDirectory bridgeManager;
    protected ChatConnection connection;
    protected MessageFactory packetFactory;

    /**
     * Sent requests keyed by their MESG-ID as a Long; storePendingPacket writes under a lock on
     * this table, handleResponse removes one entry per response and resetPending clears it.
     */
    protected Hashtable pendingPackets = new Hashtable();

    protected String appType;
    protected String operatorName;
    protected String versionData;
    protected int onlineCount;
    /**
     * Holds the data of the event currently being sent by sendMessage; each call replaces it.
     */
    private byte[] outgoingData;
    protected String username;
    protected String password;
    /**
     * Online status chosen at logon; sendAuth sends it, handleLogonSuccess applies it to the
     * session details and onConnectionLost logs on again with it.
     */
    protected int onlineStatus;
    protected StatusIcons client;

    /**
     * Counts incoming packets: every handle method, sendPing and disconnect increment it first,
     * even when the state check then ignores the packet, and sendAuth sends the current count as
     * PS.
     */
    protected int packetSeq = 0;
    /**
     * Copied from ENCRYPTION-TYPE in the logon result and echoed back in AUTH; zero before any
     * logon result.
     */
    private int encryptionType = 0;

    /** The current connection state of the result handler. */
    protected int state = DISCONNECTED_STATE;

    /**
     * Creates a new protocol v1 response handler. 
     */
    public ProtocolV1Session()
    {
        // Credentials come from the cached "un" resource; any exception while reading either value
        // leaves both null, which setStatus and onConnectionLost then pass on to logon.
        try
        {
            username = ResourceCache.getCached("un").getString("un");
            password = ResourceCache.getCached("un").getString("pw");
        }
        catch (Exception e)
        {
            username = null;
            password = null;
        }

    }

    /**
     * Sends a CONTACT ADD RESP accepting the request; only works when fully connected. The contact
     * is stored under packetFactory.getMessageId(), the id handleResponse uses to look it up so
     * that a WHAT 8 code 0 reply can set its group to -1.
     */
    public final void acceptContactRequest(int contactId)
    {
        if (state != CONNECTED_STATE) { return; }
        ContactData contact = contactManager.find(contactId);
        ResourceRegistry context = packetContext;
        long messageId =  packetFactory.getMessageId();
        context.storeContact(contact, messageId);

        HttpMessage newPacket;
        HttpMessage initReq = newPacket = packetFactory.createMessage(true);
        newPacket.removeAll("CONTACT ADD RESP");

        initReq.putLong("SOURCE-ID", contactId);
        // ACCEPTED is the only field that separates this from declineContactRequest, which sends
        // the same command without it.
        initReq.putLong("ACCEPTED", 1);

        storePendingPacket(initReq);
        connection.enqueue(initReq);
    }

    public final void declineContactRequest(int contactId)
    {
        if (state != CONNECTED_STATE) { return; }
        ContactData contact = contactManager.find(contactId);
        ResourceRegistry context = packetContext;
        long messageId =  packetFactory.getMessageId();
        context.storeContact(contact, messageId);

        HttpMessage newPacket;
        HttpMessage initReq = newPacket = packetFactory.createMessage(true);
        newPacket.removeAll("CONTACT ADD RESP");

        initReq.putLong("SOURCE-ID", contactId);

        storePendingPacket(initReq);
        connection.enqueue(initReq);
    }

    /**
     * Sends CONTACT ADD to a numeric id; the body is a fixed prompt text in platform-default bytes
     * rather than the message argument.
     */
    public final void sendContactRequest(int contactId, String message)
    {
        if (state != CONNECTED_STATE) { return; }
        HttpMessage newPacket;
        HttpMessage initReq = newPacket = packetFactory.createMessage(true);
        newPacket.removeAll("CONTACT ADD");

        initReq.putLong("TARGET-ID", contactId);
        initReq.writeAllBytes(("This user wants to add you as a contact.").getBytes());

        storePendingPacket(initReq);
        connection.enqueue(initReq);
    }

    /**
     * Same as sendContactRequest, but the target is named by the NAME field instead of TARGET-ID.
     */
    public final void sendContactRequestByName(String contactName, String message)
    {
        if (state != CONNECTED_STATE) { return; }
        HttpMessage newPacket;
        HttpMessage initReq = newPacket = packetFactory.createMessage(true);
        newPacket.removeAll("CONTACT ADD");

        initReq.putString("NAME", contactName);
        initReq.writeAllBytes(("This user wants to add you as a contact.").getBytes());

        storePendingPacket(initReq);
        connection.enqueue(initReq);
    }

    /**
     * Builds a GROUP ADMIN request holding only GROUP-ID and TARGET-ID; each role method below
     * adds its own ACTION value and sends it.
     */
    private HttpMessage createGroupAdminPacket(int contactId, int groupId)
    {
        HttpMessage newPacket;
        HttpMessage req = newPacket = packetFactory.createMessage(true);
        newPacket.removeAll("GROUP ADMIN");

        req.putLong("GROUP-ID", groupId);
        req.putLong("TARGET-ID", contactId);
        return req;
    }

    /**
     * ACTION values per method: admin 1, member 4, owner 16, banned 2, kicked 8, clear 0.
     * handleGroupAction writes the same number back into a member's admin field when the server
     * reports the change.
     */
    public final void setGroupAdminRole(int contactId, int groupId)
    {
        if (state != CONNECTED_STATE) { return; }
        HttpMessage req;
        req = createGroupAdminPacket(contactId, groupId);
        req.putLong("ACTION", 1);

        storePendingPacket(req);
        connection.enqueue(req);
    }

    public final void setGroupMemberRole(int contactId, int groupId)
    {
        if (state != CONNECTED_STATE) { return; }
        HttpMessage req;
        req = createGroupAdminPacket(contactId, groupId);
        req.putLong("ACTION", 4);

        storePendingPacket(req);
        connection.enqueue(req);
    }

    public final void setGroupOwnerRole(int contactId, int groupId)
    {
        if (state != CONNECTED_STATE) { return; }
        HttpMessage req;
        req = createGroupAdminPacket(contactId, groupId);
        req.putLong("ACTION", 16);

        storePendingPacket(req);
        connection.enqueue(req);
    }

    public final void setGroupBanned(int contactId, int groupId)
    {
        if (state != CONNECTED_STATE) { return; }
        HttpMessage req;
        req = createGroupAdminPacket(contactId, groupId);
        req.putLong("ACTION", 2);

        storePendingPacket(req);
        connection.enqueue(req);
    }

    public final void setGroupKicked(int contactId, int groupId)
    {
        if (state != CONNECTED_STATE) { return; }
        HttpMessage req;
        req = createGroupAdminPacket(contactId, groupId);
        req.putLong("ACTION", 8);

        storePendingPacket(req);
        connection.enqueue(req);
    }

    public final void clearGroupRole(int contactId, int groupId)
    {
        if (state != CONNECTED_STATE) { return; }
        HttpMessage req;
        req = createGroupAdminPacket(contactId, groupId);
        req.putLong("ACTION", 0);

        storePendingPacket(req);
        connection.enqueue(req);
    }

    /**
     * Sends BRIDGE UPDATE with only the bridge id; updateBridgeOnlineStatus sends the same command
     * with a status added.
     */
    public final void updateBridge(long bridgeId)
    {
        if (state != CONNECTED_STATE) { return; }
        HttpMessage newPacket;
        HttpMessage bridgeInit = newPacket = packetFactory.createMessage(true);
        newPacket.removeAll("BRIDGE UPDATE");
        bridgeInit.putLong("BRIDGE-ID", bridgeId);
        storePendingPacket(bridgeInit);
        connection.enqueue(bridgeInit);
    }

    /**
     * Sends CONTACT UPDATE for the contact with REMOVE set to "1".
     */
    public final void updateContact(int contactId)
    {
        if (state != CONNECTED_STATE) { return; }
        HttpMessage newPacket;
        HttpMessage update = newPacket = packetFactory.createMessage(true);
        newPacket.removeAll("CONTACT UPDATE");
        update.putLong("CONTACT-ID", contactId);
        update.putString("REMOVE", "1");
        storePendingPacket(update);
        connection.enqueue(update);
    }

    /**
     * DESC is always the fixed text "Chat group"; a null password leaves the body empty.
     */
    public final void createGroup(String groupName, String password)
    {
        if (state != CONNECTED_STATE) { return; }
        HttpMessage newPacket;
        HttpMessage init = newPacket = packetFactory.createMessage(true);
        newPacket.removeAll("GROUP CREATE");
        init.putString("DESC", "Chat group");
        init.putString("NAME", groupName);
        // The password goes as the body, as a join's does (subscribeGroupWithMessage).
        if (password != null) {
            init.writeAllBytes(password.getBytes());
        }
        storePendingPacket(init);
        connection.enqueue(init);
    }

    /**
     * The group name is stored under the next message id. If the server answers with WHAT 1 code
     * 13, handleResponse reads it back and either opens the profile screen for that name or warns
     * that the user already belongs to the group.
     */
    public final void subscribeGroup(String groupNames)
    {
        if (state != CONNECTED_STATE) { return; }
        ResourceRegistry context = packetContext;
        long messageId =  packetFactory.getMessageId();
        context.storeString(groupNames, messageId);

        HttpMessage newPacket;
        HttpMessage subscribeGroup = newPacket = packetFactory.createMessage(true);
        newPacket.removeAll("GROUP SUBSCRIBE");
        subscribeGroup.putString("NAME", groupNames);
        storePendingPacket(subscribeGroup);
        connection.enqueue(subscribeGroup);
    }

    /**
     * Same as subscribeGroup, but the message text becomes the body; a null message throws
     * NullPointerException before anything is queued.
     */
    public final void subscribeGroupWithMessage(String groupNames, String message)
    {
        if (state != CONNECTED_STATE) { return; }
        ResourceRegistry context = packetContext;
        long messageId =  packetFactory.getMessageId();
        context.storeString(groupNames, messageId);

        HttpMessage newPacket;
        HttpMessage subscribeGroup = newPacket = packetFactory.createMessage(true);
        newPacket.removeAll("GROUP SUBSCRIBE");
        subscribeGroup.putString("NAME", groupNames);
        subscribeGroup.writeAllBytes(message.getBytes());
        storePendingPacket(subscribeGroup);
        connection.enqueue(subscribeGroup);
    }

    /**
     * Sends GROUP UNSUB with the group id.
     */
    public final void unsubscribeGroup(int groupId)
    {
        if (state != CONNECTED_STATE) { return; }
        HttpMessage newPacket;
        HttpMessage bridgeInit = newPacket = packetFactory.createMessage(true);
        newPacket.removeAll("GROUP UNSUB");
        bridgeInit.putLong("GROUP-ID", groupId);
        storePendingPacket(bridgeInit);
        connection.enqueue(bridgeInit);
    }

    /**
     * Returns -1 when not fully connected. Otherwise it returns the id from
     * packetFactory.getMessageId(), which is read before the packet is built.
     */
    public final long registerBridge(long bridgeType)
    {
        if (state != CONNECTED_STATE) { return -1L; }
        long transaction = packetFactory.getMessageId();
        HttpMessage newPacket;
        HttpMessage bridgeInit = newPacket = packetFactory.createMessage(true);
        newPacket.removeAll("BRIDGE REGISTER");
        bridgeInit.putLong("BRIDGE-TYPE", bridgeType);
        storePendingPacket(bridgeInit);
        connection.enqueue(bridgeInit);
        return transaction;
    }

    /**
     * Each entry with a non-empty value becomes a field named by its upper-cased key. For example,
     * {"user" = "bob", "pin" = ""} adds USER=bob only. Keys and values must be Strings, or the
     * casts throw.
     */
    public final void registerBridgeFields(Hashtable fields, long bridgeType)
    {
        if (state != CONNECTED_STATE) { return; }
        HttpMessage newPacket;
        HttpMessage req = newPacket = packetFactory.createMessage(true);
        newPacket.removeAll("BRIDGE REGISTER FIELDS");
        req.putLong("BRIDGE-TYPE", bridgeType);

        for (Enumeration fieldKeys = fields.keys(); fieldKeys.hasMoreElements();)
        {
            String key = (String) fieldKeys.nextElement();
            String value = (String) fields.get(key);
            if (value != null && value.length() > 0)
            {
                req.putString(key.toUpperCase(), value);
            }
        }
        storePendingPacket(req);
        connection.enqueue(req);
    }

    /**
     * COUNT is the negated length here, so length 20 is sent as COUNT -20, while
     * requestPrivateHistory sends +20. The time goes through toSeconds and formatFixed into
     * FROM-GROUP. The HistoryRequest is stored by message id so that a response with code 8 can
     * call its finish method.
     */
    public final void requestGroupHistory(int groupId, int length, final double time, HistoryRequest request)
    {
        if (state != CONNECTED_STATE) { return; }
        ResourceRegistry context = packetContext;
        long messageId =  packetFactory.getMessageId();
        context.storeScreen(request, messageId);


        HttpMessage newPacket;
        HttpMessage initHist = newPacket = packetFactory.createMessage(true);
        newPacket.removeAll("MESG HIST");
        initHist.putLong("COUNT", -length);
        initHist.putLong("SOURCE-ID", groupId);
        initHist.putString("FROM-GROUP", ClientUtil.formatFixed((ClientUtil.toSeconds(time))));

        storePendingPacket(initHist);
        connection.enqueue(initHist);
    }

    /**
     * Private counterpart of requestGroupHistory: positive COUNT, the contact as SOURCE-ID and the
     * formatted time in FROM-PRIVATE.
     */
    public final void requestPrivateHistory(int contactId, int length, final double time, HistoryRequest request)
    {
        if (state != CONNECTED_STATE) { return; }
        ResourceRegistry context = packetContext;
        long messageId =  packetFactory.getMessageId();
        context.storeScreen(request, messageId);

        HttpMessage newPacket;
        HttpMessage initHist = newPacket = packetFactory.createMessage(true);
        newPacket.removeAll("MESG HIST");
        initHist.putLong("COUNT", length);
        initHist.putLong("SOURCE-ID", contactId);
        initHist.putString("FROM-PRIVATE", ClientUtil.formatFixed((ClientUtil.toSeconds(time))));
        initHist.putLong("SOURCE-ID", contactId);

        storePendingPacket(initHist);
        connection.enqueue(initHist);
    }

    /**
     * Sends a message to the server, split into 512-byte chunks.
     * @param event The event to be sent.
     */
    public final void sendMessage(ChatEntry event)
    {
        // Does nothing unless fully connected; an event with empty data produces zero chunks,
        // sends nothing and leaves retryCount at 0.
        if (state != CONNECTED_STATE) { return; }
        int chunks;
        long transaction;
        final Playable owner = event.owner;

        outgoingData = event.data;
        // One id read before the loop ties the chunks together: later chunks carry it as
        // CORRELATION-ID, while the first carries TOTAL-LENGTH instead.
        transaction =  packetFactory.getMessageId();


        // Ceiling division: 1300 bytes gives 1300/512 = 2 with a remainder of 276, so there are 3
        // chunks.
        chunks = outgoingData.length / 512;
        if ((outgoingData.length % 512) > 0)
        {
            chunks++;
        }
        // retryCount starts at the chunk count, one per chunk packet queued.
        event.retryCount = chunks;

        for (int chunkCounter = 0; chunkCounter < chunks; chunkCounter++)
        {
            // Stops queuing further chunks once the event has been marked failed.
            if (event.failed) { break; }
            boolean last = (chunkCounter == (chunks - 1));
            // Each chunk has its own id; it is used as the pendingItems key so that a WHAT 11
            // response for that chunk retries or fails the event.
            long messageId =  packetFactory.getMessageId();

            HttpMessage newPacket;
            HttpMessage message = newPacket = packetFactory.createMessage(true);
            // The owner's score is the target id, formatted with formatTime into TARGET-ID on both
            // paths.
            double target = event.owner.getScore();

            // Ready or locked owners go out as BRIDGE MESG through their bridge account. A ready
            // owner is cast to ServiceContact and sent with TARGET-TYPE 0, and a locked one is
            // cast to GroupChat and sent with TARGET-TYPE 1, so the owner must have the matching
            // class.
            if (owner.isReady() || owner.isLocked())
            {
                newPacket.removeAll("BRIDGE MESG");
                ServiceAccount contact;
                if (owner.isReady())
                {
                    contact = ((ServiceContact) owner).contactInfo;
                    message.putString("TARGET-TYPE", "0");
                    message.putString("MESG-TARGET", "0");
                }
                else
                {
                    contact = ((GroupChat) owner).contact;
                    message.putString("TARGET-TYPE", "1");
                }
                message.putLong("BRIDGE-ID", contact.localId);
                message.putString("TARGET-ID", ClientUtil.formatTime(target));
            }
            else
            {
                // Any other owner gets a plain MESG with SESSION-START set.
                newPacket.removeAll("MESG");
                message.putString("SESSION-START", "T");
                message.putString("TARGET-ID", ClientUtil.formatTime(target));
            }

            message.putString("CONTENT-TYPE", event.mimeType);

            // Only the final chunk is flagged LAST, so the receiver knows when the message is
            // complete.
            if (last)
            {
                message.putString("LAST", "T");
            }

            // Only ids that are not negative are recorded for handleResponse.
            if (event != null && messageId >= 0)
            {
                packetContext.pendingItems.put(new Long(messageId), event);
            }

            if (chunkCounter > 0)
            {
                message.putLong("CORRELATION-ID", transaction);
            }
            else
            {
                message.putLong("TOTAL-LENGTH", outgoingData.length);
            }

            // Ready owners already carry MESG-TARGET "0"; every other owner gets "1" or "0" from
            // isSelectable.
            if (!owner.isReady())
            {
                message.putString("MESG-TARGET", owner.isSelectable() ? "1" : "0");
            }

            // For 1300 bytes, chunk 2 has offset 1024 and length min(1300, 1536) - 1024 = 276;
            // every earlier chunk gets the full 512.
            int offset = chunkCounter * 512;
            int length = Math.min(outgoingData.length, (offset + 512)) - offset;
            message.writeBytes(outgoingData, offset, length);
            storePendingPacket(message);
            connection.enqueue(message);
        }
    }

    /**
     * Sends BRIDGE UPDATE with the bridge id and the new ONLINE-STATUS; only when fully connected.
     */
    public final void updateBridgeOnlineStatus(long bridgeId, int statusValue)
    {
        if (state != CONNECTED_STATE) { return; }
        HttpMessage newPacket;
        HttpMessage update = newPacket = packetFactory.createMessage(true);
        newPacket.removeAll("BRIDGE UPDATE");
        update.putLong("BRIDGE-ID", bridgeId);
        update.putLong("ONLINE-STATUS", statusValue);
        storePendingPacket(update);
        connection.enqueue(update);
    }

    /**
     * Sends a BRIDGE ON request for the given bridge.
     * @param bridgeId
     */
    public final void bridgeOn(long bridgeId)
    {
        // Unlike most senders this has no state check, so it queues BRIDGE ON in any state as long
        // as packetFactory and connection are set.
        HttpMessage newPacket;
        HttpMessage update = newPacket = packetFactory.createMessage(true);
        newPacket.removeAll("BRIDGE ON");
        update.putLong("BRIDGE-ID", bridgeId);
        storePendingPacket(update);
        connection.enqueue(update);
    }

    /**
     * Sends a BRIDGE OFF request for the given bridge.
     * @param bridgeId
     */
    public final void bridgeOff(long bridgeId)
    {
        // No state check either; queues BRIDGE OFF in any state.
        HttpMessage newPacket;
        HttpMessage update = newPacket = packetFactory.createMessage(true);
        newPacket.removeAll("BRIDGE OFF");
        update.putLong("BRIDGE-ID", bridgeId);
        storePendingPacket(update);
        connection.enqueue(update);
    }

    public final void cancelBridgeRegister()
    {
            // Queues a bare BRIDGE REGISTER CANCEL with no fields, in any state.
            HttpMessage newPacket;
            HttpMessage disconnect = newPacket = packetFactory.createMessage(true);
            newPacket.removeAll("BRIDGE REGISTER CANCEL");
            storePendingPacket(disconnect);
            connection.enqueue(disconnect);
    }

    /**
     * Sets the status of the current contact.
     * @param value The online status value.
     */

    public final void setStatus(int value)
    {
        // When disconnected, values 1, 2, 3 and 5 start a logon with the stored credentials and
        // return. Any other value while disconnected does nothing, because the final block
        // requires a live state.
        if (state == DISCONNECTED_STATE)
        {
            if (value == 2 || 
                value == 5 || 
                value == 3 || 
                value == 1)
                
            {
                logon(this.username, this.password, value, null);
                return;
            }
        }
        else if (state == CONNECTED_STATE && value == 0)
        {
            logoff();
            return;
        }
        if (state != DISCONNECTED_STATE)
        {
            // Reached in any state but disconnected. For example, value 3 while connected sends
            // CONTACT DETAIL with ONLINE-STATUS 3.
            HttpMessage newPacket;
            HttpMessage update = newPacket = packetFactory.createMessage(true);
            newPacket.removeAll("CONTACT DETAIL");
            update.putLong("ONLINE-STATUS", value);
            storePendingPacket(update);
            connection.enqueue(update);
        }
    }

    public final void sendStatusUpdate(String title, int value, String nick)
    {
        // Empty or null nick and title are left out and a value of -1 omits the status. If all
        // three are omitted, an empty CONTACT DETAIL is still sent.
        if (state != CONNECTED_STATE) { return; }
        HttpMessage newPacket;
        HttpMessage update = newPacket = packetFactory.createMessage(true);
        newPacket.removeAll("CONTACT DETAIL");

        if (nick != null && nick.length() > 0)
        {
            update.putString("NICKNAME", nick);
        }
        if (title != null && title.length() > 0)
        {
            update.putString("STATUS", title);
        }
        if (value != -1)
        {
            update.putLong("ONLINE-STATUS", value);
        }

        storePendingPacket(update);
        connection.enqueue(update);
    }

    /**
     * Logs on with the given credentials.
     * @param user the username of the current user.
     * @param pass the password for the user.
     * @param onlineStatus the desired initial online status.
     * @param userId optional user id, sent as X-PAX-USER-ID when not null.
     */
    public void logon(String user, String pass, int onlineStatus, String userId)
    {
        // Only a disconnected session can log on; a second call during login or while connected
        // returns without effect.
        if (state != DISCONNECTED_STATE)
        {
            return;
        }

        // Session listeners receive status code 256 before the connection starts and 512 after the
        // state changes.
        notifyErrorCode(256);


        connection.start();


        // The state changes before LOGON is queued, so handleLogonResult, which acts only in this
        // state, will accept the reply.
        state = LOGIN_IN_PROGRESS_STATE;

        notifyErrorCode(512);
        
        // The credentials and status are kept for sendAuth and for the automatic logon in
        // onConnectionLost.
        this.username = user;
        this.password = pass;
        this.onlineStatus = onlineStatus;

        HttpMessage newPacket;
        HttpMessage logonPacket = newPacket = packetFactory.createMessage(true);
        // LOGON is queued without storePendingPacket, so it never enters pendingPackets. OPERATOR
        // defaults to "UNKNOWN" and VERSION-DATA is lower-cased or defaults to "generic".
        newPacket.removeAll("LOGON");
        logonPacket.putString("PROTOCOL-VERSION", "1.0");
        logonPacket.putString("APP-TYPE", appType);
        logonPacket.putString("OPERATOR", operatorName != null ? operatorName : "UNKNOWN");
        logonPacket.putString("VERSION-DATA", versionData != null ? versionData.toLowerCase() : "generic");
        logonPacket.putString("CLIENT-VERSION", ClientUtil.getCurrentVersion());
        if (userId != null)
        {
            logonPacket.putString("X-PAX-USER-ID", userId);
        }
        connection.enqueue(logonPacket);
    }

    /**
     * Logs off; does nothing when already disconnected.
     */
    public void logoff()
    {
        // Any exception from stopping the connection is swallowed, so the state always ends up
        // disconnected. Unlike disconnect, no connection listeners are told.
        if (state == DISCONNECTED_STATE)
        {
            return;
        }

         try
         {
             this.connection.stop();
         }
         catch (Exception e) {}


        state = DISCONNECTED_STATE;
    }

    /**
     * The sequence count rises even for packets that arrive outside login.
     */
    public void handleLogonResult( HttpMessage packet)
    {
        packetSeq++;
        if (state != LOGIN_IN_PROGRESS_STATE)
        {
            return;
        }

        // Kept in the field so sendAuth can echo it.
        encryptionType = packet.getInt("ENCRYPTION-TYPE");
        String clientVersion = packet.getString("CLIENT-VERSION");
        // A missing CLIENT-VERSION counts as no upgrade; otherwise ClientUtil.isVersionHigher
        // decides.
        boolean isUpgradable = (clientVersion == null ? false : ClientUtil.isVersionHigher(clientVersion));

        if (isUpgradable)
        {
            String versionData, description;
            boolean mandatory;


            versionData = packet.getString("VERSION-DATA");
            description = packet.getString("UPGRADE-DESC");
            mandatory = packet.hasKey("MANDATORY-UPGRADE");

            // When an upgrade is offered, each SessionHub receives the version, data, description
            // and the mandatory flag, which is true when the key exists. AUTH is not sent, so the
            // session stays in login until something else acts.
            for (Enumeration en = connectionListeners.elements(); en.hasMoreElements();)
            {
                ((SessionHub) en.nextElement()).dispatchEvent(
                    clientVersion, versionData, description, mandatory);
            }
        }
        else
        {
            sendAuth();
        }
    }

    /**
     * Has no state check; it sends the stored name and status, the current packetSeq as PS and the
     * password bytes as the body. Like LOGON, it is not recorded in pendingPackets.
     */
    public final void sendAuth()
    {
        HttpMessage authPacket; {
            HttpMessage newPacket;
            HttpMessage logonPacket = newPacket = packetFactory.createMessage(true);
            newPacket.removeAll("AUTH");
            logonPacket.putLong("ENCRYPTION-TYPE", encryptionType);
            logonPacket.putString("NAME", this.username);
            logonPacket.putLong("ONLINE-STATUS", this.onlineStatus);
            logonPacket.putLong("PS", packetSeq);
            logonPacket.writeAllBytes(this.password.getBytes());
            authPacket = logonPacket;
        }
        connection.enqueue(authPacket);
    }

    public void handleBridgeRegister(final HttpMessage packet)
    {
        packetSeq++;
        // Accepted in both connected states, not during login.
        if ((state != CONNECTED_STATE) && (state != CONNECTED_AND_SYNCED_STATE)) { return; }
        long localId = packet.getLong("BRIDGE-ID");
        long serviceId = packet.getLong("BRIDGE-TYPE");
        String displayName = packet.getString("USERNAME");
        String nickname = packet.getString("NICKNAME");
        // The account auto-connects unless the packet has a DISABLED key, whatever its value.
        boolean enabled = !packet.hasKey("DISABLED");

        ServiceAccount updateInfo = new ServiceAccount();
        updateInfo.localId = localId;
        updateInfo.serviceId = serviceId;
        updateInfo.displayName = displayName;
        updateInfo.nickname = nickname;
        updateInfo.autoConnect = enabled;
        notifyBridgeUpdated(updateInfo);
    }


    public final void handleBridgeChat(final HttpMessage packet)
    {
        packetSeq++;
        if (state != CONNECTED_STATE) { return; }

        // The chat is keyed by its id together with the bridge account. A missing one is created
        // as a GroupChat, given the client as view and added to every group manager through
        // addGroup.
        long parentBridge = packet.getLong("BRIDGE-ID");
        double chatCode = packet.getDouble("CHAT-ID");
        int oldContactId = packet.getInt("CONTACT-ID");

        ServiceAccount grandparent = bridgeManager.getContact(parentBridge);
        MemberKey groupKey = new MemberKey(chatCode, grandparent);
        ContactGroup2 contact = (GroupChat) groupManager.findGroup(groupKey);
        if (contact == null)
        {
            contact = new GroupChat(chatCode, grandparent);
            ((GroupChat) contact).view = this.client;
            addGroup(contact);
        }

        // Members are looked up by id within the bridge account; an unknown member leaves only the
        // chat created.
        ContactData fromMember = contactManager.find(oldContactId, grandparent);
        if (fromMember != null)
        {
            // Every known member is set unauthorized before the body is read.
            fromMember.setAuthorized(false);
            byte[] buffer = packet.openRecord().data;

            // Fold the body bytes into a big-endian value; zero means the member left the chat.
            long timestamp = 0;
            // For example, a one-byte body 0x01 gives 1L << 56, and eight bytes ending in 0x01
            // give 1.
            for (int i = 0; i < buffer.length; i++)
            {
                timestamp += (((long) buffer[i]) << (56 - (i << 3)));
            }

            if (timestamp == 0)
            {
                notifyGroupLeave(contact, fromMember);
                return;
            }
            // A member not yet marked in the chat has its group added as a member and is reported
            // to the contact listeners.
            if (!contact.isMarked(fromMember))
            {
                contact.addMember(fromMember.getGroup());

                notifyContactAdded(fromMember);
            }
        }

    }

    public final void bridgeChatEnd()
    {
        packetSeq++;
        // Always throws after counting the packet, so whoever dispatches this packet gets a
        // RuntimeException.
        throw new RuntimeException(
            "BRIDGE CHAT END probably not supported in Protocol v1, or we need to update our documentation.");
    }

    public void handleBridgeContact(final HttpMessage packet)
    {
        packetSeq++;
        // Handled in any state except disconnected, including during login.
        if (state == DISCONNECTED_STATE) { return; }
        // Without session details yet, ContactManager2 first receives status code 1024.
        if (!ContactManager2.getInstance().hasDetails())
        {
            int statusCode = 1024;
            ContactManager2.getInstance().setStatus(statusCode);
        }

        ContactData contact;
        int contactState, deviceType, onlineStatus;
        double contactId;
        long bridgeId;
        String nickname, foreignName, statusMessage;

        // A STATE of -1 is treated as 0.
        if ((contactState = packet.getInt("STATE")) == -1) { contactState = 0; }
        onlineStatus = packet.getInt("ONLINE-STATUS");

        contactId = packet.getDouble("CONTACT-ID");
        nickname = packet.getString("NICKNAME");
        statusMessage = packet.getString("STATUS");
        deviceType = packet.getInt("DEVICE-TYPE");
        foreignName = packet.getString("NAME");

        packet.getInt("CHAT-ID");

        bridgeId = packet.getLong("BRIDGE-ID");

        // Bridge contacts are always created fresh, marked authorized and passed to saveContact on
        // every contact listener.
        contact = new ServiceContact(
            contactId,
            foreignName, nickname,
            statusMessage,
            onlineStatus, deviceType,
            contactState,
            bridgeManager.getContact(bridgeId));
        ((ServiceContact) contact).view = this.client;
        contact.setAuthorized(true);
        notifyContactAdded(contact);
    }

    /**
     * Builds a requester from REQUEST-ID, ID and NICKNAME under the named bridge and hands it to
     * each contact listener's addPendingContact.
     */
    public final void handleBridgeContactRequest(final HttpMessage packet)
    {
        packetSeq++;
        if (state != CONNECTED_STATE) { return; }
        ServiceAccount bridge = bridgeManager.getContact(packet.getLong("BRIDGE-ID"));
        ServiceContact requester = new ServiceContact(packet.getDouble("REQUEST-ID"), packet.getString("ID"),
            packet.getString("NICKNAME"), bridge);
        requester.view = this.client;

        // The body, if any, is decoded with the platform charset; any exception leaves the text
        // empty.
        String message = "";
        if (packet.size() > 0)
        {
            try
            {
                message = new String(packet.openRecord().data);
            }
            catch (Exception e) {}
        }
        notifyContactMessage(requester, message);
    }

    public final void bridgeImEnd()
    {
        packetSeq++;
        // Always throws after counting the packet.
        throw new RuntimeException("BridgeIMEnd is not a supported packet.");
    }

    public final void handleBridgeIm(final HttpMessage packet)
    {
        packetSeq++;
        if ((state != CONNECTED_STATE) && (state != CONNECTED_AND_SYNCED_STATE)) { return; }

        // While synced, every incoming bridge message sends status code 1280 to the session
        // listeners.
        if (state == CONNECTED_AND_SYNCED_STATE)
        {
            notifyErrorCode(1280);
        }

        Playable group;
        boolean last, history;
        long global, parentBridge;
        double timestamp, sourceId, groupCode;

        parentBridge = packet.getLong("BRIDGE-ID");
        ServiceAccount grandparent = bridgeManager.getContact(parentBridge);

        last = history = false;
        // A flag is true only when its key exists, and its string is checked first so an absent
        // key leaves it false.
        if (packet.getString("LAST") != null) { last = packet.hasKey("LAST"); }
        if (packet.getString("HIST") != null) { history = packet.hasKey("HIST"); }

        global = packet.getLong("MESG-ID");
        timestamp = packet.getDouble("TIMESTAMP");
        sourceId = packet.getInt("SOURCE-ID");

        // A TARGET-ID other than -1 routes to a group chat under this bridge account; otherwise
        // the sender's own contact is the destination. If neither is found, the message is
        // dropped.
        groupCode = packet.getDouble("TARGET-ID");
        if (groupCode != -1)
        {
            group = groupManager.findGroup(new MemberKey(groupCode, grandparent));
        }
        else
        {
            group = contactManager.find((int) sourceId, grandparent);
        }

        if (group == null) { return; }

        ChatEntry message = ChatEntry.createReceived(
            global,
            contactManager.find((int) sourceId, grandparent),
            group,
            packet.openRecord().data,
            last,
            history,
            ClientUtil.toServerMillis(timestamp),
            packet.getString("CONTENT-TYPE"),
            packet.getLong("TOTAL-LENGTH"));

        // Messages arriving during the synced state are marked visible; those arriving after the
        // sync ends are not.
        message.visible = (state == CONNECTED_AND_SYNCED_STATE);

        long correlation;
        // A present CORRELATION-ID replaces the entry's timestamp.
        if ((correlation = packet.getLong("CORRELATION-ID")) != -1)
        {
            message.timestamp = correlation;
        }

        notifyMessage(message);
    }

    /**
     * Every bridge listener gets setContactName with the bridge id and the REASON text.
     */
    public final void handleBridgeClosed(final HttpMessage packet)
    {
        packetSeq++;
        if (state == DISCONNECTED_STATE) { return; }
        long bridgeId = packet.getLong("BRIDGE-ID");
        String message = packet.getString("REASON");
        for (Enumeration en = bridgeListeners.elements(); en.hasMoreElements();)
        {
            ((BridgeDirectory) (en.nextElement())).setContactName(bridgeId, message);
        }
    }

    /**
     * Every bridge listener gets markRead with the bridge id.
     */
    public final void handleBridgeDetach(final HttpMessage packet)
    {
        packetSeq++;
        if (state == DISCONNECTED_STATE) { return; }
        long globalBridgeId = packet.getLong("BRIDGE-ID");

        for (Enumeration en = bridgeListeners.elements(); en.hasMoreElements();)
        {
            ((BridgeDirectory) (en.nextElement())).markRead(globalBridgeId);
        }
    }

    public final void handleBridgeList(final HttpMessage packet)
    {
        packetSeq++;
        // Only when fully connected; a packet with no body notifies nobody.
        if (state != CONNECTED_STATE) { return; }
        long transactionId = packet.getLong("TRANS-ID");
        Vector serviceTypes = new Vector();

        if (packet.size() > 0)
        {
            // The body is a series of NUL-terminated UTF-8 names, each followed by a one-byte flag
            // where "1" means true. For example, "abc\0" '1' "xy\0" '0' yields [abc true, xy
            // false].
            byte[] buffer = packet.openRecord().data;
            String name = null;
            int offset = 0;
            for (int i = 0; i < buffer.length; i++)
            {
                // A NUL ends the name that starts at offset. Nonzero bytes not directly after a
                // name are skipped until the next NUL.
                if (buffer[i] == 0)
                {
                    try
                    {
                        name = new String(buffer, offset, i - offset, "UTF-8");
                    }
                    catch (UnsupportedEncodingException uee)
                    {
                        uee.printStackTrace();
                    }
                }
                else if (name != null)
                {
                    // This local holds the flag byte's value and hides the session state field
                    // inside the block.
                    boolean state = false;
                    try
                    {
                        state = "1".equals(new String(buffer, i, 1, "UTF-8"));
                    }
                    catch (UnsupportedEncodingException uee)
                    {
                        uee.printStackTrace();
                    }

                    serviceTypes.addElement(new NamedFlag(name, state));
                    // Resetting name and moving offset past the flag byte starts the next name.
                    name = null;
                    offset = i + 1;
                }
            }
            notifyBridgeMessages(transactionId, serviceTypes);
        }
    }

    /**
     * Handles a contact detail packet and notifies the contact listeners.
     * @param packet The packet to be handled.
     */
    public final void handleContactDetail(final HttpMessage packet)
    {
        packetSeq++;
        // Handled in any state but disconnected; while synced it first sends status code 1024.
        if (state == DISCONNECTED_STATE) { return; }
        if (state == CONNECTED_AND_SYNCED_STATE)
        {
            notifyErrorCode(1024);
        }

        int uin;
        try
        {
            // CONTACT-ID must parse as an int. A missing or non-numeric id prints a message and
            // drops the packet.
            String uinString = packet.getString("CONTACT-ID");
            uin = Integer.parseInt(uinString);
        }
        catch (Exception e)
        {
            System.out.println("Failed to parse " + packet.getString("CONTACT-ID") + " as an integer.");
            return;
        }

        int status;
        try
        {
            // Any exception reading the status becomes status 0.
            status = packet.getInt("ONLINE-STATUS");
        }
        catch (Exception e)
        {
            status = 0;
        }

        String nim = packet.getString("STATUS");
        String name = packet.getString("NICKNAME");
        String contactString = packet.getString("CONTACT");

        ContactData detail = new ContactData();
        detail.uin = uin;
        detail.setStatusMessage(nim);
        detail.setName(name);

        // CONTACT "T" in any case or "1" marks the contact authorized, and any other value marks
        // it unauthorized. An absent key leaves the new object's default.
        if (contactString != null)
        {
            detail.setAuthorized("T".equalsIgnoreCase(contactString) || "1".equals(contactString));
        }
        detail.setStatus(status);
        detail.view = this.client;

        notifyContactAdded(detail);
    }

    public void handleContactMessage( HttpMessage packet)
    {
        packetSeq++;
        if (state == DISCONNECTED_STATE) { return; }
        // An unknown sender gets a temporary ContactData built from SOURCE-ID and NAME; it is not
        // added to contactManager.
        int uin = packet.getInt("SOURCE-ID");
        ContactData contact = contactManager.find(uin);
        if (contact == null)
        {
            contact = new ContactData(packet.getDouble("SOURCE-ID"), packet.getString("NAME"));
            contact.view = this.client;
        }

        String message = "";
        // The body text, decoded with the platform charset, defaults to empty when there is no
        // record.
        if (packet.size() > 0) { message = new String(packet.openRecord().data); }
        notifyContactMessage(contact, message);
    }

    /**
     * The state becomes disconnected before the connection stops, and stop errors are ignored.
     * Each SessionHub is then stopped, which logoff does not do.
     */
    public final void disconnect()
    {
        packetSeq++;
        if (state == DISCONNECTED_STATE) { return; }
        state = DISCONNECTED_STATE;
        try
        {
            connection.stop();
        }
        catch (Exception i)
        {
        }
        for (Enumeration en = connectionListeners.elements(); en.hasMoreElements();)
        {
            ((SessionHub) (en.nextElement())).stop();
        }
    }

    public final void handleGroupAction(final HttpMessage packet)
    {
        packetSeq++;
        // Only when fully connected. Each group manager is searched in turn, so the steps below
        // run once per entry in groupManagers.
        if (state != CONNECTED_STATE) { return; }

        double groupId = packet.getDouble("GROUP-ID");
        double targetId = packet.getDouble("TARGET-ID");
        double sourceId = packet.getDouble("SOURCE-ID");
        int action = packet.getInt("ACTION");

        for (Enumeration en = groupManagers.elements(); en.hasMoreElements();)
        {
            ChatManager manager = (ChatManager) en.nextElement();
            MemberKey memberKey = new MemberKey(groupId);

            MemberEntry m;
            ContactGroup2 group;
            // When the group and the target member exist, the member's admin field takes the new
            // ACTION value and the old one is kept for comparison.
            if ((group = manager.findGroup(memberKey)) != null)
            {
                if ((m = group.findMember((int) targetId)) != null)
                {
                    int oldAdmin = m.admin;
                    m.admin = action;

                    // When the changed member is ourselves and the new action is 4 or 16, update the group.
                    MemberEntry group_m;
                    if (action == 4 || action == 16)
                    {
                        group_m = m;

                        // ContactManager2's score is compared with the changed member's group id
                        // to decide whether ChatManager detaches this group.
                        if ((ContactManager2.getInstance().getScore()) == group_m.group.id)
                        {
                            ChatManager.getInstance().detachGroup(group);
                        }
                    }

                    // A friend's listeners are told only when the role really changed.
                    if (oldAdmin != action)
                    {
                        Playable checkFriend = null;
                        if ((checkFriend = ContactManager3.getInstance().findContact(targetId)) != null)
                        {
                            checkFriend.notifyListeners();
                        }
                    }
                }
            }

            // The admin event is built and delivered even when the group or member was not found
            // here, so two group managers deliver it twice.
            ChatEntry event = MessageHub.getInstance().createAdminEvent(targetId, sourceId, action, groupId);
            MessageHub.getInstance().receiveMessage(event);
        }
    }

    /**
     * Process a group list entry.
     * @param packet The packet to process.
     */
    public final void handleGroupList(final HttpMessage packet)
    {
        packetSeq++;
        // Handled in any state but disconnected; a group not already known is created with the
        // client as view.
        if (state == DISCONNECTED_STATE) { return; }
        ContactGroup2 group;
        double groupId = packet.getDouble("GROUP-ID");
        if ((group = groupManager.findGroup(groupId)) == null)
        {
            group = new ContactGroup2(packet.getDouble("GROUP-ID"), packet.getString("NAME"));
            group.view = this.client;
        }

        String adminList = packet.getString("ADMIN");
        // pairs is only a marker here: length 0 skips parsing and length 1 means ADMIN has text.
        // It is replaced by the parsed values below.
        Integer[] pairs =
            (adminList == null || adminList.length() <= 0) ?
            new Integer[0] :
            new Integer[1];
        if (pairs.length > 0)
        {
            Vector intervalStrings = new Vector();
            int begin = 0, end = 0, leftLimit = 0;

            // Entries look like "a|b,c|d"; each yields two numbers.
            while ((begin + 1) < adminList.length())
            {
                int start = begin;
                end = adminList.indexOf(",", start + 1);

                if (end < 0)
                {
                    end = adminList.length();
                }

                leftLimit = adminList.indexOf("|", leftLimit + 1);

                // The first entry starts at index 0; later ones skip the comma that begin points
                // to.
                intervalStrings.addElement(adminList.substring(start == 0 ? start : start + 1, leftLimit).trim());
                intervalStrings.addElement(adminList.substring(leftLimit + 1, end).trim());

                begin = end;
            }


            pairs = new Integer[intervalStrings.size()];
            for (int i = 0; i < pairs.length; i++)
            {
                // A value that is not a number makes Integer.parseInt throw out of the handler
                // before any member is processed.
                pairs[i] = new Integer(Integer.parseInt((String) intervalStrings.elementAt(i)));
            }
        }

        if (pairs.length % 2 == 0)
        {
            for (int i = 0; i < pairs.length; i += 2)
            {
                // Values are used two at a time: [3,5,7,9] calls setCount(3,5) and then
                // setCount(7,9).
                group.setCount(pairs[i].intValue(), pairs[i + 1].intValue());
            }
        }


        if (packet.size() > 0)
        {
            byte[] buffer = packet.openRecord().data;
            // The body holds 8-byte big-endian ids; trailing bytes short of 8 are ignored, so a
            // 20-byte body gives 2 members.
            int readerCount = buffer.length / 8;
            ByteArrayInputStream byteInput =
                new ByteArrayInputStream(buffer);
            DataInputStream dataInput =
                new DataInputStream(byteInput);
            for (int memberIndex = 0; memberIndex < readerCount; memberIndex++)
            {
                try
                {
                    // Each long is cast to int as the member's id, and every id becomes a member
                    // key. Only ids found in contactManager are also marked.
                    int uin = (int) dataInput.readLong();
                    group.addMember(new MemberKey(uin));
                    ContactData detail = contactManager.find(uin);
                    if (detail == null)
                    {
                        continue;
                    }
                    group.markMember(detail);
                }
                catch (IOException e)
                {
                    /* can't happen */
                }
            }

                // The group is added to the managers only when the packet has a body, so a group
                // with no member records is not registered here.
                addGroup(group);
        }
    }

    public void handleGroupMember( HttpMessage packet)
    {
        packetSeq++;
        // Only when fully connected and for a group already known.
        if (state != CONNECTED_STATE) { return; }

        ContactGroup2 group;
        ContactData contact;
        int groupId = packet.getInt("GROUP-ID");
        int uin = packet.getInt("CONTACT-ID");
        int type = packet.getInt("TYPE");
        if ((group = groupManager.findGroup(groupId)) != null)
        {
            contact = contactManager.find(uin);
            // TYPE 0 is a join: the member key is always added, but listeners hear of it only for
            // a known contact. TYPE 1 is a leave and notifies only for a known contact; other
            // types are ignored.
            if (type == 0)
            {
                group.addMember(new MemberKey(uin));
                if (contact != null) 
                {
                    notifyGroupJoin(group, contact);
                }
            }
            else if (type == 1 && contact != null)
            {
                notifyGroupLeave(group, contact);
            }
        }
    }

    /**
     * Processes a logon failed packet.
     * @param packet The packet to be processed.
     */
    public final void handleLogonFailed(final HttpMessage packet)
    {
        packetSeq++;
        // Acts only during login; each SessionHub receives the REASON text before the connection
        // stops.
        if (state != LOGIN_IN_PROGRESS_STATE) { return; }
        String message = packet.getString("REASON");

        for (Enumeration en = connectionListeners.elements(); en.hasMoreElements();)
        {
            ((SessionHub) (en.nextElement())).notifyListeners(message);
        }

        try
        {
            connection.stop();
        }
        catch (Exception io)
        {
            System.out.println("Failed to close connection on failed log in:");
            io.printStackTrace();
        }
        // The state is set after the stop attempt, so a failure to close is logged but still
        // leaves the session disconnected.
        state = DISCONNECTED_STATE;
    }

    /**
     * Processes a logon success packet.
     */
    public final void handleLogonSuccess(final HttpMessage packet)
    {
        packetSeq++;
        // Acts only during login; any other state ignores the packet.
        if (state != LOGIN_IN_PROGRESS_STATE) { return; }
        int subId;
        double time, lastOffline;
        String nickname, statusMessage;
        long subIdLong;


        time = packet.getDouble("TIMESTAMP");
        nickname = packet.getString("NICKNAME");
        subIdLong = packet.getLong("SUB-ID");
        subId = (int) subIdLong;
        statusMessage = packet.getString("STATUS");
        lastOffline = packet.getDouble("LAST-ONLINE");


        // TIMESTAMP is in seconds; the clock is synced in milliseconds.
        ClientUtil.syncClock(time * 1000);

        // The existing session details object is reused when present, and a new one is created
        // otherwise.
        ContactData $session = ContactManager2.getInstance().getDetails();
        if ($session == null)
        {
            $session = new ContactData();
            $session.view = this.client;
        }

        $session.setName(nickname);
        // SUB-ID is narrowed to int before becoming the session's id, so only its low 32 bits
        // remain.
        double idMask = subId;
        $session.uin = idMask;
        // The member key follows the id, which another account signed in before may have set.
        $session.key = new MemberKey(idMask);

        $session.setStatusMessage(statusMessage);
        // The status applied is the one chosen at logon, not one from the packet.
        $session.setStatus(onlineStatus);


        ContactManager2.getInstance().setDetails($session);

        /* Notify all connection listeners. */

        notifyContactOnline(onlineStatus);

        // The synced state lasts until handleResponse sees the reply that ends a history request.
        // In the meantime, incoming messages are marked visible and most senders stay blocked.
        state = CONNECTED_AND_SYNCED_STATE;

        HttpMessage newPacket;
        HttpMessage request = newPacket = packetFactory.createMessage(true);
        newPacket.removeAll("MESG STORED");
        // The stored-message request asks for 10 messages, excludes the user's own, and sends
        // LAST-ONLINE as FROM-PRIVATE unchanged when it is not -1, without the toSeconds step used
        // by the history requests.
        request.putLong("COUNT", 10);
        if (lastOffline != -1)
        {
            request.putString("FROM-PRIVATE", ClientUtil.formatFixed((lastOffline)));
        }
        request.putLong("INCLUDE-SELF", 0);
        this.storePendingPacket(request);
        this.connection.enqueue(request);
    }

    /**
     * Handles a "message received" packet.
     * @param packet The packet to be processed.
     */
    public final void handleMesgReceived(final HttpMessage packet)
    {
        packetSeq++;
        // Accepted in both connected states.
        if ((state != CONNECTED_STATE) && (state != CONNECTED_AND_SYNCED_STATE)) { return; }

        // Without session details yet, ContactManager2 first receives status code 1280.
        if (!ContactManager2.getInstance().hasDetails())
        {
            int statusCode = 1280;
            ContactManager2.getInstance().setStatus(statusCode);
        }

        boolean last, old;
        double time;
        long correlation, global;

        last = false;
        old = false;
        // Unlike handleBridgeIm, the flags here are true only when the value is exactly "T".
        if ((packet.getString("LAST")) != null)
        {
            last = packet.getString("LAST").equals("T");
        }
        if ((packet.getString("HIST")) != null)
        {
            old = packet.getString("HIST").equals("T");
        }
        time = packet.getDouble("TIMESTAMP");
        global = packet.getLong("MESG-ID");
        int per = packet.getInt("SOURCE-ID");

        Playable destination;
        double groupTarget;
        // A TARGET-ID other than -1 is looked up as a group by its id; otherwise the sender's
        // contact is the destination. If neither exists, the message is dropped.
        if ((groupTarget = packet.getDouble("TARGET-ID")) != -1)
        {
            destination = groupManager.findGroup(groupTarget);
        }
        else
        {
            destination = contactManager.find(per);
        }

        if (destination == null) { return; }


        ChatEntry message;
        message = ChatEntry.createReceived(
            global,
            contactManager.find(per),
            destination,
            packet.openRecord().data,
            last,
            old,
            ClientUtil.toServerMillis(time),
            packet.getString("CONTENT-TYPE"),
            packet.getLong("TOTAL-LENGTH"));

        // As in handleBridgeIm, messages are visible only while synced, and a CORRELATION-ID
        // replaces the timestamp.
        message.visible = (state == CONNECTED_AND_SYNCED_STATE);

        correlation = packet.getLong("CORRELATION-ID");
        if (correlation != -1) { message.timestamp = correlation; }
        notifyMessage(message);
    }

    /**
     * Asks the connection to ping the server with the current time.
     */
    public final void sendPing()
    {
        packetSeq++;
        // No packet is built here; when fully connected, the current time is handed to the
        // connection's setLastPing.
        if (state != CONNECTED_STATE) { return; }
        long time = System.currentTimeMillis();
        connection.setLastPing(time);
    }

    public void unsupportedRegister()
    {
        packetSeq++;
        // Always throws after counting the packet.
        throw new RuntimeException("The REG packet should never be received when " +
        "running Protocol v1. Please make sure you are declaring PROTOCOL-VERSION: 1.0 " +
        "in the LOGON packet and that the server is sending sane responses.");
    }

    /**
     * Handles a response packet.
     * @param packet The packet to be handled.
     */
    public final void handleResponse(final HttpMessage packet)
    {
        packetSeq++;
        if (state == DISCONNECTED_STATE) { return; }

        // The MESG-ID is read twice: as an int for the packetContext lookups and as a long for the
        // pendingPackets key.
        int globalCode, type, megId;
        long messageId;

        globalCode = packet.getInt("WHAT");
        megId = (int) packet.getLong("MESG-ID");
        messageId = packet.getLong("MESG-ID");
        // The pending request is removed before TYPE is checked, so every response clears its
        // entry whatever it reports.
        pendingPackets.remove(new Long(messageId));

        if ((type = packet.getInt("TYPE")) == 0)
        {
            try
            {
                DataInputStream input;
                // The first 8 bytes of the body are the result code. A shorter body throws an
                // IOException from readLong, which is printed before the method returns.
                byte[] buffer = packet.openRecord().data;
                input = new DataInputStream(new ByteArrayInputStream(buffer));
                int code = (int) input.readLong();

                ResourceRegistry context = packetContext;

                /* History request response: code 6 means no history is
                 * available; codes 0 and 6 both end the history sync.
                 */
                if (globalCode == 12 && (code == 0 || code == 6))
                {
                    if (code == 6)
                    {
                        groupManager.ui.showAlert("No history", "History is not available from the server");
                    }
                    ProtocolV1Session psession = context.listener;

                    // The state changed is that of the session in packetContext.listener, and only
                    // if it is still synced. It then receives status code 1 through its session
                    // listeners.
                    if (psession.state == CONNECTED_AND_SYNCED_STATE)
                    {
                        psession.state = CONNECTED_STATE;
                        psession.notifyErrorCode(1);
                    }

                    return;
                }
                else if (code == 8)
                {
                    HistoryRequest object = (HistoryRequest) context.screensById.get(new Long(megId));
                    if (object != null)
                    {
                        object.finish();
                        context.screensById.remove(new Long(megId));
                    }
                    return;
                }
                else if (globalCode == 1 &&
                    code == 0)
                {
                    context.manager.ui.showContacts();
                    return;

                }
                else if (globalCode == 1 &&
                    code == 13)
                {

                    // A missing or empty stored name ends the branch without any alert.
                    String groupName = (String) context.stringById.get(new Long(megId));
                    if (groupName != null && groupName.length() > 0)
                    {
                        ChatManager manager = context.manager;
                        if (!manager.hasGroup(groupName))
                        {
                            ClientController ui = manager.ui;
                            ui.getProfileScreen().setGroupName(groupName);
                            ui.getProfileScreen().refresh();
                            ui.show(ui.getProfileScreen());
                        }
                        else
                        {
                            groupManager.ui.showAlert("Group join failed", "You are already a member of the group " + groupName + ".");
                        }
                        return;
                    }
                    return;

                }
                else if (globalCode == 11 &&
                    (code == 0 ||
                    code == 4))
                {
                    ChatEntry event;
                    if ((event = (ChatEntry) context.pendingItems.get(new Long(megId))) != null)
                    {
                        event.retry();
                        context.pendingItems.remove(new Long(megId));
                    }
                    return;
                }
                else if (globalCode == 11)
                {
                    ChatEntry event;
                    if ((event = (ChatEntry) context.pendingItems.get(new Long(megId))) != null)
                    {
                        event.fail();
                        context.pendingItems.remove(new Long(megId));
                    }
                    return;
                }
                else if (globalCode == 16 &&
                    code == 0)
                {
                    // WHAT 16 with code 0 prints the registration; any other code shows its error
                    // text and logs off the session in packetContext.listener.
                    ClientNotifier.printRegistration();
                    return;
                }
                else if (globalCode == 16)
                {
                    String errorMessage = ClientUtil.errorText(code);
                    groupManager.ui.showAlert("Error", errorMessage);
                    context.listener.logoff();
                    return;
                }
                else if (globalCode == 8 &&
                    code == 0)
                {
                    // WHAT 8 with code 0 sets the group of the contact stored by
                    // acceptContactRequest or declineContactRequest to -1.
                    ContactData contact;
                    if ((contact = (ContactData) context.contactsById.get(new Long(megId))) != null)
                    {
                        contact.setGroup(-1);
                    }
                    return;
                }
                else if (code == 0 ||
                    code == 4)
                {
                    // Codes 0 and 4 that match no branch above are treated as success and ignored;
                    // every remaining code shows its errorText in an alert.
                    return;
                }
                String errorMessage = ClientUtil.errorText(code);
                groupManager.ui.showAlert("Error", errorMessage);
                return;
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return;
            }
        }
        else if (type == 1)
        {
            // TYPE 1 carries a readable error text as its body, shown as is; any other TYPE is
            // only printed.
            String errorMessage = new String(packet.openRecord().data);
            groupManager.ui.showAlert("Error", errorMessage);
        }
        else
        {
            System.out.println("Wrong type in response: " + type);
        }
    }

    public final void unsupportedSessionEnd()
    {
        packetSeq++;
        // Always throws after counting the packet.
        throw new RuntimeException("ON SESSION END not supported.");
    }

    public void unsupportedSubProfile(final HttpMessage packet)
    {
        packetSeq++;
        // Always throws after counting the packet.
        throw new RuntimeException("The SUB PROFILE packet should never be received when " +
        "running Protocol v1. Please make sure you are declaring PROTOCOL-VERSION: 1.0 " +
        "in the LOGON packet and that the server is sending sane responses.");
    }

    /**
     * The connection is back: logs on again on it with the stored credentials.
     */
    public void onConnectionLost()
    {
        // A disconnected session ignores the call. Otherwise the state is forced to disconnected
        // so that logon's guard passes, and the session logs on again with the stored name,
        // password and status and without a user id.
        System.out.println("JSwitchV1 caught connection lost");
        if (state == DISCONNECTED_STATE) { return; }

        state = DISCONNECTED_STATE;

        logon(username, password, onlineStatus, null);
    }

    public final void resetPending()
    {
        // Drops every recorded request without answering it, then sends status code 15 to the
        // session listeners.
        pendingPackets.clear();
        notifyErrorCode(15);
    }

    public final void onConnectionTimeout()
    {
        // Ignored when already disconnected; stop errors are swallowed, and the state changes only
        // after the alert has been shown.
        if (state == DISCONNECTED_STATE) { return; }
        try
        {
            connection.stop();
        }
        catch (Exception e) {}
        groupManager.ui.showAlert("Connection lost",
            "The Chatwave Server seems to have stopped responding. Please try to reconnect.");
        state = DISCONNECTED_STATE;
    }

    /**
     * Forwards the text to setDisplayName on each session listener.
     */
    protected final void notifyStatusMessage(String statusMessage)
    {
        for (Enumeration en = sessionListeners.elements(); en.hasMoreElements();)
        {
            ((ContactManager2) en.nextElement()).setDisplayName(statusMessage);
        }
    }

    /**
     * Forwards the text to setAlias on each session listener.
     */
    protected final void notifyStatusCleared(String newStatus)
    {
        for (Enumeration en = sessionListeners.elements(); en.hasMoreElements();)
        {
            ((ContactManager2) en.nextElement()).setAlias(newStatus);
        }
    }

    protected final void notifyOnlineCount(double count)
    {
        // The count is stored truncated to int, while listeners receive the double unchanged
        // through setScore.
        onlineCount = (int) count;
        for (Enumeration en = sessionListeners.elements(); en.hasMoreElements();)
        {
            ((ContactManager2) en.nextElement()).setScore(count);
        }
    }

    /**
     * Passes a numeric status code to every session listener. Codes sent here are 256 and 512 at
     * logon, 1024 and 1280 from the handlers, 1 when a history sync ends and 15 on resetPending.
     */
    protected final void notifyErrorCode(int errorCode)
    {
        for (Enumeration en = sessionListeners.elements(); en.hasMoreElements();)
        {
            ((ContactManager2) en.nextElement()).setStatusCode(errorCode);
        }
    }

    /* Notify listeners of updated contact information. */
    protected final void notifyBridgeUpdated(ServiceAccount info)
    {
        // Passes the account to updateContact on each bridge listener.
        for (Enumeration en = bridgeListeners.elements(); en.hasMoreElements();)
        {
            ((BridgeDirectory) (en.nextElement())).updateContact(info);
        }
    }

    /**
     * Passes the list of service entries with their flags to each bridge listener, along with the
     * transaction id from the packet.
     */
    private void notifyBridgeMessages(long transaction, Vector messages)
    {
        for (Enumeration en = bridgeListeners.elements(); en.hasMoreElements();)
        {
            ((BridgeDirectory) (en.nextElement())).notifyAccountUpdate(transaction, messages);
        }
    }

    /**
     * Adds the group to every group manager, merging its members into an
     * already known group with the same key.
     */
    protected final void addGroup(ContactGroup2 group)
    {
        for (Enumeration en = groupManagers.elements(); en.hasMoreElements();)
        {
            ChatManager chatManager = (ChatManager) en.nextElement();

            // A null group is skipped for every manager.
            if (group != null)
            {
                try
                {
                    // Groups are keyed by getGroup(). For a key already present, only the member
                    // keys are copied into the stored group, and the new object is dropped.
                    if (chatManager.getGroups().containsKey(group.getGroup()))
                    {
                        ContactGroup2 groupTarget = (ContactGroup2) (chatManager.getGroups().get(group.getGroup()));
                        for (Enumeration en2 = group.members.keys(); en2.hasMoreElements();)
                        {
                            groupTarget.addMember(((MemberKey) en2.nextElement()));
                        }
                    }
                    else
                    {
                        // A new group is stored and each key of the manager's listener table gets
                        // onItemAdded; merged groups raise no such event.
                        chatManager.getGroups().put(group.getGroup(), group);
                        for (Enumeration en2 = chatManager.getListeners().keys(); en2.hasMoreElements();)
                        {
                            ((ContactListListener) en2.nextElement()).onItemAdded(group);
                        }
                    }
                }
                catch (OutOfMemoryError e)
                {
                    // Running out of memory while adding triggers a collection and skips this
                    // manager; the group is not retried.
                    WeakRegistry.collectGarbage();
                }
            }
        }
    }

    protected final void notifyGroupJoin(ContactGroup2 group, ContactData contact)
    {
        // The enumerated element is discarded, so the ContactManager3 singleton is called once per
        // group manager entry: two managers mean two addContactToGroup calls.
        for (Enumeration en = this.groupManagers.elements(); en.hasMoreElements();)
        {
            en.nextElement();
            ContactManager3.getInstance().addContactToGroup(contact, group);
        }
    }

    protected final void notifyGroupLeave(ContactGroup2 group, ContactData contact)
    {
        // Also once per group manager entry, removing the contact from the group through the
        // ContactManager3 singleton.
        for (Enumeration en = this.groupManagers.elements(); en.hasMoreElements();)
        {
            en.nextElement();
            ContactManager3.getInstance().removeContactFromGroup(contact, group);
        }
    }

    /**
     * Each SessionHub receives ping with the status; handleLogonSuccess uses this to announce the
     * logon.
     */
    protected final void notifyContactOnline(int onlineStatus)
    {
        for (Enumeration en = connectionListeners.elements(); en.hasMoreElements();)
        {
            ((SessionHub) (en.nextElement())).ping(onlineStatus);
        }
    }

    /**
     * Each contact listener receives saveContact with the contact.
     */
    protected final void notifyContactAdded(final ContactData info)
    {
        for (Enumeration en = contactListeners.elements(); en.hasMoreElements();)
        {
            ((ContactManager3) (en.nextElement())).saveContact(info);
        }
    }

    /**
     * Each contact listener receives addPendingContact with the contact.
     */
    private void notifyContactMessage(final ContactData info, final String message)
    {
        for (Enumeration en = contactListeners.elements(); en.hasMoreElements();)
        {
            ((ContactManager3) (en.nextElement())).addPendingContact(info);
        }
    }

    /**
     * Each message listener receives the entry through receiveMessage.
     */
    private void notifyMessage(final ChatEntry event)
    {
          for (Enumeration en = messageListeners.elements(); en.hasMoreElements();)
          {
              ((MessageHub) (en.nextElement())).receiveMessage(event);
          }
    }

    public final void setGroupManager(ChatManager groupManager)
    {
        this.groupManager = groupManager;
    }

    public final void setContactManager(ObjectRegistry contactManager)
    {
        this.contactManager = contactManager;
    }

    public final void setConnection(ChatConnection connection)
    {
        this.connection = connection;
    }

    public final void setPacketFactory(MessageFactory packetFactory)
    {
        this.packetFactory = packetFactory;
    }

    public final void setAppType(String appType)
    {
        this.appType = appType;
    }

    public final void setOperatorName(String operatorName)
    {
        this.operatorName = operatorName;
    }

    public final void setVersionData(String versionData)
    {
        this.versionData = versionData;
    }

    /**
     * Sets the owning client for this protocol session.
     */
    public final void setClient(StatusIcons client)
    {
        this.client = client;
    }

    /**
     * Sets the bridgeManager used for account lookups; it does not add anything to the
     * bridgeListeners table.
     */
    public final void setBridgeListener(BridgeDirectory bridgeListener)
    {
        this.bridgeManager = bridgeListener;
    }

    private void storePendingPacket(HttpMessage packet)
    {
        // The key is the packet's own MESG-ID, so a request with a repeated id replaces the
        // earlier entry.
        long messageId =  packet.getLong("MESG-ID");
        synchronized (pendingPackets)
        {
            pendingPackets.put(new Long(messageId), packet);
        }
    }
}
