/*
 * Handles V2 protocol packets on top of ProtocolV1Session and drives sign-in. logon moves state 1
 * to 2, handleLogonResult answers the server's challenge, and unsupportedSubProfile brings state 2
 * or 4 to 5; onConnectionLost sets 4 and requeues LOGON, and logoff returns to 1. Every handler
 * bumps packetSeq first. The data handlers load the packet body through storePendingPacket into a
 * shared cursor (payload, payloadLength, readPos) and walk it with readCString, readUInt16 and
 * readString, whose differing end positions the surrounding ++/-- steps line up. Parsed entries
 * become ContactData, ContactGroup2 or ServiceAccount objects passed to the notify methods.
 */
package unnamed;

import java.util.Enumeration;

/**
 * Derived from the V1 protocol, this is the protocol class used
 * by V2 connections.
 */
public final class V2Protocol extends ProtocolV1Session {

	/**
	 * Stores the packet body of packets that we are currently parsing so that 
	 * it's easier to call functions.
	 */
	private byte[] payload;

	/**
	 * So we'll know how much payload there is.
	 */
	private int payloadLength;

	/**
	 * The index to the next char in payload that should be read from.
	 */
	private int readPos;

	/**
	 * The cipher wrapper that holds the encryption mode and performs the
	 * crypto ops.
	 */
	public SessionCrypto cipher;

	/**
	 * packetSeq is bumped before the throw, so the rejected packet still counts; the
	 * RuntimeException propagates to whoever dispatched the packet.
	 */
	public final void handleContactMessage(final HttpMessage packet) {
		packetSeq++;

		throw new RuntimeException("The packet CONTACT ADD is not supported under Examplechat Protocol V2");
	}

	/**
	 * Same pattern as handleContactMessage: count the packet, then throw.
	 */
	public final void handleBridgeRegister(final HttpMessage packet) {
		packetSeq++;

		throw new RuntimeException("The packet BRIDGE is not supported under Examplechat Protocol V2");
	}

	/**
	 * Counts the packet, then throws; it takes no packet argument.
	 */
	public final void unsupportedRegister() {
		packetSeq++;

		throw new RuntimeException("The server team claims they won't support REG, so how come we got a REG packet?");
	}

    /**
     * Parse bridge contact additions.
     * 
     * @param packet
     */
    public final void handleBridgeContact(final HttpMessage packet) {
        packetSeq++;

        // State 1 is the state logoff sets and logon requires, so packets arriving then are logged
        // and dropped.
        if (this.state == 1) {
            System.out.println("Got BRIDGE CONTACT while we were supposed to be disconnected.");
        } else {
            // save packet
            this.storePendingPacket(packet);

            // A packet without a record leaves payload null, so nothing is parsed.
            if (null == payload) {
                System.out.println("Bogus BridgeContact packet: " + packet);

                return;
            }

            // need a BridgeProvider for some stuff
            if (null == this.bridgeManager) {
                System.out.println("BridgeProvider must exist before hte BridgeContactParser can parse");

                return;
            }

            // bridge number or error
            String str = this.readCString();

            // Each pass reads one bridge: its number as a C string, a two-byte length, then that
            // bridge's contacts block through parseContactList.
            while (((this.readPos) < this.payloadLength) && (null != str)) {
                // The length value is used only for its sign; -1 means fewer than three bytes
                // remained after the bridge number.
                int bogus = this.readUInt16();

                if (bogus < 0) {
                    // invalid data, this is the end of the array
                    break;
                } else {
                    // The number is parsed as an int and widened; a non-numeric bridge number
                    // throws NumberFormatException out of this handler.
                    long bridgeId = Integer.parseInt(str);

                    parseContactList(bridgeId);

                    // parseContactList can leave the cursor at or past the end, and this check
                    // stops the loop before another read.
                    if (this.readPos >= this.payloadLength) {
                        break;
                    }

                    str = this.readCString();
                }
            }
        }
    }

