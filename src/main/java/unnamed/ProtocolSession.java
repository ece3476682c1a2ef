/*
 * Runs the client side of a command-based chat protocol. The on* methods build command packets
 * through the packet factory, record each one in pendingPackets under its MESG-ID, and send it
 * through the transport. The handle* methods read received packets, update the contact, group and
 * bridge stores, and fan the results out to the listener tables. A numeric state gates both
 * directions. It is 1 after construction and after every disconnect, 2 once LOGON is sent, 3 after
 * a logon success, and 5 once a WHAT 12 response arrives. Most notifications reach listeners only
 * when the caller is the transport's dispatch thread. The setters must supply the transport,
 * factory and stores before any call, since these are used without null checks.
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
 * The on* entry points send requests. The handle* entry points each take one received packet or
 * signal, and nearly all of them increment packetCount before checking state.
 */
public class ProtocolSession
        implements BridgeEndMarkers, ChatListener, ClientCallbacks {
    //Listeners
    public Hashtable listeners = new Hashtable();
    /**
     * Keyed by the listener itself. Every walk over it holds the table's monitor, as
     * addStatusListener does when adding.
     */
    private Hashtable statusListeners = new Hashtable();
    /**
     * Values are ContactListener objects, reached through notifyMessages and notifyMessage.
     */
    public Hashtable messageListeners = new Hashtable();
    /**
     * Values are ResourceRef objects whose value holds the group registry that the group handlers
     * edit.
     */
    public Hashtable groupListeners = new Hashtable();
    /**
     * Values are ResourceDispatcher objects. Each one receives every inbound message entry, from
     * any thread.
     */
    public Hashtable mesgListeners = new Hashtable();
    /**
     * Values are ProgressListener objects that receive the numeric progress codes from
     * notifyChatState.
     */
    public Hashtable chatListeners = new Hashtable();
    /**
     * Values are EngineCallbacks, used only by notifyListenersOf.
     */
    public Hashtable notifyListeners = new Hashtable();

    //Stores & Factories
    private Correlator correlator; //Correlates packet responses to groups/contacts
    protected Roster contactStore;
    protected ValueFactory groupStore;
    public BridgeLookup bridgeStore;
    protected ConnectionManager transport;
    protected MessageFactory packetFactory;
    /**
     * Taken from Session.getInstance() at construction and used for the own contact and for the
     * ready check in handleMesg.
     */
    protected Session contactCache;

    //Session
    protected String clientVersion;
    /**
     * Maps Long MESG-ID to the sent Packet until its response removes it. clearAndNotify empties
     * it.
     */
    protected Hashtable pendingPackets = new Hashtable();
    protected String appType;
    protected String operator;
    protected String versionData;
    /**
     * Holds the payload of the message currently being split by onPacket. Each call overwrites it.
     */
    private byte[] pendingData;
    protected String logonName;
    protected String password;
    protected ChatMessage onlineStatus;
    /**
     * Counts received packets, including those dropped by a state check. sendAuth reports the
     * current value as PS.
     */
    protected int packetCount = 0; // number of packets received
    /**
     * Copied from the LOGON response and echoed back unchanged in AUTH.
     */
    private int encryptionType = 0;

    /**
     * Starts at 1, the value every disconnect path restores, so a new session accepts only a
     * logon.
     */
    private int state = 1;

    /**
     * Wires the correlator back to this session, so its listeners and handleResponse act on this
     * instance.
     */
    public ProtocolSession(String version) {
        this.clientVersion = version;
        correlator = new Correlator();
        correlator.session = this;
        contactCache = Session.getInstance();
    }


    /**
     * Does nothing when already in state 1. Otherwise status listeners hear onStopped before the
     * state drops to 1, and only then is the transport closed. Any exception from disconnect is
     * swallowed, so the state stays 1 either way.
     */
    public final void onClear() {
        if (getState() == 1) {
            return;
        }
        stopStatusListeners();
        setState(1);
        try {
            transport.disconnect();
        } catch (Exception e) {
            return;
        }
    }


    /**
     * Synchronized with getState, so a change made on the dispatch thread is seen by callers on
     * other threads.
     */
    protected final synchronized void setState(int state) {
        this.state = state;
    }


    protected final synchronized int getState() {
        return state;
    }


    /**
     * Builds an unsent BRIDGE CONTACT ADD RESP, putting the first argument under BRIDGE-ID and the
     * second under RESPONSE-ID.
     */
    private Packet createBridgeContactAddResponse(long bridgeId, long responseId) {
        Packet cbReq = packetFactory.createMessage(true);
        cbReq.setCommand("BRIDGE CONTACT ADD RESP");
        cbReq.put("BRIDGE-ID", bridgeId);
        cbReq.put("RESPONSE-ID", responseId);
        return cbReq;
    }


    /**
     * Sends only in state 5. The bridge contact is recorded with the correlator under the
     * factory's current message id before the reply is built. Accepted is set to 1 here.
     */
    public final void onMemberJoined(long bridgeId, long requestId) {
        if (getState() != 5) {
            return;
        }
        correlator.trackContact(GroupManager.getInstance().getBridgeContact(bridgeId, requestId), packetFactory.getMessageId());
        Packet origPacket = createBridgeContactAddResponse(requestId, bridgeId);
        origPacket.put("Accepted", 1L);
        storePacket(origPacket);
        transport.send(origPacket);
    }


    /**
     * Same reply as onMemberJoined, but the Accepted field is left out.
     */
    public final void onMemberLeft(long bridgeId, long requestId) {
        if (getState() != 5) {
            return;
        }
        correlator.trackContact(GroupManager.getInstance().getBridgeContact(bridgeId, requestId), packetFactory.getMessageId());
        Packet origPacket = createBridgeContactAddResponse(requestId, bridgeId);
        storePacket(origPacket);
        transport.send(origPacket);
    }


    /**
     * Sends BRIDGE CONTACT ADD for uid on the given bridge, always with the fixed request text as
     * payload.
     */
    public final void onTopicCleared(long bridgeId, String uid, String fullyQualifiedName) {
        if (getState() != 5) {
            return;
        }
        Packet origPacket = packetFactory.createMessage(true);
        origPacket.setCommand("BRIDGE CONTACT ADD");
        origPacket.put("BRIDGE-ID", bridgeId);
        origPacket.put("ID", uid);
        origPacket.setPayload("This user wants to add you as a contact.".getBytes());
        storePacket(origPacket);
        transport.send(origPacket);
    }


    /**
     * For a contact that is not yet in the list, a CONTACT ADD goes out first through
     * onContactRenamed, so two packets are sent in that order. The contact must be known to
     * GroupManager, because its fields are read directly.
     */
    public final void onContactOnline(long id) {
        if (getState() != 5) {
            return;
        }
        ContactInfo contact = GroupManager.getInstance().getContact(id);
        if (!contact.isInContactList()) {
            onContactRenamed(contact.getId(), "You just added me - I'd like to add you too");
        }
        correlator.trackContact(contact, packetFactory.getMessageId());
        Packet cbReq = packetFactory.createMessage(true);
        cbReq.setCommand("CONTACT ADD RESP");
        cbReq.put("SOURCE-ID", id);
        cbReq.put("Accepted", 1L);
        storePacket(cbReq);
        transport.send(cbReq);
    }


    /**
     * Mirrors onContactOnline, but sends CONTACT ADD RESP without Accepted and never sends a
     * CONTACT ADD first.
     */
    public final void onContactOffline(long id) {
        if (getState() != 5) {
            return;
        }
        ContactInfo contact = GroupManager.getInstance().getContact(id);
        correlator.trackContact(contact, packetFactory.getMessageId());
        Packet cbReq = packetFactory.createMessage(true);
        cbReq.setCommand("CONTACT ADD RESP");
        cbReq.put("SOURCE-ID", id);
        storePacket(cbReq);
        transport.send(cbReq);
    }


    /**
     * Sends CONTACT ADD addressed by TARGET-ID. The payload is always the fixed request text.
     */
    public final void onContactRenamed(long contactId, String message) {
        if (getState() != 5) {
            return;
        }
        Packet origPacket = packetFactory.createMessage(true);
        origPacket.setCommand("CONTACT ADD");
        origPacket.put("TARGET-ID", contactId);
        origPacket.setPayload("This user wants to add you as a contact.".getBytes());
        storePacket(origPacket);
        transport.send(origPacket);
    }


    /**
     * Addresses the add by NAME instead of by id. A null or empty description falls back to the
     * fixed request text, so the payload is never empty.
     */
    public final void onGroupJoined(String groupName, String groupDescription) {
        if (getState() != 5) {
            return;
        }
        Packet origPacket = packetFactory.createMessage(true);
        origPacket.setCommand("CONTACT ADD");
        origPacket.put("NAME", groupName);
        if (groupDescription != null && groupDescription.length() > 0) {
            origPacket.setPayload(groupDescription.getBytes());
        } else {
            origPacket.setPayload("This user wants to add you as a contact.".getBytes());
        }
        storePacket(origPacket);

        transport.send(origPacket);
    }


    /**
     * Sends GROUP ADMIN, carrying the permission's numeric code as ACTION for the member in the
     * group.
     */
    public final void onMediaReceived(long memberId, long groupId, GroupPermission action) {
        if (getState() != 5) {
            return;
        }
        Packet cbReq = packetFactory.createMessage(true);
        cbReq.setCommand("GROUP ADMIN");
        cbReq.put("GROUP-ID", groupId);
        cbReq.put("TARGET-ID", memberId);
        cbReq.put("ACTION", action.getCode());
        storePacket(cbReq);
        transport.send(cbReq);
    }


    /**
     * Sends BRIDGE UPDATE carrying only BRIDGE-ID, unlike onUserStatus, which also adds a status.
     */
    public final void onGroupMemberAdded(long groupId) {
        if (getState() != 5) {
            return;
        }
        Packet cbReq = packetFactory.createMessage(true);
        cbReq.setCommand("BRIDGE UPDATE");
        cbReq.put("BRIDGE-ID", groupId);
        storePacket(cbReq);
        transport.send(cbReq);
    }


    /**
     * Sends CONTACT UPDATE with REMOVE set to the string "1".
     */
    public final void onContactRemoved(long contactId) {
        if (getState() != 5) {
            return;
        }
        Packet cbReq = packetFactory.createMessage(true);
        cbReq.setCommand("CONTACT UPDATE");
        cbReq.put("CONTACT-ID", contactId);
        cbReq.put("REMOVE", "1");
        storePacket(cbReq);
        transport.send(cbReq);
    }


    /**
     * Always throws, whatever the state, so nothing is sent.
     */
    public void onFileOffer(LocationInfo target, String path) {
        throw new RuntimeException("sendMyLocationManual not supported in V1");
    }


    /**
     * Always throws a RuntimeException, and no packet is built.
     */
    public void onFlagsChanged(boolean manualLocation, boolean autoLocationAC, boolean autoCellId, long[] allowedContactList) {
        throw new RuntimeException("sendLocationServiceAccessControl Id Parameters not supported in V1");
    }


    /**
     * Always throws a RuntimeException.
     */
    public void onShutdown() {
        throw new RuntimeException("sendDisableLocationService Id Parameters not supported in V1");
    }


    /**
     * Always throws a RuntimeException.
     */
    public void onRegionChanged(long mcc, long mcn, long lac, long caid) {
        throw new RuntimeException("Send Cell Id Parameters not supported in V1");
    }


    /**
     * Always throws a RuntimeException.
     */
    public void onLocationUpdate(double accuracy, double lat, double lon) {
        throw new RuntimeException("Send GPS Parameters not supported in V1");
    }


    /**
     * Always throws a RuntimeException.
     */
    public void onTopicChanged(long topicId, String uid, String fullyQualifiedName) {
        throw new RuntimeException("Inviting Contacts to Groups is not supported.");
    }


    /**
     * The name is tracked with the correlator as a pending group, so a failed response with WHAT 1
     * or 2 can be reported to the correlator's request listener by name. Sends GROUP CREATE with a
     * fixed DESC.
     */
    public final void onPrivateMessage(String destination, String key) {
        if (getState() != 5) {
            return;
        }
        correlator.trackGroup(destination, packetFactory.getMessageId());
        Packet origPacket = packetFactory.createMessage(true);
        origPacket.setCommand("GROUP CREATE");
        origPacket.put("DESC", "Chat group");
        origPacket.put("NAME", destination);
        storePacket(origPacket);
        transport.send(origPacket);
    }


    /**
     * Sends GROUP SUBSCRIBE by name and tracks the name, as onPrivateMessage does, so a failure
     * comes back through the correlator.
     */
    public final void onError(String topicName) {
        if (getState() != 5) {
            return;
        }
        correlator.trackGroup(topicName, packetFactory.getMessageId());
        Packet cbReq = packetFactory.createMessage(true);
        cbReq.setCommand("GROUP SUBSCRIBE");
        cbReq.put("NAME", topicName);
        storePacket(cbReq);
        transport.send(cbReq);
    }


    /**
     * Like onError, but carries err as payload bytes, so err must not be null.
     */
    public final void onNotice(String message, String err) {
        if (getState() != 5) {
            return;
        }
        correlator.trackGroup(message, packetFactory.getMessageId());
        Packet cbReq = packetFactory.createMessage(true);
        cbReq.setCommand("GROUP SUBSCRIBE");
        cbReq.put("NAME", message);
        cbReq.setPayload(err.getBytes());
        storePacket(cbReq);
        transport.send(cbReq);
    }


    /**
     * Sends GROUP UNSUB by id, without correlator tracking.
     */
    public final void onReconnecting(long groupId) {
        if (getState() != 5) {
            return;
        }
        Packet cbReq = packetFactory.createMessage(true);
        cbReq.setCommand("GROUP UNSUB");
        cbReq.put("GROUP-ID", groupId);
        storePacket(cbReq);
        transport.send(cbReq);
    }


    /**
     * Returns -1 outside state 5. Otherwise it returns the factory's message id, read before the
     * packet is created, as a handle for the caller, and sends BRIDGE REGISTER with the argument
     * as BRIDGE-TYPE.
     */
    public final long getGroupLevel(long group) {
        if (this.getState() != 5) {
            return -1L;
        }
        long trackingId = packetFactory.getMessageId();
        Packet packet = packetFactory.createMessage(true);
        packet.setCommand("BRIDGE REGISTER");
        packet.put("BRIDGE-TYPE", group);
        storePacket(packet);
        transport.send(packet);
        return trackingId;
    }


    /**
     * Each setting becomes a field with an upper-cased key. Keys and values must be Strings. Empty
     * values are skipped, so {"user":"x1","pin":""} sends only USER=x1. The order of fields
     * follows the Hashtable's enumeration order.
     */
    public void onSettingsLoaded(Hashtable settings) {
        if (getState() != 5) {
            return;
        }
        Packet cbReq = packetFactory.createMessage(true);
        cbReq.setCommand("BRIDGE REGISTER FIELDS");
        Enumeration keys = settings.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            String value = (String) settings.get(key);
            if (value != null && value.length() > 0) {
                cbReq.put(key.toUpperCase(), value);
            }
        }
        storePacket(cbReq);
        transport.send(cbReq);
    }


    /**
     * Requests history with COUNT -5 and a FROM-GROUP time. The time is converted by
     * ServerClock.toLocalSeconds before it is formatted.
     */
    public final void onScoreUpdated(long gameId, int playerID, double lastUpdateTime) {
        if (getState() != 5) {
            return;
        }
        Packet cbReq = packetFactory.createMessage(true);
        cbReq.setCommand("MESG HIST");
        cbReq.put("COUNT", -5);
        cbReq.put("SOURCE-ID", gameId);
        cbReq.put("FROM-GROUP", ServerClock.formatTime(ServerClock.toLocalSeconds(lastUpdateTime)));
        storePacket(cbReq);
        transport.send(cbReq);
    }


    /**
     * The history request counterpart to onScoreUpdated, with COUNT 5 and FROM-PRIVATE. SOURCE-ID
     * is put twice, both times with gameId.
     */
    public final void onScoreChanged(long gameId, int score, double playerWhat) {
        if (getState() != 5) {
            return;
        }
        Packet cbReq = packetFactory.createMessage(true);
        cbReq.setCommand("MESG HIST");
        cbReq.put("COUNT", 5);
        long target = gameId;
        cbReq.put("SOURCE-ID", target);
        cbReq.put("FROM-PRIVATE", ServerClock.formatTime(ServerClock.toLocalSeconds(playerWhat)));
        cbReq.put("SOURCE-ID", gameId);
        storePacket(cbReq);
        transport.send(cbReq);
    }


    /**
     * Splits the message payload into 512-byte parts and sends each one as its own packet. Every
     * part's request id maps to the same CacheEntry in the correlator, so the response to any part
     * updates that entry. Setting mesg.cancelled stops the loop before the next part.
     */
    public final void onPacket(CacheEntry mesg) {
        if (getState() != 5) {
            return;
        }
        CacheKey target = mesg.target;
        pendingData = mesg.data;
        long trackingId = packetFactory.getMessageId();

        // the payload is sent in chunks of 512 bytes
        int collectionSize = 512;
        int expectedSize = pendingData.length;
        // This local shadows the packetCount field. For 1300 bytes it gives 1300/512 = 2 and the
        // remainder 276 adds one, so there are 3 parts. An empty payload gives 0 parts and sends
        // nothing.
        int packetCount = expectedSize / collectionSize;
        if (expectedSize % collectionSize > 0) {
            packetCount += 1;
        }
        mesg.partCount = packetCount;
        for (int i = 0; i < packetCount && !mesg.cancelled; i += 1) {
            boolean lastPacket = (i == packetCount - 1);
            long requestID = packetFactory.getMessageId();

            Packet cbReqMsg = packetFactory.createMessage(true);
            long targetID = mesg.target.getId();
            // A plain contact gets MESG with SESSION-START. A bridge contact or bridge chat gets
            // BRIDGE MESG with the BRIDGE-ID of its owning Buddy, and TARGET-TYPE 0 or 1 tells the
            // two apart.
            if (!target.isBridgeContact() && !target.isBridgeChat()) {
                cbReqMsg.setCommand("MESG");
                cbReqMsg.put("SESSION-START", "T");
                cbReqMsg.put("TARGET-ID", targetID);
            } else {
                cbReqMsg.setCommand("BRIDGE MESG");
                Buddy group;
                if (target.isBridgeContact()) {
                    BridgeContact n = (BridgeContact) target;
                    group = n.source;
                    cbReqMsg.put("TARGET-TYPE", "0");
                    cbReqMsg.put("MESG-TARGET", "0");
                } else {
                    ChatGroup xcast = (ChatGroup) target;
                    group = xcast.group;
                    cbReqMsg.put("TARGET-TYPE", "1");
                }
                cbReqMsg.put("BRIDGE-ID", group.groupId);
                cbReqMsg.put("TARGET-ID", targetID);
            }
            cbReqMsg.put("CONTENT-TYPE", mesg.contentType);
            if (lastPacket) {
                cbReqMsg.put("LAST", "T");
            }
            // Only non-negative request ids are registered, so a part with a negative id never
            // gets a delivery update.
            if (mesg != null && requestID >= 0L) {
                correlator.pendingMessages.put(new Long(requestID), mesg);
            }
            // The first part announces TOTAL-LENGTH. Later parts instead carry CORRELATION-ID, the
            // id read before the loop, so the receiver can join them.
            if (i > 0) {
                cbReqMsg.put("CORRELATION-ID", trackingId);
            } else {
                cbReqMsg.put("TOTAL-LENGTH", pendingData.length);
            }
            // A bridge contact already has MESG-TARGET 0. Every other target gets "1" when it is a
            // group and "0" otherwise.
            if (!target.isBridgeContact()) {
                cbReqMsg.put("MESG-TARGET", target.isGroup() ? "1" : "0");
            }
            // i << 9 equals i * 512. For the 1300-byte example the offsets are 0, 512 and 1024,
            // and the last length is min(1300, 1536) - 1024 = 276.
            int byteOff = i << 9;
            int arrSize = Math.min(pendingData.length, (byteOff + 512));
            cbReqMsg.setPayload(pendingData, byteOff, arrSize - byteOff);
            storePacket(cbReqMsg);
            this.transport.send(cbReqMsg);
        }
    }


    /**
     * Sends BRIDGE UPDATE with the new status code for that bridge.
     */
    public final void onUserStatus(long gid, ChatMessage newStatus) {
        if (this.getState() != 5) {
            return;
        }
        Packet cbReq = packetFactory.createMessage(true);
        cbReq.setCommand("BRIDGE UPDATE");
        cbReq.put("BRIDGE-ID", gid);
        cbReq.put("ONLINE-STATUS", newStatus.getCode());
        storePacket(cbReq);
        transport.send(cbReq);
    }


    /**
     * Sends BRIDGE ON with no state check, so it also goes out before logon completes.
     */
    public final void onMemberKicked(long targetID) {
        Packet cbReq = packetFactory.createMessage(true);
        cbReq.setCommand("BRIDGE ON");
        cbReq.put("BRIDGE-ID", targetID);
        storePacket(cbReq);
        transport.send(cbReq);
    }


    /**
     * Sends BRIDGE OFF with no state check, like onMemberKicked.
     */
    public final void onMemberBanned(long targetID) {
        Packet cbReq = packetFactory.createMessage(true);
        cbReq.setCommand("BRIDGE OFF");
        cbReq.put("BRIDGE-ID", targetID);
        storePacket(cbReq);
        transport.send(cbReq);
    }


    /**
     * Sends BRIDGE REGISTER CANCEL in any state, with no fields beyond those the factory adds.
     */
    public final void cancelBridgeRegistration() {
        Packet packet = packetFactory.createMessage(true);
        packet.setCommand("BRIDGE REGISTER CANCEL");
        storePacket(packet);
        transport.send(packet);
    }


    /**
     * In state 5, OFFLINE (compared by identity) tears the session down through onDisconnected and
     * sends nothing. Any other status, or OFFLINE in states 2 or 3, is sent as CONTACT DETAIL
     * unless the state is 1.
     */
    public final void onAvatarChanged(ChatMessage chatMessage) {
        if (getState() == 5 && chatMessage == Statuses.OFFLINE) {
            onDisconnected();
            return;
        }
        if (getState() != 1) {
            Packet cbReq = packetFactory.createMessage(true);
            cbReq.setCommand("CONTACT DETAIL");
            cbReq.put("ONLINE-STATUS", chatMessage.getCode());
            storePacket(cbReq);
            transport.send(cbReq);
        }
    }


    /**
     * Puts only the non-empty values, so with both empty it still sends a CONTACT DETAIL with no
     * detail fields.
     */
    public final void onWhisper(String statusText, ChatMessage state, String nickname) {
        if (getState() != 5) {
            return;
        }
        Packet cbReq = packetFactory.createMessage(true);
        cbReq.setCommand("CONTACT DETAIL");
        if (nickname != null && nickname.length() > 0) {
            cbReq.put("NICKNAME", nickname);
        }
        if (statusText != null && statusText.length() > 0) {
            cbReq.put("STATUS", statusText);
        }
        storePacket(cbReq);
        transport.send(cbReq);
    }


    /**
     * Starts a logon, but only from state 1. Progress 8 fires, the transport connects, and the
     * state becomes 2 before LOGON goes out, because handleLogonResponse accepts only state 2. The
     * credentials and status are kept for sendAuth and reconnect. Missing operator and versionData
     * fall back to "UNKNOWN" and "generic". LOGON goes through sendLogon and is not stored in
     * pendingPackets.
     */
    public void onMessageReceived(String username, String password, ChatMessage status, String deviceID) {
        if (getState() != 1) {
            return;
        }
        notifyChatState(8);
        transport.connect();
        setState(2);
        notifyChatState(7);
        this.logonName = username;
        this.password = password;
        this.onlineStatus = status;
        Packet packet = packetFactory.createMessage(true);
        packet.setCommand("LOGON");
        packet.put("PROTOCOL-VERSION", "1.0");
        packet.put("APP-TYPE", appType);
        packet.put("OPERATOR", (operator != null ? operator : "UNKNOWN"));
        packet.put("VERSION-DATA", (versionData != null ? versionData.toLowerCase() : "generic"));
        packet.put("CLIENT-VERSION", clientVersion);
        if (deviceID != null) {
            packet.put("X-PAX-USER-ID", deviceID);
        }
        transport.sendLogon(packet);
    }


    /**
     * Same sequence as onClear: listeners hear onStopped, the state drops to 1, and disconnect
     * errors are ignored.
     */
    public void onDisconnected() {
        if (getState() == 1) {
            return;
        }
        stopStatusListeners();
        setState(1);
        try {
            transport.disconnect();
        } catch (Exception e) {
        }
    }


    /**
     * Accepted only in state 2. An upgrade is announced only when the server's CLIENT-VERSION
     * compares higher than the client's own, but AUTH is always sent afterwards. The local
     * clientVersion shadows the field that isVersionHigher compares against.
     */
    public void handleLogonResponse(Packet packet) {
        packetCount++;
        if (getState() != 2) {
            return;
        }
        encryptionType = packet.getInt("ENCRYPTION-TYPE");
        String clientVersion = packet.get("CLIENT-VERSION");
        boolean hasUpdate = clientVersion == null ? false : isVersionHigher(clientVersion);
        if (hasUpdate) {
            notifyAuthState(clientVersion, packet.get("VERSION-DATA"),
                    packet.get("UPGRADE-DESC"), packet.getBoolean("MANDATORY-UPGRADE"));
        }
        sendAuth();
    }


    /**
     * Returns false when either version is null, when the strings are equal, or when
     * ClientUtil.compareVersions throws NumberFormatException. It returns true only when that
     * comparison is positive.
     */
    protected final boolean isVersionHigher(String newVersion) {
        if (newVersion == null) {
            return false;
        }
        if (clientVersion == null) {
            return false;
        }
        if (clientVersion.equals(newVersion)) {
            return false;
        }
        try {
            if (ClientUtil.compareVersions(newVersion, clientVersion) > 0) {
                return true;
            }
        } catch (NumberFormatException ne) {
            System.out.println("NumberFormatException in isVersionHigher. One of these is not a number: newVersion=" + newVersion + ", currentVersion=" + clientVersion);
        }
        return false;
    }


    /**
     * Needs logonName, password and onlineStatus, which onMessageReceived sets. The password is
     * encoded with the platform default charset. AUTH is not stored in pendingPackets, so its
     * response finds no original packet.
     */
    public void sendAuth() {
        Packet cbReq = packetFactory.createMessage(true);
        cbReq.setCommand("AUTH");
        cbReq.put("ENCRYPTION-TYPE", encryptionType);
        cbReq.put("NAME", logonName);
        cbReq.put("ONLINE-STATUS", onlineStatus.getCode());
        cbReq.put("PS", packetCount);
        cbReq.setPayload(password.getBytes());
        transport.send(cbReq);
    }


    /**
     * Accepted in state 3 or 5. BRIDGE-ID becomes the Buddy's groupId and BRIDGE-TYPE its id.
     * blocked is the negation of DISABLED. The result is merged into every bridge store through
     * notifyBridgeUpdate.
     */
    public void handleBridgeRegister(Packet bridgeReg) {
        packetCount++;
        if (getState() != 5 && getState() != 3) {
            return;
        }
        long groupInfo = bridgeReg.getLong("BRIDGE-ID");
        long groupType = bridgeReg.getLong("BRIDGE-TYPE");
        String username = bridgeReg.get("USERNAME");
        String nickname = bridgeReg.get("NICKNAME");
        String status = bridgeReg.get("STATUS");
        boolean blocked = !bridgeReg.getBoolean("DISABLED");
        Buddy group = new Buddy();
        group.groupId = groupInfo;
        group.id = groupType;
        group.setUsername(username);
        group.setNickname(nickname);
        group.blocked = blocked;
        group.setStatus(status);
        notifyBridgeUpdate(group);
    }


    /**
     * Needs the bridge to be known to bridgeStore, since its id is read directly. An unknown chat
     * is created and announced first. The payload is folded big-endian into a long: a 1 in byte 7
     * gives 1, and an all-zero or empty payload gives 0. A zero value reports the contact against
     * the chat through notifyGroupContact. A non-zero value adds the contact once and publishes it
     * as a contact update. A contact already in the chat is ignored.
     */
    public final void handleBridgeChat(Packet bridgeChat) {
        packetCount++;
        if (getState() != 5) {
            return;
        }
        long groupInfo = bridgeChat.parseLong("BRIDGE-ID");
        long bridgeId = bridgeChat.parseLong("CHAT-ID");
        long contactId = bridgeChat.parseLong("CONTACT-ID");
        Buddy group = bridgeStore.getBridge(groupInfo);
        Contact bridge = (ChatGroup) groupStore.getRange(bridgeId, group.id);
        if (bridge == null) {
            bridge = new ChatGroup(bridgeId, group);
            notifyGroupUpdate(bridge);
        }
        ContactInfo contact = contactStore.getBridgeContact(contactId, group);
        if (contact != null) {
            contact.setInContactList(false);
            byte[] buf = bridgeChat.getPayload();
            long statistic = 0;
            for (int i = 0; i < buf.length; i++) {
                statistic |= ((long) buf[i] & 0xFFL) << (56 - (i << 3));
            }
            if (statistic == 0) {
                notifyGroupContact(bridge, contact);
                return;
            }
            // already received
            if (bridge.containsContact(contact)) {
                return;
            }
            bridge.addContactId(contact.id);
            ContactInfo[] list = {contact};
            notifyMessages(list);
        }
    }


    /**
     * Counts the packet, then always throws.
     */
    public final void handleBridgeChatEnd() {
        packetCount++;
        throw new RuntimeException("BRIDGE CHAT END probably not supported in Protocol v1, or we need to update our documentation.");
    }


    /**
     * Accepted in any state except 1. A STATE of -1 is stored as 0. A CONTACT-ID that parses to -1
     * is logged and the packet is dropped. Otherwise a BridgeContact marked as in the list is
     * published as a one-element contact update.
     */
    public void handleContactDetail(Packet packet) {
        packetCount++;
        if (getState() == 1) {
            return;
        }
        int state = packet.getInt("STATE");
        if (state == -1) {
            state = 0;
        }
        ChatMessage status = ChatMessage.fromCode(packet.getInt("ONLINE-STATUS"));
        long contactID = packet.parseLong("CONTACT-ID");
        if (contactID == -1L) {
            System.out.println("WARN: contact id could not be parsed");
            return;
        }
        String nickname = packet.get("NICKNAME");
        String statusText = packet.get("STATUS");
        int deviceType = packet.getInt("DEVICE-TYPE");

        String username = packet.get("NAME");

        packet.parseLong("CHAT-ID");

        long groupID = packet.parseLong("BRIDGE-ID");

        Buddy group = bridgeStore.getBridge(groupID);

        BridgeContact prospect = new BridgeContact(contactID, username, nickname, statusText, status, deviceType, state, group);
        prospect.setInContactList(true);
        ContactInfo contact = prospect;

        ContactInfo[] list = {contact};
        notifyMessages(list);
    }


    /**
     * The payload is decoded as UTF-8. An empty payload or a decoding failure leaves the text as
     * "", so a contact is always reported.
     */
    public final void handleBridgeIm(Packet bridgeIm) {
        packetCount++;
        if (getState() != 5) {
            return;
        }
        long bridgeId = bridgeIm.getLong("BRIDGE-ID");
        Buddy group = bridgeStore.getBridge(bridgeId);
        long requestID = bridgeIm.parseLong("REQUEST-ID");
        String username = bridgeIm.get("NAME");
        String nickname = bridgeIm.get("NICKNAME");
        ContactInfo contact = new BridgeContact(requestID, username, nickname, group);
        String text = "";
        if (bridgeIm.getPayloadLength() > 0) {
            try {
                text = new String(bridgeIm.getPayload(), "UTF-8");
            } catch (Exception e) {
            }
        }
        notifyMessage(contact, text);
    }


    public final void handleBridgeImEnd() {
        packetCount++;
        throw new RuntimeException("BridgeIMEnd is not a supported packet.");
    }


    /**
     * Accepted in state 3 or 5, and in state 3 it signals progress 4. LAST and HIST default to
     * false when absent. With a TARGET-ID the message belongs to a bridge chat. Without one, the
     * sender's bridge contact is the target. An unresolved target drops the packet. TIMESTAMP is
     * in seconds and is converted through ServerClock.toServerMillis.
     */
    public final void handleBridgeMesg(Packet bridgeMesg) {
        packetCount++;
        if (getState() != 5 && getState() != 3) {
            return;
        }
        if (getState() == 3) {
            notifyChatState(4);
        }
        long groupID = bridgeMesg.getLong("BRIDGE-ID");
        Buddy group = bridgeStore.getBridge(groupID);
        boolean lastPacket = false;
        if (bridgeMesg.get("LAST") != null) {
            lastPacket = bridgeMesg.getBoolean("LAST");
        }
        boolean history = false;
        if (bridgeMesg.get("HIST") != null) {
            history = bridgeMesg.getBoolean("HIST");
        }
        double timestamp1970 = bridgeMesg.getDouble("TIMESTAMP");
        long sourceID = bridgeMesg.parseLong("SOURCE-ID");
        long recipientID;
        CacheKey target;
        if ((recipientID = bridgeMesg.parseLong("TARGET-ID")) != -1L) {
            target = groupStore.getRange(recipientID, group.id);
        } else {
            target = contactStore.getBridgeContact(sourceID, group);
        }
        if (target == null) {
            return;
        }
        CacheEntry message = CacheEntry.create(bridgeMesg.getLong("MESG-ID"), contactStore.getBridgeContact(sourceID, group), target, bridgeMesg.getPayload(), lastPacket, history, ServerClock.toServerMillis(timestamp1970), bridgeMesg.get("CONTENT-TYPE"), bridgeMesg.getLong("TOTAL-LENGTH"));
        getState();
        // A CORRELATION-ID other than -1 ties a later part to the first part of the same message.
        long trackingID = bridgeMesg.getLong("CORRELATION-ID");
        if (trackingID != -1L) {
            message.correlationId = trackingID;
        }
        notifyMesgListeners(message);
    }


    /**
     * Works only on the dispatch thread. Every bridge store is marked offline for the id. A bridge
     * the store knows also records the REASON text and gets the OFFLINE status.
     */
    public final void handleBridgeOffline(Packet bridgeRemove) {
        packetCount++;
        if (getState() == 1) {
            return;
        }
        long groupId = bridgeRemove.getLong("BRIDGE-ID");
        String remove = bridgeRemove.get("REASON");
        if (!isNotDispatchThread()) {
            Enumeration listeners = this.listeners.elements();
            while (listeners.hasMoreElements()) {
                StatusResetListener l = (StatusResetListener) listeners.nextElement();
                BridgeStore.markOffline(l.groups, groupId);
                Buddy group;
                if ((group = l.groups.getBridge(groupId)) != null) {
                    group.offlineReason = remove;
                    group.setOnlineStatus(Statuses.OFFLINE);
                }
            }
        }
    }


    /**
     * The counterpart of handleBridgeOffline. Only bridges already known to a store are set
     * ONLINE, and nothing is marked in the store itself.
     */
    public final void handleBridgeOnline(Packet bridgeAdd) {
        packetCount++;
        if (getState() == 1) {
            return;
        }
        long groupId = bridgeAdd.getLong("BRIDGE-ID");
        if (!isNotDispatchThread()) {
            Enumeration listeners = this.listeners.elements();
            while (listeners.hasMoreElements()) {
                StatusResetListener l = (StatusResetListener) listeners.nextElement();
                Buddy group;
                if ((group = l.groups.getBridge(groupId)) != null) {
                    group.setOnlineStatus(Statuses.ONLINE);
                }
            }
        }
    }


    /**
     * Only state 5. A non-empty payload yields one LabelEntry for each name-and-flag pair,
     * followed by notifyBridgeFiles. An empty payload notifies nothing.
     */
    public final void handleMesgHistory(Packet histMesgChunk) {
        packetCount++;
        if (getState() != 5) {
            return;
        }
        long transID = histMesgChunk.getLong("TRANS-ID");
        Vector labelEntries = new Vector();
        if (histMesgChunk.getPayloadLength() > 0) {
            byte[] histMesgChunkBin = histMesgChunk.getPayload();
            // entries are a zero-terminated name followed by a one-byte type flag
            int lastWritePoint = 0;
            String labelName = null;

            // For bytes 'a','b',0,'1', the zero at index 2 yields the name "ab", and the next byte
            // gives the flag true, so the entry is ("ab", true) and scanning resumes at index 4. A
            // zero flag byte is taken as a second terminator, and a trailing name without a flag
            // is dropped.
            for (int i = 0; i < histMesgChunkBin.length; i++) {
                if (histMesgChunkBin[i] == 0) {
                    try {
                        labelName = new String(histMesgChunkBin, lastWritePoint, i - lastWritePoint, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (labelName != null) {
                    boolean type = false;
                    try {
                        type = "1".equals(new String(histMesgChunkBin, i, 1, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    labelEntries.addElement(new LabelEntry(labelName, type));
                    labelName = null;
                    lastWritePoint = i + 1;
                }
            }
            notifyBridgeFiles(transID, labelEntries);
        }

    }


    /**
     * Accepted in any state except 1, and signals progress 5 in state 3. An unreadable
     * ONLINE-STATUS falls back to OFFLINE. CONTACT "T" in any case or "1" marks the contact as in
     * the list, other values clear it, and an absent value leaves the ContactInfo default.
     */
    public final void handleContactOnline(Packet contactBridge) {
        packetCount++;
        if (getState() == 1) {
            return;
        }
        if (getState() == 3) {
            notifyChatState(5);
        }
        long contactID = contactBridge.parseLong("CONTACT-ID");
        if (contactID == -1L) {
            System.out.println("WARN: contact id could not be parsed");
            return;
        }
        ChatMessage status = Statuses.OFFLINE;
        try {
            status = ChatMessage.fromCode(contactBridge.getInt("ONLINE-STATUS"));
        } catch (Exception e) {
        }
        String statusText = contactBridge.get("STATUS");
        String nickname = contactBridge.get("NICKNAME");
        String blst = contactBridge.get("CONTACT");
        ContactInfo contact = new ContactInfo(contactID, nickname);
        if (blst != null) {
            contact.setInContactList("T".equalsIgnoreCase(blst) || "1".equals(blst));
        }
        contact.update(nickname, statusText, status);
        ContactInfo[] list = {contact};
        notifyMessages(list);
    }


    /**
     * SOURCE-ID is read as an int for the lookup. An unknown sender is rebuilt from the long id
     * and NAME. The payload is decoded with the platform default charset, unlike the UTF-8 used in
     * handleBridgeIm.
     */
    public void handleContactMesg(Packet bridgeMsg) {
        packetCount++;
        if (getState() == 1) {
            return;
        }
        int uid = bridgeMsg.getInt("SOURCE-ID");
        ContactInfo contact = contactStore.getContact(uid);
        if (contact == null) {
            contact = new ContactInfo(bridgeMsg.parseLong("SOURCE-ID"), bridgeMsg.get("NAME"));
        }
        String message = "";
        if (bridgeMsg.getPayloadLength() > 0) {
            message = new String(bridgeMsg.getPayload());
        }
        notifyMessage(contact, message);
    }


    /**
     * The state drops to 1 before the transport closes, so any disconnect path reached meanwhile
     * sees state 1 and returns. Listeners hear onDisconnected only on the dispatch thread.
     */
    public final void handleDisconnect() {
        packetCount++;
        if (getState() == 1) {
            return;
        }
        setState(1);
        try {
            // The constant-false throw lets the try block throw IOException, which Java requires
            // for the catch clause to be legal.
            if (false) {
                throw new IOException();
            }
            transport.disconnect();
        } catch (IOException ioe) {
        }
        if (!isNotDispatchThread()) {
            synchronized (statusListeners) {
                Enumeration listeners = statusListeners.elements();
                while (listeners.hasMoreElements()) {
                    ((SessionListener) listeners.nextElement()).onDisconnected();
                }
            }
        }
    }


    /**
     * Only state 5 on the dispatch thread. Each group registry sets the member's new permission
     * and drops the group when the own user is KICKED or BANNED. The target refresh and the admin
     * message dispatch happen inside the loop, so they repeat once per registered group listener.
     */
    public final void handleGroupUpdate(Packet groupUpdate) {
        packetCount++;
        if (getState() != 5) {
            return;
        }
        long groupId = groupUpdate.parseLong("GROUP-ID");
        long targetId = groupUpdate.parseLong("TARGET-ID");
        long sourceId = groupUpdate.parseLong("SOURCE-ID");
        GroupPermission permissions = GroupPermission.fromCode(groupUpdate.getInt("ACTION"));
        if (!isNotDispatchThread()) {
            Enumeration listeners = groupListeners.elements();
            while (listeners.hasMoreElements()) {
                ResourceRef ref = (ResourceRef) listeners.nextElement();
                Contact bridge = ref.value.getGroup(groupId);
                if (bridge != null) {
                    GroupMember mem = bridge.getMember(targetId);
                    if (mem != null) {
                        mem.permission = permissions;
                    }
                    if (mem != null && (permissions == GroupPermissionNone.KICKED || permissions == GroupPermissionNone.BANNED)) {
                        // the own user was removed from the group
                        if (Session.getInstance().getUserId() == mem.contactId) {
                            ref.value.removeGroup(bridge);
                        }
                    }
                }

                CacheKey message = GroupManager.getInstance().getTarget(targetId);
                if (message != null) {
                    message.refresh();
                }
                CacheEntry mesgInfo = MessageStore.getInstance().createAdminMessage(targetId, sourceId, permissions, groupId);
                MessageStore.getInstance().getDispatcher().dispatch(mesgInfo);
            }
        }
    }


    /**
     * Accepted in any state except 1. An unknown group is built from GROUP-ID and NAME. ADMIN
     * "5|2,7|1" expands to [5,2,7,1], setting permission code 2 for contact 5 and code 1 for
     * contact 7. An odd-length list is skipped entirely.
     */
    public final void handleGroupAdmins(Packet groupAdmin) {
        packetCount++;
        if (getState() == 1) {
            return;
        }
        long groupID = groupAdmin.parseLong("GROUP-ID");
        Contact parentGroup = groupStore.getPoint(groupID);
        if (parentGroup == null) {
            parentGroup = new Contact(groupID, groupAdmin.get("NAME"));
        }
        String admins = groupAdmin.get("ADMIN");
        Integer[] adminList = (admins != null && admins.length() > 0) ? expandCoolSkinz(admins) : new Integer[0];
        if (adminList.length % 2 == 0) {
            for (int i = 0; i < adminList.length; i += 2) {
                parentGroup.setPermission(adminList[i].intValue(), GroupPermission.fromCode(adminList[i + 1].intValue()));
            }
        }
        if (groupAdmin.getPayloadLength() > 0) {
            byte[] contactBytes = groupAdmin.getPayload();
            // the payload is a list of 8-byte contact ids
            int contactCount = contactBytes.length / 8;
            DataInputStream listParser = new DataInputStream(new ByteArrayInputStream(contactBytes));
            for (int i = 0; i < contactCount; i++) {
                try {
                    long theContact = listParser.readLong();
                    parentGroup.addContactId(theContact);
                    ContactInfo contact = contactStore.getContact(theContact);
                    if (contact != null) {
                        parentGroup.addContact(contact);
                    }
                } catch (IOException ioe) {
                }
            }
            notifyGroupUpdate(parentGroup);
        }
    }


    /**
     * Always throws a RuntimeException.
     */
    public final void sendPing() {
        throw new RuntimeException("GROUP INVITE is not supported.");
    }


    /**
     * Only state 5, and an unknown group drops the packet. TYPE 0 records the member id and
     * publishes the member if known. TYPE 1 reports a known member through notifyGroupContact. Any
     * other TYPE does nothing.
     */
    public void handleGroupMember(Packet groupMember) {
        packetCount++;
        if (getState() != 5) {
            return;
        }
        long groupID = groupMember.parseLong("GROUP-ID");
        long userID = groupMember.parseLong("CONTACT-ID");
        int mode = groupMember.getInt("TYPE");
        Contact group = groupStore.getPoint(groupID);
        if (group == null) {
            return;
        }
        ContactInfo member = contactStore.getContact(userID);
        if (mode == 0) {
            group.addContactId(userID);
            if (member != null) {
                notifyGroupContacts(group, new ContactInfo[]{member});
            }
        } else if (mode == 1 && member != null) {
            notifyGroupContact(group, member);
        }
    }


    /**
     * Accepted only in state 2. Listeners hear the REASON on the dispatch thread, then the
     * transport closes, and the state returns to 1 last.
     */
    public final void handleLogonFailure(Packet packet) {
        packetCount++;
        if (getState() != 2) {
            return;
        }
        String reason = packet.get("REASON");
        if (!isNotDispatchThread()) {
            synchronized (statusListeners) {
                Enumeration listeners = statusListeners.elements();
                while (listeners.hasMoreElements()) {
                    ((SessionListener) listeners.nextElement()).onLogonFailed(reason);
                }
            }
        }
        try {
            if (false) {
                throw new IOException();
            }
            transport.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        setState(1);
    }


    /**
     * Accepted only in state 2. TIMESTAMP is in seconds, so 1.5 becomes 1500.0 for setServerTime.
     * The own contact is created from SUB-ID only when the cache holds none. The status chosen at
     * logon is applied and announced. After moving to state 3 it requests stored messages since
     * LAST-ONLINE. State 5 follows only when handleResponse sees WHAT 12.
     */
    public final void handleLogonSuccess(Packet packet) {
        packetCount++;
        if (getState() != 2) {
            return;
        }
        double timestamp = packet.getDouble("TIMESTAMP");
        String nickname = packet.get("NICKNAME");
        long subId = packet.getLong("SUB-ID");
        String statusText = packet.get("STATUS");
        double lastOnline = packet.getDouble("LAST-ONLINE");
        ServerClock.setServerTime(timestamp * 1000.0);
        ContactInfo self = contactCache.getSelf();
        if (self == null) {
            self = new ContactInfo(subId, nickname);
            contactCache.setSelf(self);
        }
        self.update(nickname, statusText, onlineStatus);
        notifyStatus(onlineStatus);
        setState(3);
        requestStoredMessages(10, lastOnline);
    }


    /**
     * COUNT is written as the literal 10. A since value of -1.0 leaves FROM-PRIVATE out. Any other
     * value is formatted directly, without the ServerClock.toLocalSeconds step used by the history
     * requests.
     */
    protected final void requestStoredMessages(int count, double since) {
        Packet cbReq = packetFactory.createMessage(true);
        cbReq.setCommand("MESG STORED");
        cbReq.put("COUNT", 10);
        if (since != -1.0) {
            cbReq.put("FROM-PRIVATE", ServerClock.formatTime(since));
        }
        cbReq.put("INCLUDE-SELF", 0L);
        storePacket(cbReq);
        transport.send(cbReq);
    }


    /**
     * Only state 5, and it signals progress 4 while the contact cache is not ready. LAST and HIST
     * are true only for exactly "T". A TARGET-ID selects a group through getPoint. Without one,
     * the target is the sending contact, looked up by an int SOURCE-ID.
     */
    public final void handleMesg(Packet mesgPacket) {
        packetCount++;
        if (getState() != 5) {
            return;
        }
        if (!contactCache.isReady()) {
            notifyChatState(4);
        }
        boolean lastPacket = false;
        if (mesgPacket.get("LAST") != null) {
            lastPacket = mesgPacket.get("LAST").equals("T");
        }
        boolean history = false;
        if (mesgPacket.get("HIST") != null) {
            history = mesgPacket.get("HIST").equals("T");
        }
        double timestamp1970 = mesgPacket.getDouble("TIMESTAMP");
        int sourceID = mesgPacket.getInt("SOURCE-ID");
        long recipientID;
        CacheKey target;
        if ((recipientID = mesgPacket.parseLong("TARGET-ID")) != -1L) {
            target = groupStore.getPoint(recipientID);
        } else {
            target = contactStore.getContact(sourceID);
        }
        if (target == null) {
            return;
        }
        CacheEntry message = CacheEntry.create(mesgPacket.getLong("MESG-ID"), contactStore.getContact(sourceID), target, mesgPacket.getPayload(), lastPacket, history, ServerClock.toServerMillis(timestamp1970), mesgPacket.get("CONTENT-TYPE"), mesgPacket.getLong("TOTAL-LENGTH"));
        getState();
        long trackingID = mesgPacket.getLong("CORRELATION-ID");
        if (trackingID != -1L) {
            message.correlationId = trackingID;
        }
        notifyMesgListeners(message);
    }


    /**
     * Records the current time on the transport, but only in state 5.
     */
    public final void handlePing() {
        packetCount++;
        if (getState() != 5) {
            return;
        }
        transport.setLastPing(System.currentTimeMillis());
    }


    /**
     * Counts the packet, then always throws.
     */
    public void handleRegUnsupported() {
        packetCount++;
        throw new RuntimeException("The REG packet should never be received when running Protocol v1. Please make sure you are declaring PROTOCOL-VERSION: 1.0 in the LOGON packet and that the server is sending sane responses.");
    }


    /**
     * Routes a server response by WHAT (action) and by the code in its payload. The original sent
     * packet is removed from pendingPackets first, whatever the outcome. TYPE 0 carries an 8-byte
     * code that is truncated to int. A payload shorter than 8 bytes fails the read, which is
     * printed before returning. TYPE 1 is shown as text, and any other TYPE is logged.
     */
    public final void handleResponse(Packet response) {
        packetCount++;
        if (getState() == 1) {
            return;
        }
        int action = response.getInt("WHAT");
        int requestID = response.getInt("MESG-ID");
        Packet org = removePacket(response.getLong("MESG-ID"));
        int statusCode = response.getInt("TYPE");
        if (statusCode == 0) { // response carries a single result code
            try {
                int errorCode = (int) new DataInputStream(new ByteArrayInputStream(response.getPayload())).readLong();
                // For WHAT 16, a non-zero code is shown, and a zero code does nothing.
                if (action == 16) {
                    if (errorCode != 0) {
                        Notifier.showError(errorCode);
                        return;
                    }
                } else {
                    // WHAT 12 with code 0 or 6 completes logon: code 6 is shown, and state 3
                    // advances to 5. For example, a zero payload in state 3 ends in state 5.
                    if (action == 12 && (errorCode == 0 || errorCode == 6)) {
                        if (errorCode == 6) {
                            Notifier.showError(errorCode);
                        }
                        // correlator.session is this object, set in the constructor.
                        ProtocolSession session = correlator.session;
                        if (session.getState() == 3) {
                            session.setState(5);
                        }
                        return;
                    }
                    // Code 8 clears the whole MessageStore for any WHAT except 16 and 12.
                    if (errorCode == 8) {
                        MessageStore.getInstance().clearAll();
                        return;
                    }
                    if (action != 1 || errorCode != 0) {
                        // For WHAT 1 or 2 with an error and a tracked group name, WHAT 1 with code
                        // 13 goes to onUnknownName. Every other case goes to onRequestFailed.
                        // Without a name, the response is dropped.
                        if ((action == 2 || action == 1) && errorCode != 0) {
                            String topicRequestee;
                            if ((topicRequestee = (String) correlator.pendingGroups.get(new Long(requestID))) != null && topicRequestee.length() > 0) {
                                if (errorCode == 13 && action == 1) {
                                    correlator.requestListener.onUnknownName(topicRequestee);
                                    return;
                                }
                                correlator.requestListener.onRequestFailed(topicRequestee, errorCode);
                                return;
                            }
                            return;
                        }
                        if (org == null) {
                            System.out.println("WARN: sent packet response is null");
                            return;
                        }
                        // For message parts, codes 0 and 4 mark the shared entry as delivered, and
                        // any other code marks it failed. Either way that part's request id leaves
                        // pendingMessages.
                        if (org.getCommand() == "BRIDGE MESG" || org.getCommand() == "MESG") {
                            CacheEntry mesg = (CacheEntry) correlator.pendingMessages.get(new Long(requestID));
                            if (errorCode != 0 && errorCode != 4) {
                                if (mesg != null) {
                                    mesg.markFailed();
                                    correlator.pendingMessages.remove(new Long(requestID));
                                }
                                return;
                            }
                            if (mesg != null) {
                                mesg.markDelivered();
                                correlator.pendingMessages.remove(new Long(requestID));
                            }
                            return;
                        }
                        if (action != 16 || errorCode != 0) {
                            if (action == 16) {
                                Notifier.showError(errorCode);
                                correlator.session.onDisconnected();
                                return;
                            }
                            // WHAT 8 with code 0 resets the tracked contact's request state to 0.
                            // Codes 0 and 4 are otherwise silent, and any remaining code is shown
                            // to the user.
                            if (action == 8 && errorCode == 0) {
                                ContactInfo contact = (ContactInfo) correlator.pendingContacts.get(new Long(requestID));
                                if (contact != null) {
                                    contact.setRequestState(0);
                                }
                                return;
                            }
                            if (errorCode == 0 || errorCode == 4) {
                                return;
                            }
                            Notifier.showError(errorCode);
                        }
                    }
                }
                return;
            } catch (IOException ex) {
                ex.printStackTrace();
                return;
            }
        }
        if (statusCode == 1) {
            Notifier.showMessage(new String(response.getPayload()));
            return;
        }
        System.out.println("Wrong type in response: " + statusCode);
    }


    /**
     * Counts the packet, then always throws.
     */
    public final void handleSessionEndUnsupported() {
        packetCount++;
        throw new RuntimeException("ON SESSION END not supported.");
    }


    /**
     * Counts the packet, then always throws.
     */
    public void handleSubProfileUnsupported(Packet subProfile) {
        packetCount++;
        throw new RuntimeException("The SUB PROFILE packet should never be received when running Protocol v1. Please make sure you are declaring PROTOCOL-VERSION: 1.0 in the LOGON packet and that the server is sending sane responses.");
    }


    /**
     * Does nothing in state 1. Forcing state 1 after the disconnect is what lets onMessageReceived
     * accept the new logon, which reuses the stored credentials with no device id. Status
     * listeners are not sent onStopped here, unlike onDisconnected.
     */
    public void reconnect() {
        if (getState() == 1) {
            return;
        }
        try {
            transport.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }

        setState(1);

        onMessageReceived(logonName, password, onlineStatus, null);
    }


    /**
     * Emptying pendingPackets means later responses find no original packet. Listeners hear
     * onCleared on any thread, and progress 9 follows. The session state is left unchanged.
     */
    public final void clearAndNotify() {
        pendingPackets.clear();
        synchronized (statusListeners) {
            Enumeration listeners = statusListeners.elements();
            while (listeners.hasMoreElements()) {
                ((SessionListener) listeners.nextElement()).onCleared();
            }
        }
        notifyChatState(9);
    }


    /**
     * Does not count a packet. Closes the transport, shows a message, and returns to state 1
     * without telling status listeners.
     */
    public final void handleServerTimeout() {
        if (getState() == 1) {
            return;
        }
        try {
            transport.disconnect();
        } catch (Exception e) {
        }
        Notifier.showMessage("The Chatline Server seems to have stopped responding. Please try to reconnect.");
        setState(1);
    }

    /**
     * Only on the dispatch thread, once per bridge store. A known bridge takes the non-null
     * username, nickname and status text plus the blocked flag, and the stored instance is kept.
     * An unknown bridge is inserted. Known bridges call notifyListeners once per registered bridge
     * listener, while new ones go to each listener's onBridgeUpdated. A blocked bridge that is not
     * online is then brought online in that store.
     */
    protected final void notifyBridgeUpdate(Buddy bridgeInstance) {
        if (isNotDispatchThread()) {
            return;
        }
        for (Enumeration listeners = this.listeners.elements(); listeners.hasMoreElements(); ) {
            StatusResetListener l = (StatusResetListener) listeners.nextElement();
            Buddy p = bridgeInstance;
            Buddy instance = (Buddy) BridgeStore.getBridges(l.groups).get(new Long(p.groupId));
            boolean existing = false;
            if (instance != null) {
                existing = true;
                Buddy bridge = instance;
                if (p.username != null) {
                    bridge.username = p.username;
                }
                if (p.nickname != null) {
                    bridge.nickname = p.nickname;
                }
                if (p.statusText != null) {
                    bridge.statusText = p.statusText;
                }
                bridge.blocked = p.blocked;
                p = bridge;
            } else {
                BridgeStore.getBridges(l.groups).put(new Long(p.groupId), p);
            }
            Enumeration bstuff = BridgeStore.getListeners(l.groups).keys();
            while (bstuff.hasMoreElements()) {
                BridgeListener bridgeListener = (BridgeListener) bstuff.nextElement();
                if (existing) {
                    p.notifyListeners();
                    continue;
                }
                bridgeListener.onBridgeUpdated(p);
            }
            if (p.blocked && !p.isOnline()) {
                BridgeStore.bringOnline(l.groups, p.groupId);
            }
        }
    }


    /**
     * Forwards the event to every EngineCallbacks, but only on the dispatch thread.
     */
    protected final void notifyListenersOf(EngineEvent e) {
        if (isNotDispatchThread()) {
            return;
        }
        Enumeration all = notifyListeners.elements();
        while (all.hasMoreElements()) {
            ((EngineCallbacks) all.nextElement()).onEngineEvent(e);
        }
    }

    /**
     * Only on the dispatch thread. For each bridge store it calls BridgeStore.completeRequest
     * once, so each history chunk completes a request in every store.
     */
    private void notifyBridgeFiles(long transID, Vector labelEntries) {
        if (isNotDispatchThread()) {
            return;
        }
        for (Enumeration listeners = this.listeners.elements(); listeners.hasMoreElements(); ) {
            StatusResetListener l_2 = (StatusResetListener) listeners.nextElement();
            BridgeStore.getPendingRequests(l_2.groups).get(new Long(transID));
            Enumeration lets = BridgeStore.getListeners(l_2.groups).keys();
            while (lets.hasMoreElements()) {
                lets.nextElement();
            }
            BridgeStore.completeRequest(l_2.groups);
        }
    }


    /**
     * Only on the dispatch thread, and a null group is skipped. A registry without the group
     * stores it under GroupKey(id, -1) and tells its listeners onContactAdded. A registry that has
     * it merges the new contact ids into the stored instance. An OutOfMemoryError is caught and
     * that registry is skipped.
     */
    protected final void notifyGroupUpdate(Contact replaceBridge) {
        if (isNotDispatchThread()) {
            return;
        }
        for (Enumeration listeners = this.groupListeners.elements(); listeners.hasMoreElements(); ) {
            ResourceRef ref = (ResourceRef) listeners.nextElement();
            Contact bygb = replaceBridge;
            if (bygb != null) {
                GroupRegistry leaf = ref.value;
                try {
                    if (!leaf.getGroups().containsKey(new GroupKey(bygb.id))) {
                        GroupKey ck = new GroupKey(bygb.id, -1L);
                        leaf.getGroups().put(ck, bygb);
                        Enumeration someone = leaf.getListeners().keys();
                        while (someone.hasMoreElements()) {
                            ((ChatEventListener) someone.nextElement()).onContactAdded(bygb);
                        }
                        continue;
                    }
                    // merge the contact ids into the known group
                    GroupKey ck = new GroupKey(bygb.id);
                    Contact ins = (Contact) leaf.getGroups().get(ck);
                    Enumeration oldcont = bygb.contactIds.keys();
                    while (oldcont.hasMoreElements()) {
                        ins.addContactId(((Long) oldcont.nextElement()).longValue());
                    }
                } catch (OutOfMemoryError msw) {
                }
            }
        }
    }


    /**
     * The members are added and GroupManager is updated once per registered group listener. With
     * no group listeners, the group is not changed at all.
     */
    protected final void notifyGroupContacts(Contact groupLego, ContactInfo[] one) {
        if (isNotDispatchThread()) {
            return;
        }
        for (Enumeration handlers = this.groupListeners.elements(); handlers.hasMoreElements(); ) {
            handlers.nextElement();
            for (int i = 0; i < one.length; i++) {
                ContactInfo contact = one[i];
                groupLego.addContactId(contact.id);
                groupLego.addContact(contact);
            }
            GroupManager.getInstance().updateGroupMembers(one, groupLego);
        }
    }


    /**
     * Calls GroupManager.updateGroupMember once per registered group listener, so with none
     * nothing happens.
     */
    protected final void notifyGroupContact(Contact cDatabase, ContactInfo doubleDN) {
        if (isNotDispatchThread()) {
            return;
        }
        for (Enumeration handlers = this.groupListeners.elements(); handlers.hasMoreElements(); ) {
            handlers.nextElement();
            GroupManager.getInstance().updateGroupMember(doubleDN, cDatabase);
        }
    }


    /**
     * A null listener is ignored. Because the key is the listener itself, adding the same one
     * twice keeps a single entry.
     */
    public final void addStatusListener(SessionListener listener) {
        synchronized (statusListeners) {
            if (listener != null) {
                statusListeners.put(listener, listener);
            }
        }
    }


    /**
     * True whenever the caller is not the transport's dispatch thread. The notify methods then
     * return early, so work done on other threads reaches no listener.
     */
    private boolean isNotDispatchThread() {
        if (transport.getDispatchThread() != Thread.currentThread()) {
            return true;
        }
        return false;
    }


    /**
     * Only on the dispatch thread. Each status listener receives onStatusChanged while the table's
     * monitor is held.
     */
    protected final void notifyStatus(ChatMessage status) {
        if (isNotDispatchThread()) {
            return;
        }
        synchronized (statusListeners) {
            Enumeration listeners = statusListeners.elements();
            while (listeners.hasMoreElements()) {
                ((SessionListener) listeners.nextElement()).onStatusChanged(status);
            }
        }
    }


    /**
     * Runs on any thread, unlike the dispatch-guarded notifications, so teardown always reaches
     * listeners.
     */
    private void stopStatusListeners() {
        synchronized (statusListeners) {
            Enumeration listeners = statusListeners.elements();
            while (listeners.hasMoreElements()) {
                ((SessionListener) listeners.nextElement()).onStopped();
            }
        }
    }


    /**
     * Runs on any thread under the chatListeners monitor. The codes used by the callers are 4, 5,
     * 7, 8 and 9.
     */
    protected final void notifyChatState(int opcode) {
        synchronized (chatListeners) {
            Enumeration listeners = chatListeners.elements();
            while (listeners.hasMoreElements()) {
                ((ProgressListener) listeners.nextElement()).onProgress(opcode);
            }
        }
    }


    /**
     * Only on the dispatch thread. Passes the server's upgrade details to every status listener.
     */
    protected final void notifyAuthState(String version, String versionData, String description, boolean mandatory) {
        if (isNotDispatchThread()) {
            return;
        }
        synchronized (statusListeners) {
            Enumeration listeners = statusListeners.elements();
            while (listeners.hasMoreElements()) {
                ((SessionListener) listeners.nextElement()).onUpgradeAvailable(version, versionData, description, mandatory);
            }
        }
    }


    /**
     * Only on the dispatch thread, and without locking messageListeners.
     */
    protected final void notifyMessages(ContactInfo[] contact) {
        if (isNotDispatchThread()) {
            return;
        }
        Enumeration listeners = messageListeners.elements();
        while (listeners.hasMoreElements()) {
            ((ContactListener) listeners.nextElement()).onContactsUpdated(contact);
        }
    }


    /**
     * Only the contact reaches the listeners, through onContactRequest.
     */
    protected final void notifyMessage(ContactInfo contact, String message) {
        if (isNotDispatchThread()) {
            return;
        }
        Enumeration listeners = messageListeners.elements();
        while (listeners.hasMoreElements()) {
            ((ContactListener) listeners.nextElement()).onContactRequest(contact);
        }
    }


    /**
     * Dispatches on any thread, with no dispatch-thread check and no locking.
     */
    private void notifyMesgListeners(CacheEntry message) {
        Enumeration listeners = mesgListeners.elements();
        while (listeners.hasMoreElements()) {
            ((ResourceDispatcher) listeners.nextElement()).dispatch(message);
        }
    }

    // Injectables:
    public final void setGroupStore(ValueFactory fstore) {
        // Injection setters. They must be called before the first send or handle call.
        this.groupStore = fstore;
    }


    public final void setContactStore(Roster fstore) {
        this.contactStore = fstore;
    }


    public final void setTransport(ConnectionManager c) {
        this.transport = c;
    }


    public final void setPacketFactory(MessageFactory f) {
        this.packetFactory = f;
    }


    public final void setAppType(String appType) {
        this.appType = appType;
    }


    public final void setOperator(String operator) {
        this.operator = operator;
    }


    public final void setVersionData(String versionData) {
        this.versionData = versionData;
    }


    // Sent packets, kept by MESG-ID until their response arrives
    protected final void storePacket(Packet a) {
        // A later packet with the same MESG-ID replaces the earlier one in the table.
        long packetKey = a.getLong("MESG-ID");
        synchronized (pendingPackets) {
            pendingPackets.put(new Long(packetKey), a);
        }
    }


    /**
     * Returns null when the id was never stored, was already answered, or was cleared.
     */
    private Packet removePacket(long orgId) {
        Packet a;
        synchronized (pendingPackets) {
            a = (Packet) pendingPackets.remove(new Long(orgId));
        }
        return a;
    }


    // Parses "id|permission,id|permission,..." into a flat list of numbers
    private Integer[] expandCoolSkinz(String damage) {
        // The pieces around each '|' are trimmed, and "5|2,7|1" yields [5,2,7,1]. The loop stops
        // once lastComma reaches the end, so a trailing comma adds nothing. A piece that is not a
        // number throws NumberFormatException out to handleGroupAdmins.
        Vector damageClient = new Vector();
        int lastComma = 0;
        int nextComma;
        int lastPipe = 0;

        // In the example, the first pass cuts at the comma at index 3 and the pipe at index 1. The
        // second pass finds no comma, uses the length 7, and cuts at the pipe at index 5.
        while (lastComma + 1 < damage.length()) {
            if ((nextComma = damage.indexOf(",", lastComma + 1)) < 0) {
                nextComma = damage.length();
            }
            lastPipe = damage.indexOf("|", lastPipe + 1);
            damageClient.addElement(damage.substring(lastComma == 0 ? lastComma : (lastComma + 1), lastPipe).trim());
            damageClient.addElement(damage.substring(lastPipe + 1, nextComma).trim());
            lastComma = nextComma;
        }

        Integer[] skinss = new Integer[damageClient.size()];
        for (int i = 0; i < skinss.length; i++) {
            skinss[i] = new Integer(Integer.parseInt((String) damageClient.elementAt(i)));
        }
        return skinss;
    }


}
