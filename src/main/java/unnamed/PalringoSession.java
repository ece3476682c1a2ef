/*
 * Runs a protocol 2.0 chat session on top of ChatProtocolClient. Outgoing requests (logon,
 * authentication, location and bridge updates) are built with PacketFactory and handed to the
 * connection. Incoming packets become contact, group, bridge and location notifications, with
 * handleSubProfileData as the shared parser. The session moves through numbered states: logon
 * needs state 1 and sets 2, reconnect sets 4, and the first SUB PROFILE after a logon sets 5 and
 * then 3. handleLogonResponse saves the challenge and encryption type that sendAuth later reads.
 * The cached location fields are replayed by sendLocationServiceAccess.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class PalringoSession extends ChatProtocolClient {

    /**
     * Starts true and no method of this class changes it; while true, LOGON packets carry
     * capabilities "4" and user_acl sections of sub-profile data are parsed.
     */
    private boolean capabilitiesEnabled = true;
    /**
     * Challenge body saved from a logon response in state 2; sendAuth combines it with the
     * password through the crypter.
     */
    private byte[] encryptedPayload;
    /**
     * Encryption type saved alongside encryptedPayload; it stays 0 until such a response arrives,
     * and 0 makes sendAuth defer to the superclass.
     */
    private int encryptionType2;
    /**
     * -1 means no sub-id was parsed; handleSubProfileData fills this and the two fields below, and
     * handleSubProfileUnsupported resets all three after each packet.
     */
    private long subId = -1;
    private String nickname;
    private String status;
    /**
     * Last cell beacon sent by sendCellSubmit; it is replayed by sendLocationServiceAccess and
     * cleared by sendDisableLocationService.
     */
    private KeyValueBundle cellLocation;
    /**
     * Last GPS fix sent by sendGps, kept for the same replay and clearing as cellLocation.
     */
    private KeyValueBundle gpsLocation;
    /**
     * Every method that configures, encrypts or decrypts through this field dereferences it
     * directly, so it must be set before a logon response, SUB PROFILE or bridge field
     * registration is processed.
     */
    public BlockCipher crypter;
    /**
     * Last manual country and place sent; it is replayed only when neither cellLocation nor
     * gpsLocation is set.
     */
    private KeyValueBundle manualLocation;

    public PalringoSession(String hostname, boolean usingNio) {
        super(hostname, usingNio);
    }

    /**
     * Each rejecting handler counts the packet before throwing, so packetCount still includes
     * packets that are refused.
     */
    public final void handleContactName(HttpMessage packet) {
        this.packetCount++;
        throw new RuntimeException("The packet CONTACT ADD is not supported under Palringo Protocol V2");
    }

    public final void handleBridgeList(HttpMessage packet) {
        this.packetCount++;
        throw new RuntimeException("The packet BRIDGE is not supported under Palringo Protocol V2");
    }

    public final void handleRegUnsupported() {
        this.packetCount++;
        throw new RuntimeException("The server team claims they won't support REG, so how come we got a REG packet?");
    }

    /**
     * Parsed the same way as a decrypted sub-profile body; the packet name chooses the
     * type-specific branch in handleSubProfileData.
     */
    public final void handleContactStatus(HttpMessage packet) {
        this.packetCount++;
        handleSubProfileData(packet.getBody(), packet.getName());
    }

    public final void handleGroupMemberChange(HttpMessage packet) {
        this.packetCount++;
        handleSubProfileData(packet.getBody(), packet.getName());
    }

    /**
     * The response to LOGON, and to reconnect, arrives here. In state 4 it switches to state 5 and
     * replays the stored pending packets. In state 2 it installs the key from RK. In every state
     * except 1 it strips the IV prefix and RK suffix, parses the rest, and in state 2 finishes the
     * login with a time sync, state 3 and a request for stored messages.
     */
    public final void handleSubProfileUnsupported(HttpMessage packet) {
        this.packetCount++;
        if (getState() == 1) {
            System.out.println("Got SUB PROFILE while we were supposed to be disconnected.");
            return;
        }
        
        if (getState() == 4) {
            setState(5);
            notifyStatusChanged(this.onlineStatus);
            
            // The pending packets are copied while holding the shared vector's lock, so the
            // connection is fed afterwards without holding that lock.
            Enumeration packets = null;
            Vector copy = new Vector();
            synchronized (ChatProtocolClient.pendingPackets) {
                packets = ChatProtocolClient.pendingPackets.elements();
                while (packets.hasMoreElements()) {
                    copy.addElement(packets.nextElement());
                }
            }
            packets = copy.elements();
            if (packets != null) {
                while (packets.hasMoreElements()) {
                    HttpMessage p = (HttpMessage) packets.nextElement();
                    this.connection.addListener(p);
                }
            }
        }
        
        //  Set the crypter to the correct key
        int rkLen = 0;
        // With a block size of 1, RK is a byte count and writeBlock receives the whole body
        // together with that count. Otherwise RK's bytes become the key and rkLen stays 0, so
        // nothing is trimmed from the end of the body.
        if (getState() == 2) {
            ChatProtocolClient.notifyAllProfiles((byte) 5);
            if (this.crypter.getBlockSize() == 1) {
                String rk = packet.getString("RK");
                if (rk != null) {
                    // A non-numeric RK makes parseInt throw here, before the try block, which ends
                    // the method.
                    rkLen = Integer.parseInt(rk);
                }
                try {
                    // A failure in writeBlock is printed, and the body is still trimmed and parsed
                    // below.
                    this.crypter.writeBlock(packet.getBody(), rkLen);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String rk = packet.getString("RK");
                if (rk != null) {
                    this.crypter.setKey(rk.getBytes());
                }
            }
        }
        
        // Length of the IV prefix
        int ivLen = 0;
        try {
        	// -1 from getInt is treated as no prefix; if getInt throws, the assignment never
        	// happens and ivLen stays 0.
        	if (-1 == (ivLen = packet.getInt("IV")))
                ivLen = 0;
        } catch (Exception e) {}
        
        // Create new body part without the IV or RK
        byte[] body = packet.getBody();
        // Both lengths must be non-negative and together must fit in the body, so the copy below
        // stays in range; a bad packet is logged and dropped before any state change or parsing.
        if (ivLen < 0 || rkLen < 0 || rkLen > body.length || ivLen > body.length - rkLen) {
            System.out.println("Got SUB PROFILE with invalid IV or RK length.");
            return;
        }
        // Keeps the bytes between the IV prefix and the RK suffix; for example, a 100-byte body
        // with IV 16 and RK 20 gives 64 bytes, copied from offset 16 up to index 79.
        byte[] b = new byte[body.length - (ivLen + rkLen)];
        System.arraycopy(body, ivLen, b, 0, b.length);
        
        boolean loginPacket = false;
        // After the state 4 branch above the state is already 5, so only a response that arrives
        // in state 2 counts as the login packet.
        if (getState() == 2)  {
            // this is the first response to a LOGON
            loginPacket = true;
            setState(5);
        }
        
        handleSubProfileData(b, packet.getName());
        // Reset the profile fields parsed from this packet
        this.status = null;
        this.nickname = null;
        this.subId = -1;
        if (loginPacket) {
            // TIMESTAMP is scaled by 1000 before syncing; for example, 1.5 becomes 1500.
            ServerClock.syncServerTime(packet.getDouble("TIMESTAMP") * 1000);
            notifyStatusChanged(this.onlineStatus);
            double lastPacketServerTime = packet.getDouble("LAST-ONLINE");
            // State 3 is set before sendMessageStored runs, with LAST-ONLINE as the reference
            // time.
            setState(3);
            sendMessageStored((byte) 10, lastPacketServerTime);
        }
        
    }

    /**
     * Reads the body as an HTTP-style text response into the shared profileHandlers map, and only
     * in states 2 and 4. The status line is split at fixed offsets, "Name: value" lines become
     * entries, and the first empty line stores everything after it as HTTP_BODY and returns.
     */
    public final void handleUrlUnsupported(HttpMessage packet) {
        this.packetCount++;
        if (getState() != 2 && getState() != 4) {
            System.out.println("Got URL when we are in a bad state. Our state = " + getState() + ", allowed states are " + (byte) 2 + " and " + (byte) 4);
            return;
        }
        String data = new String(packet.getBody());
        while (data.length() > 0) {
            int crlf = data.indexOf("\r\n");
            // A last line without CRLF gets one appended, so substring(crlf + 2) below stays in
            // range and the loop ends on the empty remainder.
            if (crlf == -1) { crlf = data.length(); data = data + "\r\n"; }
            String header = data.substring(0, crlf);
            if (data.length() < 2) {
                break;
            }
            data = data.substring(crlf + 2);
            if (header.startsWith("HTTP")) {
                // Fixed offsets: "HTTP/1.1 200 OK" gives version "1.1", code "200" and message
                // "OK"; a status line shorter than 13 characters makes substring throw.
                ChatProtocolClient.profileHandlers.put("HTTP_VERSION", header.substring(5, 8));
                ChatProtocolClient.profileHandlers.put("HTTP_STATUS_CODE", header.substring(9, 12));
                ChatProtocolClient.profileHandlers.put("HTTP_STATUS_MESSAGE", header.substring(13));
            } else if (header.length() == 0) {
                ChatProtocolClient.profileHandlers.put("HTTP_BODY", data);
                return;
            } else {
                int colon = header.indexOf(":");
                if (colon > 0) {
                    // The value is taken from two characters past the colon, which skips one
                    // separating space; "Content-Type: text" stores "text" under "Content-Type".
                    ChatProtocolClient.profileHandlers.put(header.substring(0, colon), header.substring(colon + 2));
                } else {
                    System.out.println(">>> PARSER DID NOT UNDERSTAND THE FOLLOWING LINE '" + header + "'");
                }
            }
        }
    }

    /**
     * Answers a logon response in state 2 or 4. ENCRYPTION-TYPE 0 means plain authentication
     * through the superclass. In state 4 a challenge is answered directly. In state 2, with a
     * password set, the challenge and type are saved for sendAuth and the server's version advice
     * is reported first.
     */
    public final void handleLogonResponse(HttpMessage packet) {
        this.packetCount++;
        if (getState() == 2 || getState() == 4) {
            int encryptionType = packet.getInt("ENCRYPTION-TYPE");
            // Any type other than -1 moves state 4 back to 2, so the challenge reply below is
            // reached only when ENCRYPTION-TYPE is -1 in state 4.
            if (encryptionType != -1 && getState() == 4) {
                setState(2);
            }
            this.crypter.setMode(encryptionType);
            if (encryptionType == 0) {
                super.sendAuth();
            } else if (getState() == 4) {
                // Undoes this packet's increment, so PS carries the count from before the
                // challenge arrived.
                this.packetCount--;
                byte[] challenge = this.crypter.processBlock(packet.getBody());
                HttpMessage authentication = PacketFactory.create(false);
                authentication.removeAll("AUTH");
                authentication.putLong("PS", this.packetCount);
                authentication.writeAllBytes(challenge);
                this.connection.addListener(authentication);
            } else if (this.password == null || this.password.length() <= 0) {
                System.out.println("We're trying to sign in, but password has not been set.");
            } else {
                this.encryptedPayload = packet.getBody();
                this.encryptionType2 = encryptionType;
                String version = packet.getString("CLIENT-VERSION");
                // When the server reports a CLIENT-VERSION that isVersionHigher accepts, the
                // upgrade details and the presence of MANDATORY-UPGRADE go to notifyErrorMessage,
                // and authentication proceeds anyway.
                boolean incompatibleVersion = version != null && isVersionHigher(version);
                if (incompatibleVersion) {
                    notifyErrorMessage(version, packet.getString("VERSION-DATA"), packet.getString("UPGRADE-DESC"), packet.hasKey("MANDATORY-UPGRADE"));
                }
                sendAuth();
            }
        } else {
            System.out.println("Got AUTH when we are in a bad state. Our state = " + getState() + ", allowed states are " + (byte) 2 + " and " + (byte) 4);
        }
    }

    /**
     * Depends on handleLogonResponse having stored encryptedPayload and encryptionType2; before
     * that the type is 0 and the superclass path runs. The password is encoded with the platform
     * default charset, and any failure is printed and nothing is sent.
     */
    public final void sendAuth() {
        if (this.encryptionType2 == 0) {
            super.sendAuth();
            return;
        }
        try {
            byte[] authentication = this.crypter.transformWithIv(this.encryptedPayload, this.password.getBytes());
            HttpMessage authReply = PacketFactory.create(false);
            authReply.removeAll("AUTH");
            authReply.putLong("ENCRYPTION-TYPE", this.encryptionType2);
            authReply.putLong("online-status", this.onlineStatus.getCode());
            authReply.writeAllBytes(authentication);
            this.connection.addListener(authReply);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an empty location while keeping the cached fixes, then the access rule as
     * user_acl.loc: a bit mask in "a" and the permitted contacts in "u". Afterwards it resends the
     * cached location.
     */
    public final void sendLocationServiceAccess(boolean localAccess, boolean gpsAccess, boolean cellAccess, long[] contacts) {
        sendClearLocation(false);
        // Bits: local access 2, GPS 4, cell 8; for example, local plus cell gives 10, and GPS
        // alone gives 4.
        int setting = 0;
        if (localAccess) {
            setting = 0 | 2;
        }
        if (gpsAccess) {
            setting |= 4;
        }
        if (cellAccess) {
            setting |= 8;
        }
        StringBuffer contactList = new StringBuffer();
        // Ids are joined with commas, so {5, 7} gives "5,7"; a null or empty array gives "".
        if (contacts != null) {
            for (int i = 0; i < contacts.length; i++) {
                contactList.append(contacts[i]);
                if (i < contacts.length - 1) {
                    contactList.append(",");
                }
            }
        }
        KeyValueBundle loc = new KeyValueBundle();
        loc.putString("a", String.valueOf(setting));
        loc.putString("b", "1");
        loc.putString("t", "0");
        loc.putString("u", contactList.toString());
        KeyValueBundle acl = new KeyValueBundle();
        acl.putBundle("user_acl.loc", loc);
        HttpMessage message = PacketFactory.create(true);
        message.removeAll("SUB PROFILE UPDATE");
        message.writeAllBytes(acl.toBytes());
        this.connection.addListener(message);
        // Cell and GPS fixes take precedence over a manual location. Both resend methods do
        // nothing outside state 5, so a replay can silently send nothing.
        if (this.cellLocation != null || this.gpsLocation != null) {
            if (this.cellLocation != null) {
                sendCellSubmit(this.cellLocation.getString("id"));
            }
            if (this.gpsLocation != null) {
                sendGps(this.gpsLocation.getDouble("lng"), this.gpsLocation.getDouble("lat"), this.gpsLocation.getDouble("acc"));
            }
        } else if (this.manualLocation != null) {
            sendCountryLocation(this.manualLocation.getString("country"), this.manualLocation.getString("name"));
        }
    }

    public final void sendMyLocation(Country country, String location) {
        sendCountryLocation(country.getCode(), location);
    }

    /**
     * Stores the bundle as manualLocation before sending, so sendLocationServiceAccess can replay
     * it.
     */
    private void sendCountryLocation(String country, String location) {
        KeyValueBundle pls = new KeyValueBundle();
        pls.putString("country", country);
        pls.putString("name", location);
        pls.putString("manual", "1");
        this.manualLocation = pls;
        HttpMessage message = PacketFactory.create(true);
        message.removeAll("PLS LOC");
        message.writeAllBytes(pls.toBytes());
        this.connection.addListener(message);
    }

    public final void sendDisableLocationService() {
        sendClearLocation(true);
    }

    /**
     * Publishes an empty user_data.loc. With true it also forgets every cached location, so a
     * later access change replays none.
     */
    private void sendClearLocation(boolean clearLocations) {
        KeyValueBundle disable = new KeyValueBundle();
        disable.putString("user_data.loc", "");
        if (clearLocations) {
            this.cellLocation = null;
            this.gpsLocation = null;
            this.manualLocation = null;
        }
        HttpMessage message = PacketFactory.create(true);
        message.removeAll("SUB PROFILE UPDATE");
        message.writeAllBytes(disable.toBytes());
        this.connection.addListener(message);
    }

    /**
     * Only in state 5. lac and cellid are truncated to int and written in hex, while mcc and mnc
     * stay decimal; for example, 26, 255, 234, 10 gives "c1a-ff-234-10".
     */
    public final void sendCellId(long lac, long cellid, long mcc, long mnc) {
        if (getState() != 5) {
            return;
        }
        sendCellSubmit("c" + Integer.toHexString((int) lac) + "-" + Integer.toHexString((int) cellid) + "-" + mcc + "-" + mnc);
    }

    private void sendCellSubmit(String cellId) {
        // Checked again here because sendLocationServiceAccess calls this method directly; the
        // beacon is cached only when it is actually sent.
        if (getState() != 5) {
            return;
        }
        KeyValueBundle beacon = new KeyValueBundle();
        beacon.putString("id", cellId);
        beacon.putString("sig", "-100");
        beacon.putString("type", "Cell");
        this.cellLocation = beacon;
        KeyValueBundle beacons = new KeyValueBundle();
        beacons.putString("v", "1");
        beacons.putBundle("Beacon0", beacon);
        HttpMessage submit = PacketFactory.create(true);
        submit.removeAll("PLS SUBMIT");
        submit.writeAllBytes(beacons.toBytes());
        this.connection.addListener(submit);
    }

    /**
     * Longitude comes first in the arguments; the fix is cached only when the state is 5 and it is
     * sent.
     */
    public final void sendGps(double longitude, double latitude, double accuracy) {
        if (getState() != 5) {
            return;
        }
        KeyValueBundle loc = new KeyValueBundle();
        loc.putString("lat", String.valueOf(latitude));
        loc.putString("lng", String.valueOf(longitude));
        loc.putString("acc", String.valueOf(accuracy));
        loc.putString("type", "GPS");
        this.gpsLocation = loc;
        KeyValueBundle locs = new KeyValueBundle();
        locs.putString("v", "1");
        locs.putBundle("Loc0", loc);
        HttpMessage submit = PacketFactory.create(true);
        submit.removeAll("PLS SUBMIT");
        submit.writeAllBytes(locs.toBytes());
        this.connection.addListener(submit);
    }

    public final void reconnect() {
        // State 4 is set before the LOGON goes out, so the logon response and SUB PROFILE handlers
        // take their reconnect branches.
        setState(4);
        if (!this.connection.isRunning()) {
            this.connection.start();
        }
        HttpMessage message;
        message = PacketFactory.create(true);
        message.removeAll("LOGON");
        if (capabilitiesEnabled) {
            message.putString("capabilities", "4");
        }
        message.putString("PROTOCOL-VERSION", "2.0");
        // Unlike logon, this falls back to "J2ME" and "unknown" when appType or operator is unset,
        // and it sends sub-id 0.
        message.putString("APP-TYPE", this.appType == null ? "J2ME" : this.appType);
        message.putString("OPERATOR", this.operator == null ? "unknown" : this.operator);
        message.putLong("sub-id", 0L);
        message.putString("name", this.username);
        this.connection.removeListener(message);
    }

    public final void stopSession() {
        // BYE is handed to the connection before super.stopSession runs.
        HttpMessage bye = PacketFactory.create(false);
        bye.clear();
        bye.removeAll("BYE");
        this.connection.removeListener(bye);
        super.stopSession();
    }

    /**
     * Ignored unless the state is 1. It stores the credentials and status that sendAuth and the
     * handlers use later, moves to state 2 and sends LOGON; the server's reply arrives in
     * handleLogonResponse.
     */
    public final void logon(String user, String pass, StatusCode status, String referingUserId) {
        if (getState() != 1) {
            return;
        }
        ChatProtocolClient.notifyAllProfiles((byte) 8);
        this.connection.start();
        setState(2);
        ChatProtocolClient.notifyAllProfiles((byte) 7);
        this.username = user;
        this.password = pass;
        this.onlineStatus = status;
        HttpMessage logon = PacketFactory.create(true);
        logon.removeAll("LOGON");
        if (capabilitiesEnabled) {
            logon.putString("capabilities", "4");
        }
        logon.putString("PROTOCOL-VERSION", "2.0");
        logon.putString("APP-TYPE", this.appType);
        String operator = "UNKNOWN";
        if (this.operator != null) {
            operator = this.operator;
        }
        logon.putString("OPERATOR", operator);
        String versionData = "generic";
        // versionData is lowercased and falls back to "generic"; the operator falls back to
        // "UNKNOWN".
        if (this.versionData != null) {
            versionData = this.versionData.toLowerCase();
        }
        logon.putString("VERSION-DATA", versionData);
        logon.putString("CLIENT-VERSION", this.clientVersion);
        logon.putString("name", this.username);
        if (referingUserId != null) {
            logon.putString("X-PAX-USER-ID", referingUserId);
        }
        this.connection.addListener(logon);
    }

    /**
     * Only in state 5. Keys are normalised to a capital first letter with the rest lowercase
     * ("USERNAME" becomes "Username"), and null or empty values are skipped; an empty key makes
     * substring throw. The bundle is encrypted with finishBlock and IV carries the length of the
     * crypter's state.
     */
    public final void registerBridgeFields(Hashtable fields) {
        if (getState() != 5) {
            return;
        }
        HttpMessage registerFields = PacketFactory.create(true);
        registerFields.removeAll("BRIDGE REGISTER FIELDS");
        KeyValueBundle params = new KeyValueBundle();
        Enumeration keys = fields.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            String value = (String) fields.get(key);
            if (value != null && value.length() > 0) {
                key = key.substring(0, 1).toUpperCase() + key.substring(1).toLowerCase();
                params.putString(key, value);
                System.out.println(">>>>: " + key);
            }
        }
        byte[] responsePayload;
        try {
            responsePayload = this.crypter.finishBlock(params.toBytes());
            registerFields.putLong("IV", this.crypter.getState().length);
            registerFields.writeAllBytes(responsePayload);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stored as pending so that the state 4 branch of handleSubProfileUnsupported replays it
        // after a reconnect.
        ChatProtocolClient.storePendingPacket(registerFields);
        this.connection.addListener(registerFields);
    }

    /**
     * Only in state 5. The message argument goes under "nickname" and the name argument under
     * "status", each only when non-empty; the packet is stored as pending for replay after a
     * reconnect.
     */
    public final void inviteContactToGroup(long userId, String message, String name) {
        if (getState() != 5) {
            return;
        }
        HttpMessage invite = PacketFactory.create(true);
        invite.removeAll("BRIDGE UPDATE");
        invite.putLong("BRIDGE-ID", userId);
        if (message != null && message.length() > 0) {
            invite.putString("nickname", message);
        }
        if (name != null && name.length() > 0) {
            invite.putString("status", name);
        }
        ChatProtocolClient.storePendingPacket(invite);
        this.connection.addListener(invite);
    }

    /**
     * Each numeric key of the group_sub bundle is a group id. The group's label comes from "name",
     * and each all-digit property is a member id, with an optional "capabilities" level mapped
     * through ActionMapper. Known members are collected for notification, and unknown ids are only
     * added as entries.
     */
    private void parseContacts(KeyValueBundle groups) {
        Vector keys = groups.getKeys();
        int keyCount = keys.size();
        for (int i = 0; i < keyCount; i++) {
            Vector loaded;
            String key = (String) keys.elementAt(i);
            long contactId = LongParser.parseLongOrMinusOne(key);
            if (contactId != -1) {
                KeyedEntries group = new KeyedEntries(contactId);
                Vector contacts = new Vector();
                KeyValueBundle params = groups.getBundle(key);
                String name = params.getString("desc");
                name = params.getString("name");
                group.notifyChanged();
                group.setLabel(name);
                int propertyCount = (loaded = params.getKeys()).size();
                for (int j = 0; j < propertyCount; j++) {
                    KeyValueBundle map;
                    String property = (String) loaded.elementAt(j);
                    if (isDigits(property)) {
                        // isDigits accepts an empty string and numbers beyond int range, and for
                        // either of these parseInt throws.
                        int userId = Integer.parseInt(property);
                        if ((map = params.getBundle(property)) != null) {
                            String accessLevel;
                            if ((accessLevel = map.getString("capabilities")) != null) {
                                NamedOption adminLevel = ActionMapper.fromId(Integer.parseInt(accessLevel));
                                group.putValue(userId, adminLevel);
                            }
                        }
                        Contact contact;
                        if ((contact = this.contacts.findContact(userId)) != null) {
                            contacts.addElement(contact);
                        } else {
                            group.addEntry(userId);
                        }
                    }
                }
                notifyGroupChanged(group);
                Contact[] contactArray = new Contact[contacts.size()];
                contacts.copyInto(contactArray);
                // The members-added notification carries only the members already known to
                // this.contacts.
                notifyGroupMembersAdded(group, contactArray);
            }
        }
    }

    /**
     * True for an empty string; Character.isDigit also accepts non-ASCII digits.
     */
    private static boolean isDigits(String value) {
        for (int i = 0; i < value.length(); i++) {
            if (!Character.isDigit(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * With parentId -1 the keys are plain contacts; otherwise they are contacts of the bridge that
     * MessageStore finds for parentId. Each field is applied only when present (null or -1 means
     * absent), every contact with a numeric key is reported in one notifyContactsUpdated call, and
     * re-keyed bridged contacts are registered first.
     */
    private void parseContactList(KeyValueBundle params, long parentId) {
        if (params == null) {
            return;
        }
        KeyValueBundle contactInfo;
        Vector changedBridgedContacts;
        Vector keys = params.getKeys();
        Vector updatedContacts = new Vector();
        int count = keys.size();
        changedBridgedContacts = null;
        for (int i = 0; i < count; i++) {
            String key = (String) keys.elementAt(i);
            long userId = LongParser.parseLongOrMinusOne(key);
            // This constant is -1, the value parseLongOrMinusOne returns for a non-numeric key.
            if (userId != 0xffffffffffffffffL) {
                Contact entry;
                contactInfo = params.getBundle(key);
                if (parentId == -1) {
                    entry = getOrCreateContact(userId);
                } else {
                    Contact2 source = MessageStore.getInstance().findBridge(parentId);
                    entry = getOrCreateBridgeContact(userId, source, contactInfo.getString("username"));
                    entry.setSubscribed(true);
                    // When the returned entry's id differs from the key, the key is kept in
                    // lastSeen and the entry is queued for registerAll.
                    if (entry.id != userId) {
                        entry.lastSeen = userId;
                        if (changedBridgedContacts == null) {
                            changedBridgedContacts = new Vector();
                        }
                        changedBridgedContacts.addElement(entry);
                    }
                }
                String statusMessage = contactInfo.getString("status");
                StatusCode status = StatusCode.fromCode(contactInfo.getInt("online-status"));
                int clientType = contactInfo.getInt("device-type");
                int connectionState = contactInfo.getInt("state");
                String displayName = contactInfo.getString("nickname");
                String rawUsername = contactInfo.getString("username");
                if (statusMessage != null) {
                    entry.setStatusMessage(statusMessage);
                }
                if (status != null) {
                    entry.setGroup(status);
                }
                if (clientType != -1) {
                    entry.displayOrder = clientType;
                }
                if (connectionState != -1) {
                    entry.setPresence(connectionState);
                }
                if (displayName != null) {
                    entry.setName(displayName);
                }
                // CONTACT 1 marks the entry subscribed, any other value except -1 marks it
                // unsubscribed, and -1 leaves it unchanged.
                if (contactInfo.getInt("CONTACT") != -1) {
                    entry.setSubscribed(contactInfo.getInt("CONTACT") == 1);
                }
                if (parentId != -1 && rawUsername != null) {
                    ((BridgeContactData) entry).name = rawUsername;
                }
                KeyValueBundle data = contactInfo.getBundle("user_data.loc");
                // An empty bundle clears the location. With both lon and lat present it builds a
                // full GeoPoint; otherwise it builds a named location with zero coordinates and
                // accuracy.
                if (data != null) {
                    if (data.isEmpty()) {
                        entry.setLocation((GeoPoint) null);
                    } else {
                        GeoPoint location;
                        String longitudeString = data.getString("lon");
                        String latitudeString = data.getString("lat");
                        if (longitudeString != null && latitudeString != null) {
                            String source = data.getString("src");
                            double longitude = data.getDouble("lon");
                            double latitude = data.getDouble("lat");
                            String locationName = data.getString("name");
                            double accuracy = data.getDouble("accuracy");
                            String localName = data.getString("localname");
                            String area = data.getString("area");
                            String country = data.getString("country");
                            double updatedTime = data.getDouble("time");
                            location = new GeoPoint(source, longitude, latitude, locationName, accuracy, localName, area, country);
                        } else {
                            String source = data.getString("src");
                            String locationName = data.getString("name");
                            String localName = data.getString("localname");
                            String area = data.getString("area");
                            String country = data.getString("country");
                            double updatedTime = data.getDouble("time");
                            location = new GeoPoint(source, 0, 0, locationName, 0, localName, area, country);
                        }
                        entry.setLocation(location);
                    }
                }
                updatedContacts.addElement(entry);
            }
        }
        if (changedBridgedContacts != null) {
            this.contacts.registerAll(changedBridgedContacts);
        }
        Contact[] entries = new Contact[updatedContacts.size()];
        updatedContacts.copyInto(entries);
        notifyContactsUpdated(entries);
    }

    /**
     * Each numeric key builds a new Contact2 and notifies it. bridge-type goes to contactNumber,
     * username to address, nickname to the display name and domain to avatarUrl; hidden is true
     * only when "enabled" is exactly "1".
     */
    private void parseBridges(KeyValueBundle bridgedNetworks) {
        Vector keys = bridgedNetworks.getKeys();
        int keyCount = keys.size();
        for (int i = 0; i < keyCount; i++) {
            Contact2 network;
            String key = (String) keys.elementAt(i);
            long networkId = LongParser.parseLongOrMinusOne(key);
            if (networkId != -1) {
                KeyValueBundle params = bridgedNetworks.getBundle(key);
                network = new Contact2();
                network.lastSeenTime = networkId;
                int type = params.getInt("bridge-type");
                String isVisibleString = params.getString("enabled");
                String greeting = params.getString("nickname");
                String rawUsername = params.getString("username");
                String statusMessage = params.getString("status");
                String domain = params.getString("domain");
                network.contactNumber = type;
                network.hidden = "1".equals(isVisibleString);
                network.address = rawUsername;
                network.setDisplayName(greeting);
                network.setStatusMessage(statusMessage);
                network.avatarUrl = domain;
                notifyBridgeChanged(network);
            }
        }
    }

    /**
     * Each numeric key creates or finds the contact, applies "name" when present, and passes
     * "mesg" on to notifyContactMessage even when it is null.
     */
    private void parseContactAdds(KeyValueBundle contactAdds) {
        if (contactAdds == null) {
            return;
        }
        Vector keys = contactAdds.getKeys();
        int keyCount = keys.size();
        for (int i = 0; i < keyCount; i++) {
            String key = (String) keys.elementAt(i);
            long userId = LongParser.parseLongOrMinusOne(key);
            if (userId != 0xffffffffffffffffL) {
                Contact contact = getOrCreateContact(userId);
                KeyValueBundle params = contactAdds.getBundle(key);
                String nickname = params.getString("name");
                String message = params.getString("mesg");
                if (nickname != null) {
                    contact.setName(nickname);
                }
                notifyContactMessage(contact, message);
            }
        }
    }

    /**
     * Decodes the body and, when it carries both a nickname and a sub-id, updates that contact.
     * Then the packet type picks a branch: BRIDGE CONTACT reads each "<id>.contacts" bundle as
     * bridged contacts, and GROUP UPDATE edits a known group. Finally the generic sections
     * contacts, bridge, contact_add, group_sub and user_acl are parsed in that order.
     */
    private void handleSubProfileData(byte[] body, String type) {
        KeyValueBundle params = new KeyValueBundle(body);
        this.nickname = params.getString("nickname");
        this.status = params.getString("status");
        this.subId = params.getLong("sub-id");
        if (this.nickname != null && this.subId != -1) {
            Contact contact = getOrCreateContact(this.subId);
            if (this.nickname != null) {
                contact.setName(this.nickname);
            }
            if (this.status != null) {
                contact.setStatusMessage(this.status);
            }
            this.contacts.register(contact);
            // Only the first contact registered here becomes the session's display item; later
            // ones do not replace it.
            if (this.session.getSession() == null) {
                this.session.setSession(new DisplayItem(contact));
            }
        }
        boolean contactsParsed = false;
        if (type == "BRIDGE CONTACT") {
            Vector keys = params.getKeys();
            int i = 0;
            for (int keyCount = keys.size(); i < keyCount; i++) {
                String key = (String) keys.elementAt(i);
                long userId = LongParser.parseLongOrMinusOne(key);
                if (userId != 0xffffffffffffffffL) {
                    KeyValueBundle map = params.getBundle(key + ".contacts");
                    parseContactList(map, userId);
                }
            }
        } else if (type == "GROUP UPDATE") {
            // contact-id arrives as a string and becomes -1 when it is not numeric. The whole
            // branch is skipped when the group id is unknown.
            long contactId = LongParser.parseLongOrMinusOne(params.getString("contact-id"));
            long groupId = params.getLong("group-id");
            String name = params.getString("name");
            String desc = params.getString("desc");
            int contactAddType = params.getInt("type");
            Contact contact = this.contacts.findContact(contactId);
            KeyedEntries group = this.groups.findGroupById(groupId);
            if (group != null) {
                if (name != null) {
                    group.setLabel(name);
                }
                if (desc != null) {
                    group.notifyChanged();
                }
                if (contact != null) {
                    // Type 0 uses the bulk members-added notification with one contact, type 1 the
                    // single-member one, and any other value is only logged.
                    if (contactAddType == 0) {
                        notifyGroupMembersAdded(group, new Contact[]{contact});
                    } else if (contactAddType == 1) {
                        notifyGroupMemberAdded(group, contact);
                    } else {
                        System.out.println("Wrong contactAddType: " + contactAddType + ".\nPacket:");
                    }
                } else {
                    // An unknown contact is recorded only by its id in the group's entries.
                    group.addEntry(contactId);
                }
                KeyValueBundle subGroups = params.getBundle("contacts");
                if (subGroups != null) {
                    parseContactList(subGroups, -1);
                    // Marks the shared "contacts" bundle as done, so the generic pass below does
                    // not parse it a second time.
                    contactsParsed = true;
                }
            }
        }
        KeyValueBundle subprofiles;
        subprofiles = params.getBundle("contacts");
        if (subprofiles != null && !contactsParsed) {
            parseContactList(subprofiles, -1);
        }
        subprofiles = params.getBundle("bridge");
        if (subprofiles != null) {
            parseBridges(subprofiles);
        }
        subprofiles = params.getBundle("contact_add");
        if (subprofiles != null) {
            parseContactAdds(subprofiles);
        }
        subprofiles = params.getBundle("group_sub");
        if (subprofiles != null) {
            parseContacts(subprofiles);
        }
        subprofiles = params.getBundle("user_acl");
        // Splits "u" at commas and trims each item, so "12, 34" gives [12, 34]; a missing or empty
        // "u" leaves userIds null, and an empty item such as in "1,,2" makes parseLong throw.
        if (subprofiles != null && this.capabilitiesEnabled) {
            KeyValueBundle basicLocations = subprofiles.getBundle("loc");
            if (basicLocations != null) {
                String users = basicLocations.getString("u");
                long[] userIds = null;
                if (users != null && users.length() > 0) {
                    char[] liststr = users.toCharArray();
                    int start = 0;
                    Vector userStrings = new Vector();
                    for (int i = 0; i < liststr.length; i++) {
                        if (liststr[i] == ',') {
                            userStrings.addElement(new String(liststr, start, i - start));
                            start = i + 1;
                        }
                    }
                    // The text after the last comma is added after the loop, so a trailing comma
                    // yields an empty item.
                    userStrings.addElement(new String(liststr, start, liststr.length - start));
                    String[] userArray = new String[userStrings.size()];
                    userStrings.copyInto(userArray);
                    userIds = new long[userArray.length];
                    for (int i = 0; i < userIds.length; i++) {
                        userIds[i] = Long.parseLong(userArray[i].trim());
                    }
                }
                notifyStatusEvent(new FeatureFlags(basicLocations.getInt("a"), userIds));
            }
        }
    }
}