    /**
     * Handles GroupMemberUpdate packets.
     * 
     * @param packet
     */
    public final void handleGroupMember(final HttpMessage packet) {
        packetSeq++;

        // Packets arriving in state 1 are logged and ignored, as in the other data handlers.
        if (this.state == 1) {
            System.out.println("Got GROUP UPDATE while we were supposed to be disconnected.");
        } else {
            this.storePendingPacket(packet);

            // The body is a flat run of key, two-byte length and value triples with no nesting.
            String str = this.readCString();
            int len = this.readUInt16();

            // After readUInt16 the cursor sits on the second length byte; this step puts it on the
            // first value byte, where readString starts.
            this.readPos++;

            String value = null;
            value = this.readString(len);

            ContactGroup2 group = null;
            ContactData contact = null;

            int contactAddType = -1;
            int contactId = -1;
            String groupName = null;
            String description = null;

            while (null != str) {
                if ("Group-Id".equals(str)) {
                    try {
                        // Group ids are parsed as double, e.g. "12" becomes 12.0, before the
                        // lookup; a parse failure is only logged and leaves group null.
                        double groupId = Double.parseDouble(value);
                        group = this.groupManager.findGroup(groupId);
                    } catch (Exception e) {
                        System.out.println("bad group id : " + value + " doesn't parse");
                    }
                } else if ("Type".equals(str)) {
                    try {
                        // contactAddType stays -1 when the Type entry is missing or unparseable.
                        contactAddType = Integer.parseInt(value);
                    } catch (Exception e) {
                        System.out.println("bad type : " + value + " doesn't parse");
                    }
                } else if ("Contact-Id".equals(str)) {
                    try {
                        // A parse failure leaves contact null, so no join or leave is reported.
                        contactId = Integer.parseInt(value);
                        contact = this.contactManager.find(contactId);
                    } catch (Exception e) {
                        System.out.println("bad contact id : " + value + " doesn't parse");
                    }
                } else if ("Name".equals(str)) {
                    groupName = value;
                } else if ("Desc".equals(str)) {
                    description = value;
                }

                // At the end readCString returns null, readUInt16 returns -1 and readString(-1)
                // clamps to an empty string, so this last pass reads nothing and the loop stops on
                // the null key.
                str = this.readCString();
                len = this.readUInt16();

                this.readPos++;

                value = this.readString(len);
            }

            // Without a known group nothing is applied, including name and description.
            if (null == group) {
                System.out.println("GroupUpdateParser failed due to null group.\nPacket:");
                this.dumpPayload();

                return;
            }

            // A join or leave needs both a resolved contact and a Type of 0 or 1; other Type
            // values are logged with the payload.
            if (contact != null) {
                // 0 = added to the group, 1 = removed from it
                if (contactAddType == 0) {
                    this.notifyGroupJoin(group, contact);
                } else if (contactAddType == 1) {
                    this.notifyGroupLeave(group, contact);
                } else {
                    System.out.println("Wrong contactAddType: " + contactAddType + ".\nPacket:");
                    this.dumpPayload();
                }
            }

            if (groupName != null) {
                group.setTitle(groupName);
            }

            // The description text itself is not stored here; its presence only triggers the
            // group's listeners.
            if (description != null) {
                group.notifyListeners();
            }
        }
    }

