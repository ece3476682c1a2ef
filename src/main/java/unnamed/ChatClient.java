package unnamed;

import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

/**
 * Chat client protocol logic: builds the packets sent through the transport and
 * turns received packets into events on the event hub.
 */
public final class ChatClient implements RecordStore2 {

    /**
     * The protocol version we report when logging on.
     */
    private static final String PROTOCOL_VERSION = "2.0";

    /**
     * Not signed in.
     */
    private static final int STATE_DISCONNECTED = 1;

    /**
     * Signing in with a new session.
     */
    private static final int STATE_SIGNING_IN = 2;

    /**
     * Signed in, fetching the messages stored while we were offline.
     */
    private static final int STATE_FETCHING_STORED = 3;

    /**
     * Resuming the previous session.
     */
    private static final int STATE_RESUMING = 4;

    /**
     * Zero matches none of the private state constants above, which run from 1 to 4, so a
     * comparison against any of them never succeeds.
     */
    public static final int STATE_RUNNING_VALUE_UNUSED_GUARD = 0;

    /**
     * Signed in and fetching done: messages and user actions are allowed.
     */
    private static final int STATE_ONLINE = 5;

    /** The RESPONSE kind that answers MESG STORED. */
    private static final int WHAT_STORED = 12;

    /** Longest body of one MESG chunk. */
    private static final int CHUNK = 512;

    public final AppInfo appInfo = new AppInfo();
    public SessionCrypto crypto;
    public BridgedEntryCache contactStore;
    public GroupDirectory chatStore;
    public SessionController bridgeStore;
    public GroupDirectory statusListener;
    public PacketDispatcher transport;
    public RequestFactory packetFactory;
    public final EventHub eventHub = new EventHub();
    /** The signed-in user; id -1 while signed out. */
    public User account = new User(-1L);
    /** Redirects followed on this connection. */
    public int redirectCount;

    private final DataMapParser parser = new DataMapParser();
    private final String clientVersion;
    private int state = STATE_DISCONNECTED;
    private String username;
    private String password;
    private NamedIdentifier onlineStatus = Presence.ONLINE;
    private byte[] challenge;
    /** Sequenced packets sent and not yet answered, by MESG-ID. */
    private final Hashtable pending = new Hashtable();
    /** Messages sent, by the MESG-ID of their last chunk, until the server answers it. */
    private final Hashtable sending = new Hashtable();

    public ChatClient(String version) {
        this.clientVersion = version;
        this.parser.dataHandler = this.eventHub;
    }

    /** Registers a manager's handler with the event tables it listens to. */
    public final void addHandler(Object handler) {
        if (handler instanceof ConnectionListener2) {
            eventHub.observers.put(handler, handler);
        }
        if (handler instanceof DownloadListener) {
            eventHub.presenceObservers.put(handler, handler);
        }
    }

    public final synchronized void setState(int state) {
        this.state = state;
    }

    public final synchronized int getState() {
        return state;
    }

    /** Forgets the challenge of a sign-in the lost connection interrupted. */
    public final void clearPendingAuth() {
        challenge = null;
    }

    private PersistentStore newPacket(String command, boolean sequenced) {
        PersistentStore packet = packetFactory.create(sequenced);
        packet.removeAll(command);
        return packet;
    }

    /** Sends a sequenced packet and keeps it until its RESPONSE arrives. */
    private void sendTracked(PersistentStore packet) {
        pending.put(new Long(packet.getLong("MESG-ID")), packet);
        transport.send(packet);
    }

    /**
     * The LOGON of a new session; in the resuming state it asks to resume with the session's user
     * name instead.
     */
    public final PersistentStore buildLogonPacket(String referrer) {
        if (username == null) {
            return null;
        }
        PersistentStore logon = newPacket("LOGON", true);
        logon.putLong("capabilities", 4);
        logon.putString("PROTOCOL-VERSION", PROTOCOL_VERSION);
        logon.putString("APP-TYPE", appInfo.version == null ? "J2ME" : appInfo.version);
        logon.putString("OPERATOR", appInfo.variant == null ? "UNKNOWN" : appInfo.variant);
        if (getState() == STATE_RESUMING) {
            logon.putLong("SUB-ID", 0);
        } else {
            logon.putString("VERSION-DATA", appInfo.platform == null ? "generic" : appInfo.platform.toLowerCase());
            logon.putString("CLIENT-VERSION", clientVersion);
        }
        logon.putString("NAME", username);
        if (referrer != null) {
            logon.putString("X-PAX-USER-ID", referrer);
        }
        return logon;
    }

    /**
     * Signs in: the LOGON is queued, then the connection is started, and the server's AUTH
     * continues the sign-in. Only from the signed-out state. The three flags are the login flags
     * (1 always, 2 spam filter, 4 bridge spam filter), which the LOGON carries as one number; the
     * user id comes from the descriptor.
     */
    public final void insertEntry(String name, String password, NamedIdentifier status, String userId, boolean always,
            boolean spamFilter, boolean bridgeSpamFilter, String unusedVersion) {
        if (getState() != STATE_DISCONNECTED) {
            return;
        }
        this.username = name;
        this.password = password;
        this.onlineStatus = status == null ? Presence.ONLINE : status;
        setState(STATE_SIGNING_IN);
        eventHub.updateStatus(1, 0);
        transport.pingSequence = 0;
        ConnectionManager connection = transport.sendState;
        if (transport.sendQueue != null) {
            transport.sendQueue.clear();
        }
        PersistentStore logon = buildLogonPacket(userId);
        logon.putLong("FLAGS", (always ? 1 : 0) | (spamFilter ? 2 : 0) | (bridgeSpamFilter ? 4 : 0));
        pending.put(new Long(logon.getLong("MESG-ID")), logon);
        transport.send(logon);
        if (!connection.started) {
            connection.started = true;
            eventHub.observers.put(connection.listener, connection.listener);
        }
        connection.autoReconnect = true;
        connection.setConnectionState(1);
        connection.start();
    }

