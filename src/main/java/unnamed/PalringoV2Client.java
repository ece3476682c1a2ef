/*
 * Runs a protocol version 2.0 session on top of SessionProtocolV1. addMessage connects and sends
 * LOGON, handleLogonResponse answers the server's AUTH with either a plain or a cipher-processed
 * password, and handleSubProfileUnsupported strips the IV and RK bytes from SUB PROFILE before
 * handlePayload decodes it into the own profile, contacts, bridges, groups, contact adds and
 * location flags. The inherited state field gates each step: 1 before connecting, 2 during a fresh
 * logon, 4 during the onMenu logon, and 5 or 3 after SUB PROFILE. The cell, GPS and manual
 * location senders remember what they last sent, so setFlags can resend it.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class PalringoV2Client extends SessionProtocolV1 {
    /**
     * Public and not assigned in this class, so callers must set it before AUTH or SUB PROFILE
     * arrives; those paths and setTable use it without a null check.
     */
    public CipherEngine cipher;
    /**
     * The constructor sets it to true; it adds capabilities=4 to each LOGON and enables the
     * user_acl section at the end of handlePayload.
     */
    private boolean useCapabilities;
    /**
     * Saved by handleLogonResponse for sendAuth: the server's AUTH payload and its
     * ENCRYPTION-TYPE. While encryptionType2 still holds its default of 0, sendAuth falls back to
     * the base class's unencrypted logon.
     */
    private byte[] serverChallenge;
    private int encryptionType2;
    /**
     * The last submitted locations, stored by sendCellLocationId, setColor and sendManualLocation
     * and resent by setFlags; reset clears all three.
     */
    private KeyValueBundle cellLocation;
    private KeyValueBundle gpsLocation;
    private KeyValueBundle countryLocation;
    /**
     * Scratch copies of the own-user fields from the latest handlePayload call;
     * handleSubProfileUnsupported clears them, and a subId of -1 means none was read.
     */
    private String nickname, status;
    private long subId = -1;

    public PalringoV2Client(String appType) {
        super(appType);
        this.useCapabilities = true;
    }

    // v2 doesnt support contact adds
    public final void handleContactRequest(Packet packet) {
        // The counter still advances before the exception is thrown, so the rejected packet is
        // counted.
        ++packetCount;
        throw new RuntimeException("The packet CONTACT ADD is not supported under Palringo Protocol V2");
    }

    public final void handleBridgeInfo(Packet packet) {
        ++packetCount;
        throw new RuntimeException("The packet BRIDGE is not supported under Palringo Protocol V2");
    }

    public final void onStart() {
        ++packetCount;
        throw new RuntimeException("The server team claims they won't support REG, so how come we got a REG packet?");
    }

    /**
     * Unlike SUB PROFILE, this payload goes to handlePayload whole, with no IV or RK bytes
     * removed.
     */
    public final void handleContactInfo(Packet packet) {
        ++packetCount;
        handlePayload(packet.getPayload(), packet.getCommand());
    }

    public final void handleGroupMemberChange(Packet packet) {
        ++packetCount;
        handlePayload(packet.getPayload(), packet.getCommand());
    }

    /**
     * Handles SUB PROFILE according to the current state. In state 1 it is ignored. In state 4 it
     * ends the onMenu logon. In state 2 it sets up the cipher from RK, and after the payload is
     * decoded it sets the server clock and requests stored messages.
     */
    public final void handleSubProfileUnsupported(Packet packet) {
        ++packetCount;

        if(state == 1) {
            System.out.println("Got SUB PROFILE while we were supposed to be disconnected.");
            return;
        }
        // setState(5) runs before the flush, so the state is already 5 while the queued
        // pendingPackets are sent.
        if(state == 4) {
            setState(5);
            notifyOnlineStatus(onlineStatus);

            // send the pending packets
            Enumeration enumerator;
            Vector snapshot = new Vector();
            // Only the snapshot of the packets is taken under the lock. The packets are sent
            // outside it, so sending does not hold pendingPackets locked.
            synchronized(pendingPackets) {
                Enumeration pendingEnum = pendingPackets.elements();
                while(pendingEnum.hasMoreElements()) {
                    snapshot.addElement(pendingEnum.nextElement());
                }
            }
            enumerator = snapshot.elements();
            if(enumerator != null) {
                while(enumerator.hasMoreElements()) {
                    Packet pending = (Packet) enumerator.nextElement();
                    transport.send(pending);
                }
            }
        }

        // Count of trailing payload bytes to drop. Only the state-2 branch with a one-byte cipher
        // block can make it non-zero, by reading the RK value.
        int blockSize = 0;
        if(state == 2) {
            notifyStateChanged(5);

            // With a block size of 1, RK must be a number: Integer.parseInt throws on other text
            // and is not caught here, and the whole payload feeds cipher.init. With any other
            // block size, the bytes of the RK text go to cipher.update.
            if(cipher.getBlockSize() == 1) {
                String tmpKey;
                if((tmpKey = packet.getString("RK")) != null) {
                    blockSize = Integer.parseInt(tmpKey);
                }

                byte[] data = packet.getPayload();
                try {
                    cipher.init(data, blockSize);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            } else {
                String key;
                if((key = packet.getString("RK")) != null) {
                    cipher.update(key.getBytes());
                }
            }
        }

        // IV gives the count of leading payload bytes to skip; a value of -1 or a failing read
        // both mean zero.
        int ivWidth;
        try {
            ivWidth = packet.getInt("IV");
            if(ivWidth == -1) {
                ivWidth = 0;
            }
        } catch(Exception e) {
            ivWidth = 0;
        }

        // copy the actual data out
        byte[] payload = packet.getPayload();
        // For a 100-byte payload with IV 16 and RK 20, bytes 16 to 79 (64 bytes) are kept. With a
        // 30-byte payload the same sizes are rejected here, since 20 > 30 - 16.
        if(ivWidth < 0 || blockSize < 0 || ivWidth > payload.length || blockSize > payload.length - ivWidth) {
            System.out.println("Got SUB PROFILE with IV/RK sizes that do not fit the payload.");
            return;
        }
        byte[] data = new byte[payload.length - (ivWidth + blockSize)];
        System.arraycopy(payload, ivWidth, data, 0, data.length);

        handlePayload(data, packet.getCommand());
        // The own-user fields are only needed inside handlePayload, so they are reset right after
        // it returns.
        nickname = status = null;
        subId = -1;

        // TIMESTAMP is multiplied by 1000 before setServerTime, so 1.5 becomes 1500. The state
        // passes through 5 and ends at 3, and requestStoredMessages is then called with 10 and the
        // LAST-ONLINE value.
        if(state == 2) {
            TimeUtil.setServerTime(packet.getDouble("TIMESTAMP") * 1000);
            notifyOnlineStatus(onlineStatus);

            setState(5);

            double lastOnline = packet.getDouble("LAST-ONLINE");
            setState(3);

            requestStoredMessages(10, lastOnline);
        }
    }

    /**
     * Handles AUTH and accepts it only in states 2 and 4. ENCRYPTION-TYPE 0 ends in the base
     * class's plain sendAuth; any other value leads to a cipher-processed reply.
     */
    public final void handleLogonResponse(Packet packet) {
        ++packetCount;
        if(state != 2 && state != 4) {
            System.out.println("Got AUTH when we are in a bad state. Our state = " + state + ", allowed states are " + 2 + " and " + 4);
            return;
        }

        int encryptionType;
        // When ENCRYPTION-TYPE is present, state 4 is turned into 2 here, so the state-4 branch
        // below is reached only when getInt returns -1.
        if((encryptionType = packet.getInt("ENCRYPTION-TYPE")) != -1) {
            if(state == 4) {
                setState(2);
            }
        }

        cipher.setRounds(encryptionType);
        if(encryptionType != 0) {
            if(state == 4) {
                // Undoes the increment at the top of the method, so PS carries the count from
                // before this AUTH arrived.
                --packetCount;

                byte[] data = cipher.finish(packet.getPayload());

                Packet packet1 = packetFactory.create(false);
                packet1.setCommand("AUTH");
                packet1.putInt("PS", this.packetCount);
                packet1.setPayload(data);
                transport.send(packet1);
                return;
            }

            // In state 2 the challenge and type are kept for sendAuth; without a non-empty
            // password, nothing is sent back.
            if(password != null && password.length() > 0) {
                this.serverChallenge = packet.getPayload();
                this.encryptionType2 = encryptionType;

                // notify the user to upgrade
                String version;
                // A missing CLIENT-VERSION skips the check. Otherwise the upgrade notice is raised
                // only when isVersionHigher accepts the version, and always before the password is
                // sent.
                if((version = packet.getString("CLIENT-VERSION")) == null ? false : isVersionHigher(version)) {
                    notifyUpgrade(version, packet.getString("VERSION-DATA"), packet.getString("UPGRADE-DESC"),
                            packet.getBoolean("MANDATORY-UPGRADE"));
                }

                sendAuth();
                return;
            }

            System.out.println("We're trying to sign in, but password has not been set.");
            return;
        }
        // Reached for ENCRYPTION-TYPE 0; this calls the base version directly and bypasses the
        // override below.
        super.sendAuth();
    }

    // overrides v1 client sendAuth
    public final void sendAuth() {
        if(encryptionType2 == 0) {
            // send unencrypted if we've been given ENCRYPTION-TYPE = 0
            super.sendAuth();
            return;
        }
        try {
            byte[] data = cipher.crypt(serverChallenge, password.getBytes());

            Packet packet = packetFactory.create(false);
            packet.setCommand("AUTH");
            packet.putInt("ENCRYPTION-TYPE", encryptionType2);
            packet.putInt("ONLINE-STATUS", onlineStatus.getCode());
            packet.setPayload(data);
            transport.send(packet);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites the location access flags. The published location is cleared without forgetting it,
     * the flags and user list go out as user_acl.loc, and the remembered location is then
     * resubmitted. Example: sendMessages and requestLocation true give a = 2 | 8 = 10; users {5,
     * 9} give u = "5,9", while null gives an empty u.
     */
    public final void setFlags(boolean sendMessages, boolean showLocation, boolean requestLocation, long[] users) {
        sendLocationClear(false);
        int applyFlags = 0;
        if(sendMessages) {
            applyFlags = 2;
        }
        if(showLocation) {
            applyFlags |= 4;
        }
        if(requestLocation) {
            applyFlags |= 8;
        }

        StringBuffer userBuffer = new StringBuffer();
        if(users != null) {
            for(int i = 0; i < users.length; i++) {
                userBuffer.append(users[i]);
                if(i < users.length - 1) {
                    userBuffer.append(",");
                }
            }
        }

        KeyValueBundle flagInfo = new KeyValueBundle();
        flagInfo.putString("a", String.valueOf(applyFlags));
        flagInfo.putString("b", "1");
        flagInfo.putString("t", "0");
        flagInfo.putString("u", userBuffer.toString());

        KeyValueBundle packetPayload = new KeyValueBundle();
        packetPayload.putBundle("user_acl.loc", flagInfo);

        Packet packet = packetFactory.create(true);
        packet.setCommand("SUB PROFILE UPDATE");
        packet.setPayload(packetPayload.toBytes());
        transport.send(packet);

        // Cell and GPS locations are both resent when stored; the manual country is resent only
        // when neither is stored. setColor takes longitude first.
        if(cellLocation != null || gpsLocation != null) {
            if(cellLocation != null) {
                sendCellLocationId(cellLocation.getString("id"));
            }
            if(gpsLocation != null) {
                double latitude = gpsLocation.getDouble("lat");
                setColor(gpsLocation.getDouble("lng"), latitude, gpsLocation.getDouble("acc"));
            }
        } else if(countryLocation != null) {
            sendManualLocation(countryLocation.getString("country"), countryLocation.getString("name"));
        }
    }

    public final void bindSource(Country country, String name) {
        sendManualLocation(country.getCode(), name);
    }

    /**
     * Stored before sending so that setFlags can resend it. There is no state check here, unlike
     * the cell and GPS senders.
     */
    private void sendManualLocation(String country, String name) {
        KeyValueBundle details = new KeyValueBundle();
        details.putString("country", country);
        details.putString("name", name);
        details.putString("manual", "1");
        countryLocation = details;

        Packet packet = packetFactory.create(true);
        packet.setCommand("PLS LOC");
        packet.setPayload(details.toBytes());
        transport.send(packet);
    }

    /**
     * Clears the published location and forgets all three stored ones, so a later setFlags resends
     * nothing.
     */
    public final void reset() {
        sendLocationClear(true);
    }

    /**
     * Publishes an empty user_data.loc; only when wipe is true are the stored locations cleared
     * too.
     */
    private void sendLocationClear(boolean wipe) {
        KeyValueBundle packetPayload = new KeyValueBundle();
        packetPayload.putString("user_data.loc", "");
        if(wipe) {
            cellLocation = null;
            gpsLocation = null;
            countryLocation = null;
        }

        Packet packet = packetFactory.create(true);
        packet.setCommand("SUB PROFILE UPDATE");
        packet.setPayload(packetPayload.toBytes());
        transport.send(packet);
    }

    /**
     * Builds a cell id from "c", the cell and area in hex, then the country and network in
     * decimal: 255, 16, 234, 10 gives "cff-10-234-10". The longs are cast to int first, so only
     * their low 32 bits reach toHexString.
     */
    public final void setBounds(long cellId, long areaCode, long countryCode, long networkCode) {
        if(state != 5) {
            return;
        }
        sendCellLocationId(new StringBuffer().append("c").append(Integer.toHexString((int) cellId)).append("-").append(
                Integer.toHexString((int) areaCode)).append("-").append(countryCode).append("-").append(networkCode).toString());
    }

    /**
     * Only in state 5 is the beacon built, remembered as cellLocation and sent as Beacon0 with a
     * fixed signal of -100.
     */
    private void sendCellLocationId(String id) {
        if(state != 5) {
            return;
        }
        KeyValueBundle args = new KeyValueBundle();
        args.putString("id", id);
        args.putString("sig", "-100");
        args.putString("type", "Cell");
        cellLocation = args;

        KeyValueBundle packetPayload = new KeyValueBundle();
        packetPayload.putString("v", "1");
        packetPayload.putBundle("Beacon0", args);

        Packet packet = packetFactory.create(true);
        packet.setCommand("PLS SUBMIT");
        packet.setPayload(packetPayload.toBytes());
        transport.send(packet);
    }

    /**
     * Only in state 5; the values are sent as decimal strings under Loc0 and kept as gpsLocation,
     * which setFlags reads back with getDouble.
     */
    public final void setColor(double longitude, double latitude, double accuracy) {
        if(state != 5) {
            return;
        }
        KeyValueBundle location = new KeyValueBundle();
        location.putString("lat", String.valueOf(latitude));
        location.putString("lng", String.valueOf(longitude));
        location.putString("acc", String.valueOf(accuracy));
        location.putString("type", "GPS");
        gpsLocation = location;

        KeyValueBundle packetPayload = new KeyValueBundle();
        packetPayload.putString("v", "1");
        packetPayload.putBundle("Loc0", location);

        Packet packet = packetFactory.create(true);
        packet.setCommand("PLS SUBMIT");
        packet.setPayload(packetPayload.toBytes());
        transport.send(packet);
    }

    /**
     * Moves to state 4 even when the transport is not ready, in which case no LOGON goes out. This
     * LOGON sends SUB-ID 0 and falls back to "J2ME" for a null app type and to a fixed string for
     * a null operator. Unlike addMessage, it carries no version fields or user id.
     */
    public final void onMenu() {
        super.setState(4);
        if(transport.isReady()) {
            Packet packet = packetFactory.create(true);

            packet.setCommand("LOGON");
            if(useCapabilities) {
                packet.putString("capabilities", "4");
            }
            packet.putString("PROTOCOL-VERSION", "2.0");
            packet.putString("APP-TYPE", appType == null ? "J2ME" : appType);
            packet.putString("OPERATOR", operator == null ? "\u672a\u77e5" : operator);

            packet.putLong("SUB-ID", 0L);

            packet.putString("NAME", username);
            transport.sendNow(packet);
        }
    }

    /**
     * BYE goes out through sendNow before the base refresh runs.
     */
    public final void refresh() {
        Packet packet = packetFactory.create(false);
        packet.clear();
        packet.setCommand("BYE");

        transport.sendNow(packet);
        super.refresh();
    }

    /**
     * Starts a logon only from state 1: it connects, moves to state 2 and sends LOGON. The name,
     * password and status are stored before sending, because handleLogonResponse and sendAuth read
     * them when AUTH arrives. A null versionData is sent as "generic"; any other value is
     * lowercased.
     */
    public final void addMessage(String name, String password, ErrorCode onlineStatus, String userId) {
        if(state != 1) {
            return;
        }
        notifyStateChanged(8);

        transport.connect();

        setState(2);
        notifyStateChanged(7);

        this.username = name;
        this.password = password;
        this.onlineStatus = onlineStatus;

        Packet packet = packetFactory.create(true);
        packet.setCommand("LOGON");
        if(useCapabilities) {
            packet.putString("capabilities", "4");
        }
        packet.putString("PROTOCOL-VERSION", "2.0");
        packet.putString("APP-TYPE", appType);
        packet.putString("OPERATOR", operator != null ? operator : "\u672a\u77e5");
        packet.putString("VERSION-DATA", versionData != null ? versionData.toLowerCase() : "generic");
        packet.putString("CLIENT-VERSION", clientVersion);

        packet.putString("NAME", username);

        if(userId != null) {
            packet.putString("X-PAX-USER-ID", userId);
        }

        transport.send(packet);
    }

    /**
     * Only in state 5. Non-empty values are sent with keys whose first letter is upper-case and
     * the rest lower-case, so "nAME" becomes "Name"; an empty key throws from substring. The
     * encoded bytes pass through cipher.decrypt, and IV is set to the length of the cipher state.
     * If the cipher throws, the packet is still tracked and sent, without a payload.
     */
    public final void setTable(Hashtable table) {
        if(this.state != 5) {
            return;
        }

        Packet packet = packetFactory.create(true);
        packet.setCommand("BRIDGE REGISTER FIELDS");

        KeyValueBundle field = new KeyValueBundle();
        String key;

        for(Enumeration enumerator = table.keys(); enumerator.hasMoreElements();) {
            key = (String) enumerator.nextElement();
            String value = (String) table.get(key);
            if(value != null && value.length() > 0) {
                field.putString(
                        new StringBuffer().append(key.substring(0, 1).toUpperCase()).append(
                                key.substring(1).toLowerCase()).toString(), value);
            }
        }
        try {
            byte[] data = cipher.decrypt(field.toBytes());
            packet.putInt("IV", cipher.getState().length);
            packet.setPayload(data);
        } catch(Exception e) {
            e.printStackTrace();
        }

        super.trackPacket(packet);
        transport.send(packet);
    }

    /**
     * Only in state 5; a null or empty nickname or status is left out of the BRIDGE UPDATE.
     */
    public final void addRecord(long bridgeId, String nickname, String status) {
        if(this.state != 5) {
            return;
        }

        Packet packet = packetFactory.create(true);
        packet.setCommand("BRIDGE UPDATE");
        packet.putLong("BRIDGE-ID", bridgeId);
        if(nickname != null && nickname.length() > 0) {
            packet.putString("NICKNAME", nickname);
        }
        if(status != null && status.length() > 0) {
            packet.putString("STATUS", status);
        }

        super.trackPacket(packet);
        transport.send(packet);
    }

    /**
     * Each numeric key is a group id holding a name and members keyed by numeric id, each member
     * optionally carrying capabilities as its role. Known contacts are collected and reported
     * after dispatchGroupUpdate; ids not found in the contact store go to addUnknownMember
     * instead.
     */
    private void parseGroupSubs(KeyValueBundle data) {
        GroupAdmin group;
        long groupId;

        Vector items = data.getKeys();
        for(int index = 0; index < items.size(); index++) {
            String key = ((String) items.elementAt(index));
            // Keys that parseLongSafe rejects with -1 are skipped.
            if((groupId = LongParser.parseLongSafe(key)) == -1) {
                continue;
            }
            group = new GroupAdmin(groupId);

            Vector members = new Vector();

            KeyValueBundle groupInfo = data.getBundle(key);
            groupInfo.getString("desc");
            String groupName = groupInfo.getString("name");

            group.resetMembers();
            group.setName(groupName);

            // iterate over the members
            Vector memberKeys = groupInfo.getKeys();
            for(int i = 0; i < memberKeys.size(); i++) {
                String ind;
                // Only all-digit keys are members. They are parsed as int, so an id beyond the int
                // range throws NumberFormatException.
                if(isNumeric(ind = (String) memberKeys.elementAt(i))) {
                    int memberId = Integer.parseInt(ind);
                    Contact member;

                    KeyValueBundle entry;
                    String role;

                    if((entry = groupInfo.getBundle(ind)) != null) {
                        if((role = entry.getString("capabilities")) != null) {
                            group.setMemberRole(memberId, IdConstant.forId(Integer.parseInt(role)));
                        }
                    }

                    if((member = super.contacts.findContact(memberId)) != null) {
                        members.addElement(member);
                    } else {
                        group.addUnknownMember(memberId);
                    }
                }
            }

            super.dispatchGroupUpdate(group);
            Contact[] contacts = new Contact[members.size()];

            // notify the client application about the group members we parsed
            members.copyInto(contacts);
            super.dispatchGroupMembers(group, contacts);
        }
    }

    /**
     * Returns true for an empty string, since the loop then has no character to reject.
     */
    private static boolean isNumeric(String str) {
        for(int i = 0; i < str.length(); i++)
            if(!Character.isDigit(str.charAt(i)))
                return false;

        return true;
    }

    // called from handlePayload to parse a table of contacts
    private void parseContacts(KeyValueBundle contactTable, long bridgeId) {
        // A null table returns without notifying. A present table always ends in one
        // notifyContacts call, possibly with an empty array.
        if(contactTable == null) {
            return;
        }
        Vector keys = contactTable.getKeys();
        Vector contactList = new Vector();

        for(int i = 0; i < keys.size(); i++) {
            String key = (String) keys.elementAt(i);
            long id = LongParser.parseLongSafe(key);

            if(id == -1) {
                continue;
            }

            Contact contact;

            // A bridgeId of -1 means a plain contact. Any other value gives a BridgeContact bound
            // to that bridge's MessageStore item, marked as a contact, whose displayName comes
            // from username.
            if(bridgeId == -1) {
                contact = new Contact(id);
            } else {
                contact = new BridgeContact(id, MessageStore.getInstance().getItem(bridgeId));
                contact.setContact(true);
            }

            KeyValueBundle current = contactTable.getBundle(key);
            contact.setNickname(current.getString("nickname"));

            String psm = current.getString("status");
            if(psm != null && psm.length() > 0) {
                contact.setStatusMessage(psm);
            }

            contact.setOnlineStatus(ErrorCode.fromCode(current.getInt("online-status")));

            int deviceType = current.getInt("device-type");
            contact.setDeviceType(deviceType);

            contact.setState(current.getInt("state"));

            // contact is applied only when present (not -1); 1 means true and any other value
            // means false.
            if(current.getInt("contact") != -1) {
                contact.setContact(current.getInt("contact") == 1);
            }

            if(bridgeId != -1) {
                ((BridgeContact) contact).displayName = current.getString("username");
            }

            KeyValueBundle loc = null;
            // An empty user_data.loc means no location. When lon or lat is missing, a GeoPoint
            // with zero coordinates and zero accuracy keeps only the place names.
            if((loc = current.getBundle("user_data.loc")) != null) {
                if(loc.isEmpty()) {
                    contact.setLocation(ObservableItem.NO_STATUS);
                } else {
                    // decode contacts' locations
                    String longitude = loc.getString("lon");
                    String latitude = loc.getString("lat");

                    if(longitude == null || latitude == null) {
                        String source = loc.getString("src");
                        String name = loc.getString("name");
                        String pointLocalName = loc.getString("localname");
                        String area = loc.getString("area");
                        String country = loc.getString("country");
                        loc.getDouble("time");

                        contact.setLocation(new GeoPoint(source, 0, 0, name, 0, pointLocalName, area, country));
                    } else {
                        String source = loc.getString("src");
                        double pointLongitude = loc.getDouble("lon");
                        double pointLatitude = loc.getDouble("lat");
                        String name = loc.getString("name");
                        double accuracy = loc.getDouble("accuracy");
                        String pointLocalName = loc.getString("localname");
                        String area = loc.getString("area");
                        String country = loc.getString("country");
                        loc.getDouble("time");

                        contact.setLocation(new GeoPoint(source, pointLongitude, pointLatitude, name, accuracy,
                                pointLocalName, area, country));
                    }
                }
            }

            contactList.addElement(contact);
        }

        Contact[] contacts = new Contact[contactList.size()];

        // notify the client application about the contacts we parsed
        contactList.copyInto(contacts);

        super.notifyContacts(contacts);
    }

    // this function receives a KeyValueBundle we can search to gather
    // bridge info. reassemble each bridge from data provided
    // using keyed access
    private void parseBridges(KeyValueBundle data) {
        Vector items = data.getKeys();
        for(int i = 0; i < items.size(); i++) {
            String key;
            long id;
            if((id = LongParser.parseLongSafe(key = ((String) items.elementAt(i)))) != -1) {
                ContactEntry bridge = new ContactEntry();
                KeyValueBundle entry = data.getBundle(key);
                bridge.id = id;

                int bridgeType = entry.getInt("bridge-type");
                String isActive = entry.getString("enabled");
                String bridgeNickname = entry.getString("nickname");
                String displayName = entry.getString("username");
                String psm = entry.getString("status");
                bridge.protocolId = bridgeType;
                // enabled must be exactly "1"; calling equals on the literal also turns a missing
                // value into false.
                bridge.selected = "1".equals(isActive);
                bridge.setName(displayName);
                bridge.setNickname(bridgeNickname);
                bridge.setStatusMessage(psm);

                super.dispatchBridgeInfo(bridge);
            }
        }
    }

    /**
     * Reuses the stored contact for a known id so its other fields survive, and overwrites the
     * nickname only when name is present. The mesg text, possibly null, is passed along with the
     * contact.
     */
    private void parseContactAdds(KeyValueBundle addTable) {
        if(addTable == null) {
            return;
        }
        Vector keys = addTable.getKeys();
        for(int i = 0; i < keys.size(); i++) {
            String key = (String) keys.elementAt(i);
            long id = LongParser.parseLongSafe(key);
            if(id != -1) {
                Contact contact = super.contacts.findContact(id);
                if(contact == null) {
                    contact = new Contact(id);
                }
                KeyValueBundle current = addTable.getBundle(key);
                String nickname = current.getString("name");
                String message = current.getString("mesg");
                if(nickname != null) {
                    contact.setNickname(nickname);
                }
                super.notifyContact(contact, message);
            }
        }
    }

    /**
     * Decodes one key/value payload and applies every section it finds, so a single packet can
     * update the own profile, contacts, bridges, groups, contact adds and location flags together.
     */
    private void handlePayload(byte[] payload, String command) {
        KeyValueBundle data = new KeyValueBundle(payload);
        this.nickname = data.getString("nickname");
        this.status = data.getString("status");
        this.subId = data.getLong("sub-id");

        // if we've gotten our own name & sub-id back, update the
        // user entry in the contacts store and sync the session store with it
        if(this.nickname != null && this.subId != -1) {
            // create us and add us to contacts store
            Contact contact = new Contact(subId, nickname);
            if(status != null)
                contact.setStatusMessage(status);
            // The session store receives the object that mergeContact returns, not the one built
            // above.
            contact = contacts.mergeContact(contact);

            // either set the session store's user entry or merge into the existing one
            Contact sessionEntry = sessionStore.getCurrent();
            if(sessionEntry == null) {
                sessionStore.setCurrent(contact);
            } else {
                sessionEntry.merge(contact);
            }
        }

        boolean contactsParsed = false;
        // Each numeric top-level key N is a bridge id whose contacts sit under "N.contacts"; key
        // 12 reads "12.contacts".
        if(command == "BRIDGE CONTACT") {
            Vector vector = data.getKeys();
            for(int i = 0, l = vector.size(); i < l; i++) {
                String key = vector.elementAt(i).toString();
                long bridgeId = LongParser.parseLongSafe(key);
                if(bridgeId != -1) {
                    parseContacts(data.getBundle(new StringBuffer().append(key).append(".contacts").toString()),
                            bridgeId);
                }
            }
        } else if(command == "GROUP UPDATE") {
            // The group must already be in chatRegistry, since groupAdmin is used without a null
            // check. A desc field, whatever its value, resets the member list.
            long contactId = LongParser.parseLongSafe(data.getString("contact-id"));
            long groupId = data.getLong("group-id");
            String groupName = data.getString("name");
            String groupDescription = data.getString("desc");
            int contactAddType = data.getInt("type");
            Contact contact = this.contacts.findContact(contactId);
            GroupAdmin groupAdmin = this.chatRegistry.find(groupId);

            // update the name
            if(groupName != null) {
                groupAdmin.setName(groupName);
            }
            if(groupDescription != null) {
                groupAdmin.resetMembers();
            }

            // Type 0 reports the contact through dispatchGroupMembers as a one-element array, and
            // type 1 through dispatchGroupMember. An unknown contact id is recorded as an unknown
            // member instead.
            if(contact != null) {
                // add a contact to this group
                if(contactAddType == 0) {
                    super.dispatchGroupMembers(groupAdmin, new Contact[]{contact});
                } else if(contactAddType == 1) {
                    super.dispatchGroupMember(groupAdmin, contact);
                } else {
                    System.out.println(
                            new StringBuffer().append("Wrong contactAddType: ").append(contactAddType).append(
                                    ".\nPacket:").toString());
                }
            } else {
                groupAdmin.addUnknownMember(contactId);
            }

            KeyValueBundle contactTable;
            if((contactTable = data.getBundle("contacts")) != null) {
                this.parseContacts(contactTable, -1L);
                // Marks the contacts section as done so the generic pass below does not report it
                // a second time.
                contactsParsed = true;
            }
        }

        KeyValueBundle contacts;
        if((contacts = data.getBundle("contacts")) != null && !contactsParsed) {
            parseContacts(contacts, -1L);
        }
        KeyValueBundle bridge;
        if((bridge = data.getBundle("bridge")) != null) {
            parseBridges(bridge);
        }

        KeyValueBundle add;
        if((add = data.getBundle("contact_add")) != null) {
            parseContactAdds(add);
        }

        KeyValueBundle groupSub;
        if((groupSub = data.getBundle("group_sub")) != null) {
            // Gets groups. The data is added to GroupAdmin objects
            parseGroupSubs(groupSub);
        }

        KeyValueBundle location;
        // This section is handled only while useCapabilities is true.
        if((location = data.getBundle("user_acl")) != null && this.useCapabilities) {
            if((location = location.getBundle("loc")) != null) {
                String userList;
                if((userList = location.getString("u")) != null && userList.length() > 0) {
                    // grab the user list
                    int idx = 0;
                    // Splits on commas by hand, so "5,9" gives tokens "5" and "9". The last token
                    // is always added, so a trailing comma yields an empty token and
                    // Long.parseLong then throws; spaces around ids are trimmed.
                    char[] chars = userList.toCharArray();
                    Vector tokens = new Vector();

                    for(int i = 0; i < chars.length; i++) {
                        if(chars[i] == ',') {
                            tokens.addElement(new String(chars, idx, i - idx));
                            idx = i + 1;
                        }
                    }
                    tokens.addElement(new String(chars, idx, chars.length - idx));

                    String[] l = new String[tokens.size()];
                    tokens.copyInto(l);

                    long[] flagUserList = new long[l.length];
                    for(int i = 0; i < flagUserList.length; i++) {
                        flagUserList[i] = Long.parseLong(l[i].trim());
                    }
                    super.dispatchEvent(new StyleFlags(location.getInt("a"), flagUserList));
                } else {
                    // An absent or empty u gives StyleFlags a null user list.
                    super.dispatchEvent(new StyleFlags(location.getInt("a"), null));
                }
            }
        }
    }
}