    public final void unsupportedSubProfile(final HttpMessage packet) {
        packetSeq++;

        // Dropped in state 1, like the other data packets.
        if (this.state == 1) {
            System.out.println("Got SUB PROFILE while we were supposed to be disconnected.");
        } else {
            this.storePendingPacket(packet);

            // In state 4 an empty body completes a reconnect: state becomes 5, the saved online
            // status is reported, and every packet in pendingPackets is queued again.
            if ((this.state == 4)
                    && ((null == this.payload) || (0 >= this.payload.length))) {
                // empty packet
                this.state = 5;

                this.notifyErrorCode(this.onlineStatus);

                // resend pending packets
                System.out.println("resending " + this.pendingPackets.size() + " packets");

                Enumeration pending;

                // Only the enumeration is taken under the list's lock; the enqueue calls run after
                // it is released.
                synchronized (this.pendingPackets) {
                    pending = this.pendingPackets.elements();
                }

                if (pending != null) {
                    while (pending.hasMoreElements()) {
                        HttpMessage resend = (HttpMessage) pending.nextElement();
                        this.connection.enqueue(resend);
                    }
                }
            }

            // While signing in (state 2), the packet's RK field feeds the cipher before the body
            // is parsed; after the reconnect branch above, state is already 5 and this is skipped.
            if (this.state == 2) {
                // With block size 1, RK is a byte count: a 40-byte payload with RK "8" gives
                // payloadLength 32, readPos 8 and writeBlock(payload, 8); a missing RK gives 0,
                // yet readPos is still set to 8.
                if (this.cipher.getBlockSize() == 1) {
                    int parsed = 0;
                    String tryString;

                    if ((tryString = packet.getString("RK")) != null) {
                        parsed = Integer.parseInt(tryString);
                    }

                    this.payloadLength -= parsed;
                    this.readPos = 8;

                    try {
                        this.cipher.writeBlock(this.payload, parsed);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Otherwise RK's bytes in the platform default encoding become the cipher key;
                    // a missing RK leaves the key unchanged.
                    String tryString = packet.getString("RK");

                    if (tryString != null) {
                        this.cipher.setKey(tryString.getBytes());
                    }
                }
            }

            // Returning here also skips the state 2 to 5 step at the end of this method.
            if (this.payloadLength <= this.readPos) {
                return;
            }

            // start with id
            String key = this.readCString();

            // Top-level entries are key, two-byte length, value; the loop ends at the payload end
            // or when no key can be read.
            while (((this.readPos) < this.payloadLength) && (null != key)) {
                int len = this.readUInt16();

                // -1 means fewer than three bytes followed the key, which also skips the final
                // state change.
                if (len < 0) {
                    return;
                }

                // CONTACT ADD blocks are consumed without being parsed.
                if ("CONTACT ADD".equals(key)) {
                    this.skipBlock(len);
                } else if ("BRIDGE".equals(key)) {
                    this.parseBridges(len);
                } else if ("contacts".equals(key)) {
                    // During sign-in each contacts block first reports progress code 1024.
                    if (this.state == 2) {
                        this.notifyErrorCode(1024);
                    }

                    this.parseContacts(len);
                } else if ("group_sub".equals(key)) {
                    this.parseGroups(len);
                } else if ("Nickname".equals(key)) {
                    ++this.readPos; // eat type

                    String nickname = this.readString(len);
                    this.notifyStatusMessage(nickname);
                } else if ("Status".equals(key)) {
                    ++this.readPos; // eat type

                    String status = this.readString(len);
                    this.notifyStatusCleared(status);
                } else if ("Sub-Id".equals(key)) {
                    ++this.readPos; // eat type

                    String val = this.readString(len);
                    // Both an unparseable value and "0" leave myId at 0, which is logged instead
                    // of reported.
                    int myId = 0;

                    try {
                        myId = Integer.parseInt(val);
                    } catch (NumberFormatException e) {
                        // we will report the error below
                    }

                    if (myId != 0) {
                        this.notifyOnlineCount(myId);
                    } else {
                        System.out.println("Found myId, but it was corrupt: " + val);
                    }
                } else {
                    // From the second length byte, len + 1 lands on the first byte after the
                    // value: readPos 20 with len 4 moves to 25, past a value at 21..24.
                    this.readPos += (len + 1); // skip entry
                }

                key = this.readCString();
            }

            // Only a fresh sign-in (state 2) becomes online here; a reconnect already moved to 5
            // above.
            if (this.state == 2) {
                this.notifyContactOnline(this.onlineStatus);
                this.state = 5;
                // as after a resume: the status replaces the progress codes of the sign-in
                this.notifyErrorCode(this.onlineStatus);
            }
        }
    }

    public final void handleLogonResult(final HttpMessage packet) {
        packetSeq++;

        // AUTH is answered only while signing in (2) or reconnecting (4); other states just log
        // it.
        if ((this.state == 2) || (this.state == 4)) {
            int mode = packet.getInt("ENCRYPTION-TYPE");
            // A present mode turns a reconnect into a full sign-in: state 4 with mode 3 becomes
            // state 2 and takes the password branch, while state 4 with mode -1 keeps the
            // reconnect branch.
            if ((mode != -1) && (this.state == 4)) {
                this.state = 2;
            }
            this.cipher.setMode(mode);

            // Mode 0 hands authentication to the V1 path in either state.
            if (mode == 0) {
                System.out.println("delegating to V1 auth");
                super.sendAuth();
            } else if (this.state == 4) {
                System.out.println("authing in reconnective state");
                // Undoes this method's own increment, so PS carries the sequence count as it was
                // before this packet.
                --this.packetSeq;

                // The challenge body is run through the cipher and returned with the PS field and
                // no password.
                byte[] encodedBody = this.cipher.processBlock(packet.openRecord().data);

                HttpMessage resp = packetFactory.createMessage(false);
                resp.removeAll("AUTH");
                resp.putLong("PS", this.packetSeq);
                resp.writeAllBytes(encodedBody);
                this.connection.enqueue(resp);
            } else {
                // A fresh sign-in answers by transforming the challenge with the password bytes,
                // sent with the encryption mode and the requested online status.
                if ((this.password != null) && (this.password.length() > 0)) {
                    try {
                        byte[] encodedBody = this.cipher.transformWithIv(packet.openRecord().data, this.password.getBytes());

                        HttpMessage resp = packetFactory.createMessage(false);
                        resp.removeAll("AUTH");
                        resp.putLong("ENCRYPTION-TYPE", mode);
                        resp.putLong("ONLINE-STATUS", this.onlineStatus);
                        resp.writeAllBytes(encodedBody);
                        this.connection.enqueue(resp);
                    } catch (Exception e) {
                        // On failure no reply is queued.
                        e.printStackTrace();
                    }
                } else {
                    // With a null or empty password no reply is sent.
                    System.out.println("We're trying to sign in, but password has not been set.");
                }
            }
        } else {
            System.out.println(
                "Got AUTH when we are in a bad state. Our state = " + this.state + ", allowed states are " +
                2 + " and " + 4);
        }
    }

    /**
     * Called when the connection was lost. Sends a new LOGON first in the
     * queue if the connection is still up, otherwise reports an error.
     */
    public final void onConnectionLost() {
        // Setting state 4 first routes later AUTH and sub-profile packets through their reconnect
        // branches.
        this.state = 4;

        if (this.connection.isReady()) {
            HttpMessage logon = packetFactory.createMessage(true);
            logon.removeAll("LOGON");
            logon.putString("PROTOCOL-VERSION", "2.0");
            // Missing app type and operator fall back to fixed defaults, so no null is written
            // into the LOGON.
            if (this.appType == null) {
                logon.putString("APP-TYPE", "J2ME");
            } else {
                logon.putString("APP-TYPE", this.appType);
            }
            if (this.operatorName == null) {
                logon.putString("OPERATOR", "unknown");
            } else {
                logon.putString("OPERATOR", this.operatorName);
            }
            // SUB-ID carries onlineCount, and NAME the username stored by logon.
            logon.putLong("SUB-ID", this.onlineCount);
            logon.putString("NAME", this.username);

            this.connection.enqueueFirst(logon);
        } else {
            // When the connection is not ready, error code 0 is reported and state stays 4.
            this.notifyErrorCode(0);
        }
    }

	/**
	 * Logs off, sends a BYE. BYE is marked as the last packet, so the connection stops once it
	 * is written; stopping it here would drop it.
	 */
	public final void logoff() {
		HttpMessage bye = packetFactory.createMessage(false);
		bye.removeAll("BYE");
		bye.clear();
		this.connection.enqueue(bye);

		// State 1 is set right after queuing, so packets that arrive later are dropped as
		// disconnected and logon is accepted again.
		this.state = 1;
	}

	public final void logon(final String username, final String password, final int onlineStatus, String psc) {
		// A logon in any other state is ignored without notice.
		if (this.state != 1) {
			return;
		}

		// connect
		this.notifyErrorCode(256);

		// Progress code 256 is reported before the connection starts and 512 once state is 2.
		this.connection.start();

		// set state
		this.state = 2;

		this.notifyErrorCode(512);

		// compose logon packet and send it on the way
		this.username = username;
		// The password is kept for the challenge reply in handleLogonResult; onConnectionLost
		// reuses the username.
		this.password = password;
		this.onlineStatus = onlineStatus;

		HttpMessage logon = packetFactory.createMessage(true);
		logon.removeAll("LOGON");
		logon.putString("PROTOCOL-VERSION", "2.0");
		logon.putString("APP-TYPE", this.appType);
		logon.putString("OPERATOR", this.operatorName != null ? operatorName : "UNKNOWN");
		// Operator defaults to "UNKNOWN", and version data is lower-cased or defaults to
		// "generic".
		logon.putString("VERSION-DATA", this.versionData != null ? versionData.toLowerCase() : "generic");
		logon.putString("CLIENT-VERSION", ClientUtil.getCurrentVersion());
		logon.putString("NAME", username);

		// The X-PAX-USER-ID field is sent only when psc is given.
		if (psc != null) {
			logon.putString("X-PAX-USER-ID", psc);
		}
		connection.enqueue(logon);
	}

	private void storePendingPacket(final HttpMessage packet) {
		// Makes the packet body the current parse buffer and rewinds the cursor to 0; with no
		// record, payload is null and payloadLength 0, so readCString returns null at once.
		this.payload = packet.openRecord() == null ? null : packet.openRecord().data;

		if (null == this.payload) {
			this.payloadLength = 0;
		} else {
			this.payloadLength = this.payload.length;
		}

		this.readPos = 0;
	}

	/**
	 * Reads len bytes (or as many as remain) from the payload as a string,
	 * decoded as UTF-8 where possible, otherwise with the platform encoding.
	 * 
	 * @param len The length of the desired string.
	 * @return The string.
	 */
	private String readString(final int len) {
		// Count is clamped to 0..remaining: payloadLength 10, readPos 7 and len 5 read 3 bytes and
		// leave readPos at 10, one past the last byte read.
		int count = len;
		int available = this.payloadLength - this.readPos;

		if (count < 0) {
			count = 0;
		}

		if (available < 0) {
			available = 0;
		}

		if (count > available) {
			count = available;
		}

		byte[] str = new byte[count];

		for (int i = 0; i < count; ++i) {
			str[i] = this.payload[this.readPos + i];
		}

		this.readPos += count;

		// The platform-default decode is kept as a fallback and used only if the UTF-8 decode
		// throws.
		String ret = new String(str);
		String ev = null;

		try {
			ev = new String(str, "UTF-8");
		} catch (Exception e) {
		}

		if (null == ev) {
			return ret;
		} else {
			return ev;
		}
	}

	/**
	 * Returns null at or past the end; otherwise collects bytes up to a zero byte or the end and
	 * stops on the terminator, not past it, e.g. 'a','b',0 at 3..5 from readPos 3 gives "ab" with
	 * readPos 5.
	 */
	private String readCString() {
		if (this.readPos >= this.payloadLength) {
			return null;
		}

		StringBuffer buf = new StringBuffer();

		while ((this.readPos < this.payloadLength) && (this.payload[this.readPos] != 0)) {
			// Each byte is cast to char on its own, with no multi-byte decoding.
			buf.append((char) this.payload[this.readPos]);
			++this.readPos;
		}

		return buf.toString();
	}

	/**
	 * Reads the two bytes after the cursor big-endian and leaves the cursor on the second: readPos
	 * 5 with bytes 0x01, 0x02 at 6 and 7 gives 258 and readPos 7.
	 */
	private int readUInt16() {
		int ret;

		// At least one byte must follow the length pair, e.g. readPos 5 needs payloadLength of 8
		// or more, otherwise -1 is returned and the cursor is untouched.
		if (((this.readPos) + 2) < this.payloadLength) {
			// from network byte order to Java
			ret = ((this.payload[++this.readPos] & 0xFF) << 8) + (this.payload[++this.readPos] & 0xFF);
		} else {
			ret = -1;
		}

		return ret;
	}

	/**
	 * Prints the whole payload regardless of the cursor, one char per byte; an absent payload
	 * prints just a newline.
	 */
	private void dumpPayload() {
		if (this.payload != null) {
			for (int i = 0; i < this.payloadLength; ++i) {
				System.out.print((char) payload[i]);
			}
		}

		System.out.println();
	}

    private void parseBridges(final int len) {
        // The cursor is on the second length byte, so readPos + len is the block's last byte:
        // readPos 30 and len 50 give blockEnd 80, with the block at 31..80.
        int blockEnd = this.readPos + len;

        ++this.readPos; // eat type

        String str = this.readCString(); // bridge no.
        // A non-numeric bridge number throws NumberFormatException out of the whole packet
        // handler.
        long bridgeId = Integer.parseInt(str);
        int bridgeLen = this.readUInt16();

        // One pass per bridge record, until the cursor passes blockEnd or the end check below
        // breaks out.
        while (this.readPos <= blockEnd) {
            // blockEnd2 is the last byte of this bridge's fields, computed the same way as
            // blockEnd.
            int blockEnd2 = this.readPos + bridgeLen;

            int serviceId = 0;
            boolean autoConnect = false;
            String nickname = null;
            String displayName = null;

            // format key, subkey, data len, data
            while (this.readPos < blockEnd2) {
                ++this.readPos; // eat type, ignore

                String key = this.readCString();
                int len2 = this.readUInt16();

                if ("bridge-type".equals(key)) {
                    ++this.readPos; // eat type
                    serviceId = Integer.parseInt(this.readString(len2));
                    // Stepping back leaves the cursor on the value's last byte, so the loop's
                    // opening ++ lands on the next key; the same pairing is used for each field
                    // below.
                    --this.readPos;
                } else if ("enabled".equals(key)) {
                    ++this.readPos; // eat type
                    // autoConnect is true only for the exact value "1".
                    autoConnect = "1".equals(this.readString(len2));
                    --this.readPos;
                } else if ("nickname".equals(key)) {
                    ++this.readPos; // eat type
                    nickname = this.readString(len2);
                    --this.readPos;
                } else if ("username".equals(key)) {
                    ++this.readPos; // eat type
                    displayName = this.readString(len2);
                    --this.readPos;
                } else {
                    // From the second length byte, adding len2 leaves the cursor on the value's
                    // last byte, matching the other branches.
                    this.readPos += len2;
                }
            }

            // A ServiceAccount is reported even when none of the fields appeared, with serviceId
            // 0, autoConnect false and null names.
            ServiceAccount bridge = new ServiceAccount();
            bridge.localId = bridgeId;
            bridge.serviceId = serviceId;
            bridge.displayName = displayName;
            bridge.nickname = nickname;
            bridge.autoConnect = autoConnect;

            this.notifyBridgeUpdated(bridge);

            if ((this.readPos >= this.payloadLength) || (this.readPos >= blockEnd)) {
                // end of data (valid and invalid)
                break;
            }

            // next bridge no.
            ++this.readPos; // eat types
            str = this.readCString();
            bridgeId = Integer.parseInt(str);
            bridgeLen = this.readUInt16();
        }

        // Steps past the block's last byte so the caller's next readCString starts on the next
        // key.
        ++this.readPos; // eat type
    }

    private void parseGroups(final int len) {
        int blockEnd = this.readPos + len;

        ++this.readPos; // eat type

        String str = this.readCString(); // group no.
        // Group numbers go through Integer.parseInt, so non-numeric text throws out of the packet
        // handler.
        int groupId = Integer.parseInt(str);
        int groupLen = this.readUInt16();

        while (this.readPos <= blockEnd) {
            int blockEnd2 = this.readPos + groupLen;

            // A new ContactGroup2 is built for each record and gets the client as its view.
            ContactGroup2 cg = new ContactGroup2(groupId, null);
            cg.view = this.client;

            // format key, subkey, data len, data
            while (this.readPos < blockEnd2) {
                ++this.readPos; // eat type, ignore

                String key = this.readCString();
                int len2 = this.readUInt16();

                // Descriptions are skipped without being read.
                if ("desc".equals(key)) {
                    this.readPos += len2;
                } else if ("name".equals(key)) {
                    ++this.readPos; // eat type
                    cg.setTitle(this.readString(len2));
                    --this.readPos;
                } else {
                    // message capabilities for contact, if any
                    int caps = 0;

                    if (len2 > 0) {
                        ++this.readPos; // eat type

                        String key2 = this.readCString();

                        if ("capabilities".equals(key2)) {
                            int capLen = this.readUInt16();
                            ++this.readPos; // eat type
                            String val = this.readString(capLen);
                            --this.readPos;

                            caps = Integer.parseInt(val);
                        }
                    }

                    int contactId = Integer.parseInt(key);
                    ContactData contact = this.contactManager.find(contactId);

                    // Only contacts already known to contactManager become members, but the
                    // capability count is recorded for every id.
                    if (null != contact) {
                        cg.addMember(contact.getGroup());
                        cg.markMember(contact);
                    }

                    cg.setCount(contactId, caps);
                }
            }

            cg.getMarked();
            // The group is added only after all of its fields are parsed.
            this.addGroup(cg);

            // The extra step moves past the block's last byte before returning to the caller's key
            // loop.
            if ((this.readPos >= this.payloadLength) || (this.readPos >= blockEnd)) {
                // end of data (valid and invalid)
                ++this.readPos;
                break;
            }

            // next group no.
            ++this.readPos; // eat types
            str = this.readCString();
            groupId = Integer.parseInt(str);
            groupLen = this.readUInt16();
        }
    }

    /**
     * Skip block, consume all data.
     *
     * @param len
     */
    private void skipBlock(final int len) {
        // Leaves the cursor two past the block's last byte: readPos 10 and len 3 move to 11, set
        // blockEnd 14, and end at 15.
        this.readPos++; // eat type

        int blockEnd = this.readPos + len;

        while (this.readPos <= blockEnd) {
            this.readPos++;
        }
    }

    private void parseContacts(final int len) {
        // Same layout as parseBridges: blockEnd is the block's last byte, and each contact record
        // is a number, a length and key-length-value fields.
        int blockEnd = this.readPos + len;

        ++this.readPos; // eat type

        String str = this.readCString(); // contact no.

        // A non-numeric contact number throws out of the packet handler.
        int contactId = Integer.parseInt(str);
        int contactLen = this.readUInt16();

        while (this.readPos <= blockEnd) {
            int blockEnd2 = this.readPos + contactLen;

            String displayName = null;
            String statMsg = null;
            int onlineStatus = -1;
            int deviceType = -1;
            boolean authorized = false;

            // format key, subkey, data len, data
            while (this.readPos < blockEnd2) {
                ++this.readPos; // eat type, ignore

                String key = this.readCString();
                int len2 = this.readUInt16();

                if ("Nickname".equals(key)) {
                    ++this.readPos; // eat type
                    displayName = this.readString(len2);
                    --this.readPos;
                } else if ("Status".equals(key)) {
                    ++this.readPos; // eat type
                    statMsg = this.readString(len2);
                    --this.readPos;
                } else if ("Online-Status".equals(key)) {
                    ++this.readPos; // eat type
                    onlineStatus = Integer.parseInt(this.readString(len2));
                    --this.readPos;
                } else if ("Device-Type".equals(key)) {
                    ++this.readPos; // eat type
                    deviceType = Integer.parseInt(this.readString(len2));
                    --this.readPos;
                } else if ("contact".equals(key)) {
                    // Authorized only when the byte at the cursor is 1; a cursor at the payload
                    // end counts as not authorized.
                    authorized = (this.readPos < this.payloadLength) && (1 == this.payload[this.readPos]);
                    this.readPos++;
                } else {
                    this.readPos += len2; // contacttype
                }
            }

            // create ContactData, notify

            ContactData contact = new ContactData(contactId, displayName);

            if (statMsg != null) {
                contact.setStatusMessage(statMsg);
            }

            // A contact without an Online-Status entry gets setGroup(0) instead of a status.
            if (onlineStatus >= 0) {
                contact.setStatus(onlineStatus);
            } else {
                contact.setGroup(0);
            }

            // Listeners are notified only when a Device-Type was present.
            if (deviceType >= 0) {
                contact.icon = deviceType;
                contact.notifyListeners();
            }

            contact.setAuthorized(authorized);
            contact.view = this.client;

            // Every parsed record is reported, even one with no fields, using its id and a null
            // display name.
            this.notifyContactAdded(contact);

            if ((this.readPos >= this.payloadLength) || (this.readPos >= blockEnd)) {
                // end of data (valid and invalid), end of contact list
                ++this.readPos;
                return;
            }

            // next contact no.
            ++this.readPos; // eat types
            str = this.readCString();
            contactId = Integer.parseInt(str);
            contactLen = this.readUInt16();
        }
    }

    /**
     * Parse a "contacts" block of a bridge and notify the
     * application of each contact.
     * 
     * @param bridgeId
     */
    private void parseContactList(final long bridgeId) {
        // Called by handleBridgeContact with the cursor on the bridge's second length byte; this
        // step moves onto the key.
        ++this.readPos; // eat type, ignore

        String key = this.readCString();
        int len = 0;

        // The bridge is looked up once and passed to every ServiceContact built from this block.
        ServiceAccount bridge = this.bridgeManager.getContact(bridgeId);

        if ("contacts".equals(key)) {
            len = this.readUInt16();

            // Each contact inside is keyed by its numeric id and carries nested key-length-value
            // fields bounded by blockEnd2.
            int blockEnd = this.readPos + len;

            // format key, subkey, data len, data
            while (this.readPos < blockEnd) {
                ++this.readPos; // eat type, ignore

                key = this.readCString();

                len = this.readUInt16();

                // A non-numeric contact key throws NumberFormatException out of the packet
                // handler.
                int contactId = Integer.parseInt(key);
                String displayName = null;
                String remoteId = null;
                int onlineStatus = -1;

                // format key, subkey, data len, data
                int blockEnd2 = this.readPos + len;

                while (this.readPos < blockEnd2) {
                    ++this.readPos; // eat type, ignore

                    key = this.readCString();
                    len = this.readUInt16();

                    if ("Nickname".equals(key)) {
                        ++this.readPos; // eat type
                        displayName = this.readString(len);
                        --this.readPos;
                    } else if ("Online-Status".equals(key)) {
                        ++this.readPos; // eat type
                        onlineStatus = Integer.parseInt(this.readString(len));
                        --this.readPos;
                    } else if ("Username".equals(key)) {
                        ++this.readPos; // eat type
                        remoteId = this.readString(len);
                        --this.readPos;
                    } else {
                        this.readPos += len; // skipping type and data
                    }
                } // inner parse: for each contact

                // remoteId and displayName stay null when their entries are missing.
                ContactData contact = new ServiceContact(contactId, remoteId, displayName, bridge);

                if (onlineStatus >= 0) {
                    contact.setStatus(onlineStatus);
                }

                // Bridge contacts are always marked authorized, unlike parseContacts, which reads
                // a flag.
                contact.setAuthorized(true);

                this.notifyContactAdded(contact);
            } // for each contact
        } else {
            System.out.println("got weird key: " + key);

            // For any payload shorter than this jump the cursor ends past the end, so
            // handleBridgeContact's end check stops its loop.
            this.readPos += 2113432;
        }

        // end of contact list
        ++this.readPos;
    }
}