    /** Dispatches a packet from the server by its command. */
    public final void handlePacket(PersistentStore packet) {
        String command = packet.getName();
        try {
            if ("AUTH".equals(command)) {
                handleAuth(packet);
            } else if ("SUB PROFILE".equals(command)) {
                handleSubProfile(packet);
            } else if ("LOGON SUCCESSFUL".equals(command)) {
                handleLogonSuccessful(packet);
            } else if ("LOGON FAILED".equals(command)) {
                handleLogonFailed(packet);
            } else if ("RESPONSE".equals(command)) {
                handleResponse(packet);
            } else if ("CONTACT DETAIL".equals(command)) {
                handleContactDetail(packet);
            } else if ("CONTACT ADD".equals(command)) {
                handleContactAdd(packet);
            } else if ("GROUP DETAIL".equals(command)) {
                handleGroupDetail(packet);
            } else if ("GROUP UPDATE".equals(command)) {
                handleGroupUpdate(packet);
            } else if ("GROUP ADMIN".equals(command)) {
                handleGroupAdmin(packet);
            } else if ("MESG".equals(command)) {
                handleMessage(packet);
            } else if ("GHOSTED".equals(command)) {
                handleGhosted();
            }
        } catch (OutOfMemoryError e) {
            throw e;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * ENCRYPTION-TYPE 1 carries a challenge and an IV, answered with the password's proof; type 0
     * takes the plain password. Without a type the server resumes the session: the proof is made
     * from the resume key.
     */
    private void handleAuth(PersistentStore packet) {
        int state = getState();
        if (state != STATE_SIGNING_IN && state != STATE_RESUMING) {
            return;
        }
        int encryptionType = packet.getInt("ENCRYPTION-TYPE");
        ByteSlice body = packet.openRecord();
        byte[] data = body == null ? new byte[0] : body.toByteArray();
        if (encryptionType != -1 && state == STATE_RESUMING) {
            setState(STATE_SIGNING_IN);
        }
        PersistentStore auth = newPacket("AUTH", false);
        if (encryptionType == -1) {
            auth.putLong("PS", transport.pingSequence - 1);
            auth.writeAllBytes(crypto.processBlock(data));
        } else if (encryptionType == 0) {
            auth.putLong("ENCRYPTION-TYPE", 0);
            auth.putString("NAME", username);
            auth.putLong("ONLINE-STATUS", onlineStatus.id);
            auth.putLong("PS", transport.pingSequence);
            auth.writeAllBytes(password.getBytes());
        } else {
            crypto.setMode(encryptionType);
            challenge = data;
            auth.putLong("ENCRYPTION-TYPE", encryptionType);
            auth.putLong("ONLINE-STATUS", onlineStatus.id);
            auth.writeAllBytes(crypto.transformWithIv(data, password.getBytes()));
        }
        eventHub.updateStatus(2, 5);
        transport.send(auth);
    }

    /**
     * At sign-in the profile's body is an IV, the data map and the encrypted resume key; the
     * crypter takes the key from it. Later profiles carry data map updates only.
     */
    private void handleSubProfile(PersistentStore packet) {
        int state = getState();
        if (state == STATE_DISCONNECTED) {
            return;
        }
        ByteSlice slice = packet.openRecord();
        byte[] body = slice == null ? new byte[0] : slice.toByteArray();
        if (state == STATE_RESUMING) {
            setState(STATE_ONLINE);
            resendPending();
            return;
        }
        int ivLength = 0;
        int keyLength = 0;
        if (state == STATE_SIGNING_IN) {
            ivLength = Math.max(packet.getInt("IV"), 0);
            keyLength = Math.max(packet.getInt("RK"), 0);
            if (crypto.getBlockSize() == 1 && keyLength > 0) {
                crypto.writeBlock(body, keyLength);
            } else if (packet.getString("RK") != null) {
                crypto.setKey(packet.getString("RK").getBytes());
            }
            if (ivLength + keyLength > body.length) {
                return;
            }
        }
        byte[] map = new byte[body.length - ivLength - keyLength];
        System.arraycopy(body, ivLength, map, 0, map.length);
        User self = map.length == 0 ? null : parser.parseContactUpdate(new PropertyBag(new ByteSlice(map)), false);
        if (state == STATE_SIGNING_IN) {
            signedIn(self, packet.getLength("TIMESTAMP"), packet.getString("LAST-ONLINE"));
        }
    }

    /** The V1 answer to a right password. */
    private void handleLogonSuccessful(PersistentStore packet) {
        if (getState() != STATE_SIGNING_IN) {
            return;
        }
        User self = new User(packet.getLong("SUB-ID"));
        self.setNickname(packet.getString("NICKNAME"));
        self.statusMessage = packet.getString("STATUS");
        signedIn(self, packet.getLength("TIMESTAMP"), packet.getString("LAST-ONLINE"));
    }

    /**
     * The own user (no contact of the user's own list) is announced, the clock set from the
     * server's, and the stored messages asked for; the session is online when the server answers
     * that request.
     */
    private void signedIn(User self, long timestamp, String lastOnline) {
        if (self != null) {
            self.setOnlineStatus(onlineStatus);
            self.setPersonalContact(false);
            account = self;
            eventHub.notifyInvitation(self);
        }
        if (timestamp > 0) {
            TimeUtil.offsetMicros = timestamp - System.currentTimeMillis() * 1000L;
        }
        setState(STATE_FETCHING_STORED);
        eventHub.updateStatus(3, 90);
        eventHub.notifyLogonSuccess(onlineStatus);
        PersistentStore stored = newPacket("MESG STORED", true);
        stored.putLong("COUNT", 10);
        if (lastOnline != null) {
            stored.putString("FROM-PRIVATE", lastOnline);
        }
        stored.putLong("INCLUDE-SELF", 0);
        sendTracked(stored);
    }

    /** A wrong password or an unknown user: the reason is shown and the connection closed. */
    private void handleLogonFailed(PersistentStore packet) {
        if (getState() != STATE_SIGNING_IN && getState() != STATE_RESUMING) {
            return;
        }
        String reason = packet.getString("REASON");
        closeConnection(0);
        eventHub.notifyMessage(reason == null ? Translations.translate("error") : reason);
    }

    /**
     * The account signed in elsewhere: the screens hear of it (the login form replaces the one
     * shown), then the session ends without a reconnect.
     */
    private void handleGhosted() {
        eventHub.notifyConnected();
        closeConnection(0);
    }

    /**
     * The answer to a sequenced request. The answer to MESG STORED puts the session online; a
     * TYPE 1 answer carries an error text.
     */
    private void handleResponse(PersistentStore packet) {
        if (getState() == STATE_DISCONNECTED) {
            return;
        }
        PersistentStore request = (PersistentStore) pending.remove(new Long(packet.getLong("MESG-ID")));
        int what = packet.getInt("WHAT");
        ByteSlice body = packet.openRecord();
        eventHub.completeCallback(packet.getInt("MESG-ID"), body);
        Message sent = (Message) sending.remove(new Long(packet.getLong("MESG-ID")));
        if (body != null && (body.length() > 8 || request != null && "PROVIDER QUERY".equals(request.getName()))
                && packet.getInt("TYPE") != 1) {
            // Not a result code (8 bytes) but the data a query asked for (a search's, however short).
            return;
        }
        if (packet.getInt("TYPE") == 1) {
            eventHub.notifyDialog(Translations.translate("error"), body == null ? "" : body.toString(), null);
            return;
        }
        long result = 0;
        if (body != null) {
            for (int i = 0; i < body.length() && i < 8; i++) {
                result = (result << 8) | (body.byteAt(i) & 0xff);
            }
        }
        if (result == 0 && request != null && "CONTACT UPDATE".equals(request.getName()) && request.getInt("BLOCK") != -1) {
            // Blocked or unblocked: the user's rank tells it (1 blocked), as the data map's block list does.
            User user = new User(request.getLong("CONTACT-ID"));
            user.setRank(request.getInt("BLOCK") == 1);
            eventHub.notifyInvitation(user);
        } else if (result == 0 && request != null && ("CONTACT UPDATE".equals(request.getName())
                || "CONTACT ADD RESP".equals(request.getName()) && request.getInt("ACCEPTED") != 1)) {
            // A contact removed or a request declined: the user is no contact (any more).
            eventHub.notifyPresenceTimeout(null, Math.max(request.getLong("CONTACT-ID"), request.getLong("SOURCE-ID")));
        }
        if (sent != null && (result == 0 || result == 4)) {
            eventHub.notifyTransferAcknowledged(sent);
        } else if (sent != null) {
            eventHub.notifyTransferCompleted(sent);
        }
        if (what == WHAT_STORED && getState() == STATE_FETCHING_STORED && (result == 0 || result == 6)) {
            setState(STATE_ONLINE);
            eventHub.updateStatus(7, 100);
        } else if (result == 0 && request != null && "GROUP UNSUB".equals(request.getName())) {
            groupLeft(request.getLong("GROUP-ID"));
        } else if (result == 8 && request != null && "MESG HIST".equals(request.getName())) {
            historyEnded(request.getLong("SOURCE-ID"), request.getString("FROM-GROUP") != null);
        } else if (result != 0 && result != 4 && result != 8 && request != null) {
            ErrorDispatcher.dispatchResponse(new IntTriple(1, what, (int) result));
        }
    }

    /** All earlier messages asked for are in: the chat that asked stops showing that it retrieves them. */
    private static void historyEnded(final long id, final boolean group) {
        GroupList.getInstance().messageQueue.forEachListener(new Filter() {
            public boolean matches(Object handler) {
                if (handler instanceof ChatScreen && ((ChatScreen) handler).channel.id == id && ((ChatScreen) handler).channel.isOwner() == group) {
                    synchronized (Component.lock) {
                        ((ChatScreen) handler).clearView();
                    }
                }
                return true;
            }
        });
    }

    /** A user's details and presence; CONTACT T or 1 makes the user a contact. */
    private void handleContactDetail(PersistentStore packet) {
        if (getState() == STATE_DISCONNECTED) {
            return;
        }
        long id = packet.getLong("CONTACT-ID");
        if (id == -1L) {
            return;
        }
        User contact = new User(id);
        contact.setNickname(packet.getString("NICKNAME"));
        contact.statusMessage = packet.getString("STATUS");
        int status = packet.getInt("ONLINE-STATUS");
        if (status != -1) {
            contact.setOnlineStatus(Presence.fromCode(status));
        }
        if (packet.getInt("DEVICE-TYPE") != -1) {
            contact.deviceType = packet.getInt("DEVICE-TYPE");
        }
        // Without a STATE the user is an authorised contact (state 0), no longer a request.
        contact.state = Math.max(packet.getInt("STATE"), 0);
        String isContact = packet.getString("CONTACT");
        if (isContact != null) {
            contact.setPersonalContact("T".equals(isContact) || "1".equals(isContact));
        }
        if (id == account.id) {
            // The user's own details: not a contact of the roster.
            account.mergeFrom(contact);
            return;
        }
        User known = contactStore.get(id, -1L);
        boolean removed = "0".equals(isContact) && known != null && known.isPersonalContact();
        eventHub.notifyInvitation(contact);
        if (removed) {
            // CONTACT 0 for a contact: the other user removed this one.
            eventHub.notifyPresenceTimeout(null, id);
        }
    }

    /** A V1 contact request: the requester is known by id and name. */
    private void handleContactAdd(PersistentStore packet) {
        if (getState() != STATE_ONLINE) {
            return;
        }
        User from = new User(packet.getLong("SOURCE-ID"));
        from.setNickname(packet.getString("NAME"));
        ByteSlice body = packet.openRecord();
        eventHub.contactInvitationReceived(from, body == null ? null : body.toString());
    }

    /**
     * A group and its members; the body holds the member ids as 8-byte numbers, ADMIN the members
     * with a role as "id|role,id|role".
     */
    private void handleGroupDetail(PersistentStore packet) {
        if (getState() == STATE_DISCONNECTED) {
            return;
        }
        ByteSlice body = packet.openRecord();
        if (body == null || body.length() == 0) {
            return;
        }
        GroupSummary group = new GroupSummary(packet.getLong("GROUP-ID"), packet.getString("NAME"));
        // The owner's id is kept in the group's timestamp field, as the data-map parser keeps it.
        group.timestamp = packet.getLong("OWNER");
        group.enabled = new Boolean(true);
        Vector members = new Vector();
        String roles = "," + packet.getString("ADMIN") + ",";
        for (int i = 0; i + 8 <= body.length(); i += 8) {
            long member = 0;
            for (int j = 0; j < 8; j++) {
                member = (member << 8) | (body.byteAt(i + j) & 0xff);
            }
            GroupContact contact = new GroupContact(member);
            int at = roles.indexOf("," + member + "|");
            if (at != -1) {
                at = roles.indexOf('|', at) + 1;
                contact.adminFlags = ActionMapper.fromId(Integer.parseInt(roles.substring(at, roles.indexOf(',', at))));
            }
            members.addElement(contact);
        }
        group.memberCount = members.size();
        eventHub.notifyPresenceChange(group);
        eventHub.notifyPresenceList(group, members);
    }

    /** A member joined (TYPE 0) or left (1) a group: the body is a data map. */
    private void handleGroupUpdate(PersistentStore packet) {
        ByteSlice body = packet.openRecord();
        if (getState() == STATE_ONLINE && body != null) {
            parser.handleGroupUpdate(new PropertyBag(body));
        }
    }

    /**
     * SOURCE-ID gave a member (TARGET-ID) of a group the role in ACTION. A kick or ban of the user
     * themself ends their membership.
     */
    private void handleGroupAdmin(PersistentStore packet) {
        NamedOption action = ActionMapper.fromId(packet.getInt("ACTION"));
        if (getState() != STATE_ONLINE || action == null) {
            return;
        }
        long group = packet.getLong("GROUP-ID");
        long target = packet.getLong("TARGET-ID");
        for (Enumeration e = eventHub.presenceObservers.elements(); e.hasMoreElements();) {
            ((DownloadListener) e.nextElement()).onRange(group, packet.getLong("SOURCE-ID"), target, action);
        }
        if (target == account.id && (action == ActionMapper.KICKED || action == ActionMapper.BANNED)) {
            groupLeft(group);
        }
    }

    /** The user is no longer a member of the group: its data goes. */
    private void groupLeft(long groupId) {
        for (Enumeration e = eventHub.presenceObservers.elements(); e.hasMoreElements();) {
            ((DownloadListener) e.nextElement()).onTimeout(groupId);
        }
    }

    /**
     * A message chunk from a user, or from a group when TARGET-ID is set; online only. Later
     * chunks name the first in CORRELATION-ID, and the last one is marked LAST.
     */
    private void handleMessage(PersistentStore packet) {
        if (getState() != STATE_ONLINE) {
            return;
        }
        long group = packet.getLong("TARGET-ID");
        User known = contactStore.get(packet.getLong("SOURCE-ID"), -1L);
        Member sender = known != null ? known : new User(packet.getLong("SOURCE-ID"));
        GroupSummary room = group == -1L ? null : chatStore.findById(group);
        Member chat = group == -1L ? sender : room != null ? room : new GroupSummary(group, null);
        ByteSlice body = packet.openRecord();
        byte[] data = body == null ? new byte[0] : body.toByteArray();
        long time = packet.getLength("TIMESTAMP");
        long total = packet.getLong("TOTAL-LENGTH");
        Message message = Message.create(packet.getLong("MESG-ID"), sender, chat, data, "T".equals(packet.getString("LAST")), "T".equals(packet.getString("HIST")),
                time > 0 ? time : System.currentTimeMillis() * 1000L + TimeUtil.offsetMicros, packet.getString("CONTENT-TYPE"),
                total > 0 ? total : data.length, packet.getLong("CORRELATION-ID"));
        eventHub.notifyTransferStarted(message);
    }

    /** After a resume the requests still unanswered are sent again. */
    private void resendPending() {
        for (Enumeration e = pending.elements(); e.hasMoreElements();) {
            transport.send((PersistentStore) e.nextElement());
        }
    }

    /**
     * Ends the session: the connection stops, the state is signed out and the managers drop what
     * they held for it. Reason 4 means the connection could not be made.
     */
    public final void closeConnection(int reason) {
        setState(STATE_DISCONNECTED);
        pending.clear();
        sending.clear();
        challenge = null;
        transport.sendState.stop(reason);
        account = new User(-1L);
        eventHub.notifyOnlineChanged(false);
    }

    /**
     * Signs out: BYE goes out, the screens hear of the sign-out (the login form replaces the one
     * shown), then the connection ends and the rosters drop what they hold. The connection ends on
     * a thread of its own while this one, the screen's key thread holding the component lock, waits
     * with the lock given up: ending it waits for the reader, which may be placing a contact under
     * that lock (signing out at once would hold the one and wait for the other for good).
     */
    public final void commit() {
        int state = getState();
        if (state == STATE_DISCONNECTED) {
            return;
        }
        PersistentStore bye = newPacket("BYE", false);
        bye.clear();
        transport.send(bye);
        eventHub.notifySignOut();
        runWithLockGivenUp(new Runnable() {
            public void run() {
                closeConnection(0);
            }
        });
    }

    /**
     * Runs the work on a thread of its own while this one waits for it with the component lock
     * given up, so that the work may wait for the reader, which takes that lock.
     */
    private static void runWithLockGivenUp(final Runnable work) {
        final boolean[] done = new boolean[1];
        synchronized (Component.lock) {
            new Thread() {
                public void run() {
                    try {
                        work.run();
                    } finally {
                        synchronized (Component.lock) {
                            done[0] = true;
                            Component.lock.notifyAll();
                        }
                    }
                }
            }.start();
            while (!done[0]) {
                try {
                    Component.lock.wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /** True while signed in and online. */
    public final boolean isOpen() {
        return getState() == STATE_ONLINE;
    }

    /** The own online status, told to the contacts. */
    public final void register(NamedIdentifier status) {
        if (status == null || getState() != STATE_ONLINE) {
            return;
        }
        onlineStatus = status;
        account.setOnlineStatus(status);
        PersistentStore detail = newPacket("CONTACT DETAIL", true);
        detail.putLong("ONLINE-STATUS", status.id);
        sendTracked(detail);
    }

    /** The own nickname, presence and status message in one update; null parts stay as they are. */
    public final void registerNamed(String nickname, NamedIdentifier status, String statusMessage) {
        if (getState() != STATE_ONLINE) {
            return;
        }
        PersistentStore detail = newPacket("CONTACT DETAIL", true);
        if (nickname != null) {
            detail.putString("NICKNAME", nickname);
        }
        if (status != null) {
            onlineStatus = status;
            detail.putLong("ONLINE-STATUS", status.id);
        }
        if (statusMessage != null) {
            if (statusMessage.length() == 0) {
                detail.putLong("REMOVE-STATUS", 1);
            } else {
                detail.putString("STATUS", statusMessage);
            }
        }
        sendTracked(detail);
    }

    /** The own online status by its code. */
    public final void setMode(int code) {
        register(Presence.fromCode(code));
    }

    /** Joins a group by name with its password. */
    public final void putPair(String name, String password) {
        if (getState() != STATE_ONLINE) {
            return;
        }
        PersistentStore subscribe = newPacket("GROUP SUBSCRIBE", true);
        subscribe.putString("NAME", name);
        if (password != null && password.length() > 0) {
            subscribe.writeAllBytes(password.getBytes());
        }
        sendTracked(subscribe);
    }

    /** Joins an open group by name. */
    public final void removeByName(String name) {
        putPair(name, null);
    }

    /** Asks a user by name or e-mail to become a contact, with the default text. */
    public final void deleteNamed(String name) {
        addPair(name, null);
    }

    /** Asks a user by id to become a contact. */
    public final void setTitle(long contactId, String text) {
        if (getState() != STATE_ONLINE) {
            return;
        }
        PersistentStore add = newPacket("CONTACT ADD", true);
        add.putLong("TARGET-ID", contactId);
        add.writeAllBytes((text == null ? "" : text).getBytes());
        sendTracked(add);
    }

    /** Asks a user by name or e-mail to become a contact. */
    public final void addPair(String name, String text) {
        if (getState() != STATE_ONLINE) {
            return;
        }
        PersistentStore add = newPacket("CONTACT ADD", true);
        add.putString("NAME", name);
        add.writeAllBytes((text == null ? "" : text).getBytes());
        sendTracked(add);
    }

    private void answerContact(long userId, boolean accepted) {
        if (getState() != STATE_ONLINE) {
            return;
        }
        PersistentStore answer = newPacket("CONTACT ADD RESP", true);
        answer.putLong("SOURCE-ID", userId);
        if (accepted) {
            answer.putLong("ACCEPTED", 1);
        }
        sendTracked(answer);
    }

    /** Accepts a user's contact request. */
    public final void markRead(long userId) {
        answerContact(userId, true);
    }

    /** Declines a user's contact request. */
    public final void touch(long userId) {
        answerContact(userId, false);
    }

    /** Removes a contact. */
    public final void removeId(long contactId) {
        if (getState() != STATE_ONLINE) {
            return;
        }
        PersistentStore update = newPacket("CONTACT UPDATE", true);
        update.putLong("CONTACT-ID", contactId);
        update.putLong("REMOVE", 1);
        sendTracked(update);
    }

    /** Blocks a user or lifts the block; the server keeps the list and hands it over at sign-in. */
    public final void block(long userId, boolean blocked) {
        if (getState() != STATE_ONLINE) {
            return;
        }
        PersistentStore update = newPacket("CONTACT UPDATE", true);
        update.putLong("CONTACT-ID", userId);
        update.putLong("BLOCK", blocked ? 1 : 0);
        sendTracked(update);
    }

    /** Adds a contact on a bridge account by the contact's name on that network. */
    public final void setName(long bridgeId, String name) {
        if (getState() != STATE_ONLINE) {
            return;
        }
        PersistentStore add = newPacket("BRIDGE CONTACT ADD", true);
        add.putLong("BRIDGE-ID", bridgeId);
        add.putString("NAME", name);
        sendTracked(add);
    }

    /** Leaves a group. */
    public final void flush(long groupId) {
        if (getState() != STATE_ONLINE) {
            return;
        }
        PersistentStore unsubscribe = newPacket("GROUP UNSUB", true);
        unsubscribe.putLong("GROUP-ID", groupId);
        sendTracked(unsubscribe);
    }

    /** Joins a group by name, with its password when it has one. */
    public final void bindName(String name, LockedBytes password) {
        if (getState() != STATE_ONLINE) {
            return;
        }
        PersistentStore subscribe = newPacket("GROUP SUBSCRIBE", true);
        subscribe.putString("NAME", name);
        if (password != null && password.data != null) {
            subscribe.writeAllBytes(password.data);
        }
        sendTracked(subscribe);
    }

    /** A group admin action on a member: the role code of the action. */
    public final void updateRange(long groupId, long userId, NamedOption action) {
        if (getState() != STATE_ONLINE) {
            return;
        }
        PersistentStore admin = newPacket("GROUP ADMIN", true);
        admin.putLong("GROUP-ID", groupId);
        admin.putLong("TARGET-ID", userId);
        admin.putLong("ACTION", action.code);
        sendTracked(admin);
    }

    /** Sends a message in chunks; later chunks name the first in CORRELATION-ID. */
    public final void apply(Message message) {
        if (getState() != STATE_ONLINE || message == null) {
            return;
        }
        byte[] data = message.data == null ? new byte[0] : message.data;
        Member target = message.sender;
        boolean group = target instanceof GroupSummary;
        long first = -1L;
        int offset = 0;
        do {
            int length = Math.min(CHUNK, data.length - offset);
            PersistentStore chunk = newPacket("MESG", true);
            chunk.putString("SESSION-START", "T");
            chunk.putLong("TARGET-ID", target.id);
            chunk.putLong("MESG-TARGET", group ? 1 : 0);
            chunk.putString("CONTENT-TYPE", message.contentType != null ? message.contentType : message.text);
            if (first == -1L) {
                chunk.putLong("TOTAL-LENGTH", data.length);
                first = chunk.getLong("MESG-ID");
            } else {
                chunk.putLong("CORRELATION-ID", first);
            }
            if (offset + length >= data.length) {
                chunk.putString("LAST", "T");
                sending.put(new Long(chunk.getLong("MESG-ID")), message);
            }
            chunk.writeBytes(data, offset, length);
            sendTracked(chunk);
            offset += length;
        } while (offset < data.length);
    }

    /** Asks for the fields of a new bridge account on a network; returns the request's id. */
    public final long countChildren(long bridgeType) {
        if (getState() != STATE_ONLINE) {
            return -1L;
        }
        PersistentStore register = newPacket("BRIDGE REGISTER", true);
        register.putLong("BRIDGE-TYPE", bridgeType);
        sendTracked(register);
        return register.getLong("MESG-ID");
    }

    /** The user's own location from the cells, GPS and Wi-Fi found. */
    public final void process(CellInfo[] cells, GpsInfo gps, WifiInfo wifi) {
        // A scan starts as the session is ready, while the stored messages are still coming.
        if (getState() != STATE_ONLINE && getState() != STATE_FETCHING_STORED) {
            return;
        }
        PropertyBag locations = new PropertyBag();
        if (gps != null) {
            PropertyBag fix = new PropertyBag();
            fix.addString("lat", String.valueOf(gps.latitude));
            fix.addString("lng", String.valueOf(gps.longitude));
            fix.addString("acc", "500");
            locations.addNested("gps", fix);
        }
        if (cells != null) {
            for (int i = 0; i < cells.length; i++) {
                PropertyBag cell = new PropertyBag();
                cell.addString("mcc", String.valueOf(cells[i].mcc));
                cell.addString("mnc", String.valueOf(cells[i].mnc));
                cell.addString("lac", String.valueOf(cells[i].lac));
                cell.addString("cid", String.valueOf(cells[i].cid));
                locations.addNested("cell" + i, cell);
            }
        }
        if (locations.isEmpty()) {
            return;
        }
        PersistentStore submit = newPacket("PLS SUBMIT", true);
        submit.writeAllBytes(locations.toBytes());
        sendTracked(submit);
    }

    /** Who may see the location: flags 2 local, 4 GPS, 8 cell. */
    public final void configure(boolean local, boolean gps, boolean cell) {
        if (getState() != STATE_ONLINE) {
            return;
        }
        int access = (local ? 2 : 0) | (gps ? 4 : 0) | (cell ? 8 : 0);
        PropertyBag rule = new PropertyBag();
        rule.addString("a", String.valueOf(access));
        PropertyBag acl = new PropertyBag();
        acl.addNested("user_acl.loc", rule);
        PersistentStore update = newPacket("SUB PROFILE UPDATE", true);
        update.writeAllBytes(acl.toBytes());
        sendTracked(update);
    }

    /** A location chosen by hand: the country and the place's name. */
    public final void attach(Country country, String place) {
        if (getState() != STATE_ONLINE || country == null) {
            return;
        }
        PropertyBag location = new PropertyBag();
        location.addString("country", country.getCode());
        location.addString("name", place == null ? "" : place);
        PropertyBag data = new PropertyBag();
        data.addNested("user_data.loc", location);
        PersistentStore update = newPacket("SUB PROFILE UPDATE", true);
        update.writeAllBytes(data.toBytes());
        sendTracked(update);
    }

    /** The user's extended profile. */
    public final void setHandler(UserProfile profile) {
        if (getState() != STATE_ONLINE || profile == null) {
            return;
        }
        PropertyBag ext = new PropertyBag();
        if (profile.firstName != null) {
            ext.addString("name1", profile.firstName);
        }
        if (profile.middleName != null) {
            ext.addString("name2", profile.middleName);
        }
        if (profile.surname != null) {
            ext.addString("name3", profile.surname);
        }
        if (profile.about != null) {
            ext.addString("about", profile.about);
        }
        PropertyBag data = new PropertyBag();
        data.addNested("user_data.ext", ext);
        PersistentStore update = newPacket("SUB PROFILE UPDATE", true);
        update.writeAllBytes(data.toBytes());
        sendTracked(update);
    }

    /** Asks for the messages of a group before the time (local milliseconds). */
    public final void link(long groupId, long since) {
        requestHistory(groupId, "FROM-GROUP", -5, since);
    }

    /** Asks for the private messages with a user before the time (local milliseconds). */
    public final void unlink(long contactId, long since) {
        requestHistory(contactId, "FROM-PRIVATE", 5, since);
    }

    private void requestHistory(long sourceId, String from, int count, long since) {
        if (getState() != STATE_ONLINE) {
            return;
        }
        PersistentStore history = newPacket("MESG HIST", true);
        history.putLong("COUNT", count);
        history.putLong("SOURCE-ID", sourceId);
        history.putString(from, TimeUtil.formatMicros(since * 1000L + TimeUtil.offsetMicros));
        sendTracked(history);
    }

    /** Turns a bridge account on, with the presence id it should show. */
    public final void setFlags(long bridgeId, int presence) {
        if (getState() != STATE_ONLINE) {
            return;
        }
        PersistentStore on = newPacket("BRIDGE ON", true);
        on.putLong("BRIDGE-ID", bridgeId);
        if (presence > 0) {
            on.putLong("ONLINE-STATUS", presence);
        }
        sendTracked(on);
    }

    /** Turns a bridge account off. */
    public final void lock(long bridgeId) {
        if (getState() != STATE_ONLINE) {
            return;
        }
        PersistentStore off = newPacket("BRIDGE OFF", true);
        off.putLong("BRIDGE-ID", bridgeId);
        sendTracked(off);
    }

    /** A bridge account's nickname, status message and presence. */
    public final void insertRecord(long bridgeId, String nickname, String status, NamedIdentifier presence) {
        if (getState() != STATE_ONLINE) {
            return;
        }
        PersistentStore update = newPacket("BRIDGE UPDATE", true);
        update.putLong("BRIDGE-ID", bridgeId);
        if (nickname != null) {
            update.putString("NICKNAME", nickname);
        }
        if (status != null) {
            update.putString("STATUS", status);
        }
        if (presence != null) {
            update.putLong("ONLINE-STATUS", presence.id);
        }
        sendTracked(update);
    }

    /** The fields of a new bridge account, encrypted with the session key. */
    public final void loadAll(Hashtable fields) {
        if (getState() != STATE_ONLINE) {
            return;
        }
        PropertyBag values = new PropertyBag();
        for (Enumeration keys = fields.keys(); keys.hasMoreElements();) {
            String key = (String) keys.nextElement();
            String value = (String) fields.get(key);
            if (value != null && value.length() > 0) {
                values.addString(key, value);
            }
        }
        PersistentStore register = newPacket("BRIDGE REGISTER FIELDS", true);
        register.writeAllBytes(crypto.finishBlock(values.toBytes()));
        register.putLong("IV", crypto.getState().length);
        sendTracked(register);
    }

    /** Drops a bridge account registration still in progress. */
    public final void clearAll() {
        if (getState() != STATE_ONLINE) {
            return;
        }
        sendTracked(newPacket("BRIDGE REGISTER CANCEL", true));
    }

    /** True for a bridge network the server names among the supported services. */
    public final boolean exists(String network) {
        ServiceEntry[] services = network == null || bridgeStore == null || bridgeStore.streamSource == null ? null : bridgeStore.streamSource.values();
        for (int i = 0; services != null && i < services.length; i++) {
            if (network.equals(services[i].name)) {
                return true;
            }
        }
        return false;
    }

    /** True when the network is supported and the option is one it allows. */
    public final boolean matches(String option, String network) {
        return exists(network) && option != null;
    }

    /** True while a sequenced request is unanswered. */
    public final boolean hasEntry(long messageId) {
        return pending.containsKey(new Long(messageId));
    }

    /** True while the request is unanswered and the session is not online. */
    public final boolean isLocked(long messageId) {
        return hasEntry(messageId) && getState() != STATE_ONLINE;
    }

    /** Drops an unanswered request, so its answer is ignored. */
    public final void unlock(long messageId) {
        pending.remove(new Long(messageId));
    }

    /** Asks for the details of a user, which come back as a CONTACT DETAIL. */
    public final void refresh(long contactId) {
        if (getState() != STATE_ONLINE) {
            return;
        }
        PersistentStore query = newPacket("CONTACT DETAIL", true);
        query.putLong("CONTACT-ID", contactId);
        sendTracked(query);
    }

    /** Invites a user to a group. */
    public final void moveTo(long groupId, long userId) {
        if (getState() != STATE_ONLINE) {
            return;
        }
        PersistentStore invite = newPacket("GROUP INVITE", true);
        invite.putLong("GROUP-ID", groupId);
        invite.putLong("TARGET-ID", userId);
        sendTracked(invite);
    }

    /** Asks for the members of a group. */
    public final void copyTo(long groupId, long bridgeId) {
        if (getState() != STATE_ONLINE) {
            return;
        }
        PersistentStore query = newPacket("GROUP DETAIL", true);
        query.putLong("GROUP-ID", groupId);
        if (bridgeId != -1L) {
            query.putLong("BRIDGE-ID", bridgeId);
        }
        sendTracked(query);
    }

    /** Creates a group; a password of zero makes it open. */
    public final void addChild(long category, long password, String name, long flags) {
        if (getState() != STATE_ONLINE) {
            return;
        }
        PersistentStore create = newPacket("GROUP CREATE", true);
        create.putString("NAME", name);
        if (category != -1L) {
            create.putLong("CATEGORY", category);
        }
        if (password != 0L) {
            create.writeAllBytes(String.valueOf(password).getBytes());
        }
        sendTracked(create);
    }

    /** Sets a group's description and options. */
    public final void replaceRecord(long groupId, String description, String password, NamedIdentifier unused) {
        if (getState() != STATE_ONLINE) {
            return;
        }
        PersistentStore update = newPacket("GROUP UPDATE", true);
        update.putLong("GROUP-ID", groupId);
        if (description != null) {
            update.putString("DESC", description);
        }
        if (password != null) {
            update.writeAllBytes(password.getBytes());
        }
        sendTracked(update);
    }

    /** Asks for a user's or a group's avatar; the answer fills the returned bytes, or null. */
    public final byte[] readBytes(long id, boolean group, int size) {
        if (getState() != STATE_ONLINE) {
            return null;
        }
        PersistentStore query = newPacket("AVATAR", true);
        query.putLong(group ? "GROUP-ID" : "SUB-ID", id);
        query.putLong("SIZE", size);
        return await(query, new LockedBytes(new Object()));
    }

    /**
     * Sends a request over the chat connection and waits for the answer's body, which the matching
     * RESPONSE hands to the carrier; whoever notifies the carrier's lock ends the wait. As in
     * commit, the wait is on a thread of its own while this one, which may be the screen's key
     * thread holding the component lock, waits with that lock given up: the reader may have to
     * change the screen under it before it comes to the answer.
     */
    private byte[] await(final PersistentStore request, final LockedBytes carrier) {
        eventHub.storeCallback((int) request.getLong("MESG-ID"), carrier);
        runWithLockGivenUp(new Runnable() {
            public void run() {
                synchronized (carrier.lock) {
                    sendTracked(request);
                    try {
                        carrier.lock.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
        });
        return carrier.data;
    }

    /** An HTTP query tunnelled over the chat connection; the answer fills the carrier. */
    public final void sendUrlQueryWithParams(String service, String query, LockedBytes result) {
        if (getState() != STATE_ONLINE) {
            result.setData(null);
            return;
        }
        PersistentStore url = newPacket("URL", true);
        url.putString("SERVICE", service);
        url.writeAllBytes(query.getBytes());
        await(url, result);
    }

    /** A search query to one of the server's providers; the answer goes to the handler. */
    public final void sendProviderQuery(String provider, String[][] headers, byte[] query, SearchResponseHandler handler) {
        if (getState() != STATE_ONLINE) {
            handler.setData(null);
            return;
        }
        PersistentStore request = newPacket("PROVIDER QUERY", true);
        request.putString("PROVIDER", provider);
        for (int i = 0; i < headers.length; i++) {
            request.putString(headers[i][0], headers[i][1]);
        }
        request.writeAllBytes(query);
        handler.setData(await(request, new LockedBytes(new Object())));
    }
}
