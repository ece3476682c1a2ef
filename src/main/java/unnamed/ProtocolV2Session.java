package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Provides functions for handling protocol V2 message packets.
 */
public final class ProtocolV2Session extends ProtocolSession
{
	private boolean sendCapabilities = true;

	private byte[] challenge;
	private int encryptionType2;

	public PacketCipher cipher;

	/**
	 * Last location data sent, re-sent when the feature flags change.
	 */
	private PacketData cellLocation;
	private PacketData gpsLocation;
	private PacketData countryLocation;

	private String nickname;
	private String statusText;
	private long subId = -1;

	/**
	 * Creates an instance of the protocol.
	 */
	public ProtocolV2Session(String e)
	{
		super(e);
	}

	/**
	 * Handles CONTACT ADD.
	 */
	public final void handleContactMesg(Packet aPacket)
	{
		packetCount++;
		throw new RuntimeException("The packet CONTACT ADD is not supported under Chatterbox Protocol V2");
	}

	/**
	 * Handles BRIDGE packets.
	 */
	public final void handleBridgeRegister(Packet aPacket)
	{
		packetCount++;
		throw new RuntimeException("The packet BRIDGE is not supported under Chatterbox Protocol V2");
	}

	/**
	 * Handles REG packets.
	 */
	public final void handleRegUnsupported()
	{
		packetCount++;
		throw new RuntimeException("The server team claims they won't support REG, so how come we got a REG packet?");
	}

	/**
	 * Handles CONTACT DETAIL messages and makes the call to process contact
	 * information.
	 * @param aPacket The packet to process.
	 */
	public final void handleContactDetail(Packet aPacket)
	{
		packetCount++;
		handleContactPacket(aPacket.getBody(), aPacket.getCommand());
	}

	/**
	 * Handles GROUP MEMBER messages and makes the call to process group member
	 * information.
	 * @param aPacket The packet to process.
	 */
	public final void handleGroupMember(Packet aPacket)
	{
		packetCount++;
		handleContactPacket(aPacket.getBody(), aPacket.getCommand());
	}

	/**
	 * Handles SUB PROFILE packets and processes information about the user.
	 * @param aPacket The packet to process.
	 */
	public final void handleSubProfileUnsupported(Packet aPacket)
	{
		packetCount++;

		int macLength = 0;

		if (getState() == 1)
		{
			System.out.println("Got SUB PROFILE while we were supposed to be disconnected.");
			return;
		}
		else if (getState() == 4)
		{
			setState(5);
			notifyStatus(onlineStatus);

			/*
			 * Re-send the packets stored while we were reconnecting.
			 */
			ProtocolSession session = this;
			Enumeration enumeration;
			Vector snapshot = new Vector();

			// Only the snapshot of elements is taken under the lock. The packets are sent outside
			// it, so sending does not hold storedPackets locked.
			synchronized (super.storedPackets)
			{
				Enumeration storedEnum = session.storedPackets.elements();

				while (storedEnum.hasMoreElements())
				{
					snapshot.addElement(storedEnum.nextElement());
				}
			}

			enumeration = snapshot.elements();

			if (enumeration != null)
			{
				while (enumeration.hasMoreElements())
				{
					Packet stored = (Packet) enumeration.nextElement();
					session.transport.send(stored);
				}
			}
		}

		if (getState() == 2)
		{
			notifyChatState(5);

			// In mode 1, RK carries the MAC length and the body configures the cipher. In any
			// other mode, RK holds password bytes.
			if (cipher.getMode() == 1)
			{
				/*
				 * Configure the encryption interface
				 */
				String s = aPacket.getString("RK");

				if (s != null)
				{
					macLength = Integer.parseInt(s);
				}

				try
				{
					cipher.configure(aPacket.getBody(), macLength);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return;
				}
			}
			else
			{
				String s = aPacket.getString("RK");

				if (s != null)
				{
					cipher.setPassword(s.getBytes());
				}
			}
		}

		/*
		 * Strip the IV prefix and the MAC suffix from the body.
		 */
		int offset = 0;

		try
		{
			// A missing or unparsable IV counts as no prefix. getInt returns -1 when the field is
			// absent, so that value maps to 0.
			offset = aPacket.getInt("IV");

			if (offset == -1)
			{
				offset = 0;
			}
		}
		catch (Exception e) {}

		byte[] buffer = aPacket.getBody();

		// Rejects an IV offset or RK MAC length that would not fit in the body; without this check
		// the copy below would throw. For a 40-byte body with IV 16 and RK 8, 16 bytes of data
		// remain.
		if (offset < 0 || macLength < 0 || offset > buffer.length - macLength)
		{
			System.out.println("Got SUB PROFILE with IV " + offset + " and RK " + macLength
					+ " outside of a body of " + buffer.length + " bytes.");
			return;
		}

		// The payload is what lies between the IV prefix and the MAC suffix. With a 40-byte body,
		// IV 16 and RK 8, the buffer is 40 - (16 + 8) = 16 bytes.
		byte[] dataBuffer = new byte[buffer.length - (offset + macLength)];

		System.arraycopy(buffer, offset, dataBuffer, 0, dataBuffer.length);
		handleContactPacket(dataBuffer, aPacket.getCommand());
		// These fields hold only the values read by handleContactPacket for this one packet, so
		// they are reset once the packet has been processed.
		statusText = null;
		nickname = null;
		subId = -1;

		if (getState() == 2)
		{
			/*
			 * Abstract the timestamp, as it is the time that the server sent
			 * this packet.
			 */
			double serverTime = aPacket.getDouble("TIMESTAMP");
			double lastOnline = aPacket.getDouble("LAST-ONLINE");

			ServerClock.setServerTime(serverTime * 1000D);
			notifyStatus(onlineStatus);
			// Moving through state 5 before state 3 runs any work that is tied to reaching state 5
			// before the session settles in state 3.
			setState(5);
			setState(3);
			sendMesgStored(10, lastOnline);
		}
	}

	/**
	 * Handles AUTH responses.
	 * @param aPacket The msm packet to process.
	 */
	public final void handleLogonResponse(Packet aPacket)
	{
		packetCount++;

		// AUTH is accepted only while logging on (state 2) or reconnecting (state 4); in any other
		// state it is ignored.
		if (getState() != 2 && getState() != 4)
		{
			System.out.println("Got AUTH when we are in a bad state. Our state = " + getState() + ", allowed states are "
					+ 2 + " and " + 4);
			return;
		}

		int encryptionType = aPacket.getInt("ENCRYPTION-TYPE");

		// An encryption type in a reply received during reconnect (state 4) moves the session back
		// to state 2, so that the following SUB PROFILE configures the cipher.
		if (encryptionType != -1 && getState() == 4)
		{
			setState(2);
		}

		cipher.setEncryptionType(encryptionType);

		if (encryptionType == 0)
		{
			super.sendAuth();
			return;
		}

		if (getState() == 4)
		{
			// Undoes the increment made at entry, so PS carries the count of packets handled
			// before this AUTH.
			packetCount--;

			byte[] body = cipher.encrypt(aPacket.getBody());
			Packet packet = packetFactory.create(false);

			packet.setCommand("AUTH");
			packet.set("PS", packetCount);
			packet.setBody(body);
			transport.send(packet);
		}
		else if (password != null && password.length() > 0)
		{
			/*
			 * Keep the challenge so it can be answered with the user's
			 * password.
			 */
			challenge = aPacket.getBody();
			encryptionType2 = encryptionType;

			/*
			 * Analyze the version information so that client can upgrade
			 * if a new version is available.
			 */
			String clientVersion = aPacket.getString("CLIENT-VERSION");
			boolean analyzed = (clientVersion != null) ? analyzeVersionInfo(clientVersion) : false;

			if (analyzed)
			{
				notifyAuthState(clientVersion, aPacket.getString("VERSION-DATA"),
						aPacket.getString("UPGRADE-DESC"), aPacket.getBoolean("MANDATORY-UPGRADE"));
			}

			sendAuth();
		}
		else
		{
			System.out.println("We're trying to sign in, but password has not been set.");
		}
	}

	/**
	 * Sends an encrypted authentication packet.
	 */
	public final void sendAuth()
	{
		// Type 0 means no challenge-response is used, so the plain authentication in the base
		// class is sent instead.
		if (encryptionType2 == 0)
		{
			super.sendAuth();
			return;
		}

		/*
		 * This is the challenge-response process which verifies a user's
		 * identity.
		 */
		try
		{
			byte[] body = cipher.computeResponse(challenge, password.getBytes());
			Packet packet = packetFactory.create(false);
			packet.setCommand("AUTH");
			packet.set("ENCRYPTION-TYPE", encryptionType2);
			packet.set("ONLINE-STATUS", onlineStatus.getCode());
			packet.setBody(body);
			transport.send(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Set Feature Flags
	 */
	public final void onFlagsChanged(boolean defaultCamera, boolean flashCamera, boolean video, long[] airTime)
	{
		// The earlier location is cleared on the server first, without dropping the local copies,
		// so that it can be sent again after the new flags.
		sendLocationClear(false);

		/*
		 * Build the feature flags.
		 */
		int flags = 0;

		if (defaultCamera)
		{
			flags = flags | 2;
		}

		if (flashCamera)
		{
			flags = flags | 4;
		}

		if (video)
		{
			flags = flags | 8;
		}

		// The air-time values are joined with commas and no trailing comma, for example {5,10}
		// becomes "5,10". A null array gives an empty string.
		StringBuffer airTimeString = new StringBuffer();

		if (airTime != null)
		{
			for (int i = 0; i < airTime.length; i++)
			{
				airTimeString.append(airTime[i]);

				if (i < airTime.length - 1)
				{
					airTimeString.append(",");
				}
			}
		}

		PacketData pData = new PacketData();
		pData.set("a", String.valueOf(flags));
		pData.set("b", "1");
		pData.set("t", "0");
		pData.set("u", airTimeString.toString());
		PacketData featureFlags = new PacketData();
		featureFlags.setChild("user_acl.loc", pData);
		Packet packet = packetFactory.create(true);
		packet.setCommand("SUB PROFILE UPDATE");
		packet.setBody(featureFlags.toBytes());
		transport.send(packet);

		// Cell and GPS locations take priority, and the country location is re-sent only when
		// neither is stored.
		if (cellLocation != null || gpsLocation != null)
		{
			if (cellLocation != null)
			{
				sendCellBeacon(cellLocation.getString("id"));
			}

			if (gpsLocation != null)
			{
				onLocationUpdate(gpsLocation.getDouble("lng"), gpsLocation.getDouble("lat"),
						gpsLocation.getDouble("acc"));
			}
		}
		else if (countryLocation != null)
		{
			sendCountry(countryLocation.getString("country"), countryLocation.getString("name"));
		}
	}

	public final void onFileOffer(ContactInfo contact, String fileName)
	{
		sendCountry(contact.getCountry(), fileName);
	}

	private void sendCountry(String countryCode, String filename)
	{
		/*
		 * create country data
		 */
		PacketData country = new PacketData();
		country.set("country", countryCode);
		country.set("name", filename);
		country.set("manual", "1");
		// The data is kept so that onFlagsChanged can send it again.
		countryLocation = country;

		/*
		 * create packet then send
		 */
		Packet packet = packetFactory.create(true);
		packet.setCommand("PLS LOC");
		packet.setBody(country.toBytes());
		transport.send(packet);
	}

	public final void onShutdown()
	{
		sendLocationClear(true);
	}

	/**
	 * When clearData is true, the stored locations are also forgotten, so a later flag change
	 * sends nothing again.
	 */
	private void sendLocationClear(boolean clearData)
	{

		/*
		 * Clear the location.
		 */
		PacketData data = new PacketData();
		data.set("user_data.loc", "");


		if (clearData)
		{
			cellLocation = null;
			gpsLocation = null;
			countryLocation = null;
		}

		/*
		 * Send the packet.
		 */
		Packet packet = packetFactory.create(true);
		packet.setCommand("SUB PROFILE UPDATE");
		packet.setBody(data.toBytes());
		transport.send(packet);
	}

	/**
	 * Dispatch Cell Info
	 */
	public final void onRegionChanged(long countryCode, long networkCode, long areaCode, long cellId)
	{
		// Cell info is sent only while in state 5.
		if (getState() != 5)
		{
			return;
		}

		// The country and network codes are written in hex, and the area and cell IDs in decimal.
		// For example, 310, 26, 100 and 7 give "c136-1a-100-7".
		sendCellBeacon(new StringBuffer().append("c").append(Integer.toHexString((int) countryCode)).append("-").append(
				Integer.toHexString((int) networkCode)).append("-").append(areaCode).append("-").append(cellId)
				.toString());
	}

	/**
	 * Dispatch cell location update.
	 * @param beaconId Beacon ID
	 */
	private void sendCellBeacon(String beaconId)
	{
		if (getState() != 5)
		{
			return;
		}

		/*
		 * Create cell data structure.
		 */
		PacketData cellData = new PacketData();
		cellData.set("id", beaconId);
		cellData.set("sig", "-100");
		cellData.set("type", "Cell");
		// Remembered so that a change of feature flags can send this beacon again.
		cellLocation = cellData;

		/*
		 * Store beacon data in the location container.
		 */
		PacketData location = new PacketData();
		location.set("v", "1");
		location.setChild("Beacon0", cellData);

		/*
		 * Create packet then send.
		 */
		Packet packet = packetFactory.create(true);
		packet.setCommand("PLS SUBMIT");
		packet.setBody(location.toBytes());
		transport.send(packet);
	}

	/**
	 * Dispatch GPS location update.
	 * @param lng Longitude.
	 * @param lat Latitude.
	 * @param acc Accuracy.
	 */
	public final void onLocationUpdate(double lng, double lat, double acc)
	{
		if (getState() != 5)
		{
			return;
		}

		/*
		 * Create the GPS data object
		 */
		PacketData gpsData = new PacketData();
		gpsData.set("lat", String.valueOf(lat));
		gpsData.set("lng", String.valueOf(lng));
		gpsData.set("acc", String.valueOf(acc));
		gpsData.set("type", "GPS");
		// Remembered so that a change of feature flags can send this fix again.
		gpsLocation = gpsData;

		/*
		 * Store the GPS data in the location container.
		 */
		PacketData gpsUpdate = new PacketData();
		gpsUpdate.set("v", "1");
		gpsUpdate.setChild("Loc0", gpsData);

		/*
		 * Create the packet and send.
		 */
		Packet packet = packetFactory.create(true);
		packet.setCommand("PLS SUBMIT");
		packet.setBody(gpsUpdate.toBytes());
		transport.send(packet);
	}

	/**
	 * Reconnect client back to server.
	 */
	public final void reconnect()
	{
		// The state is set to 4 even when the transport is down, so that a later AUTH or SUB
		// PROFILE is handled as part of a reconnect.
		setState(4);

		if (transport.isConnected())
		{
			/*
			 * Create LOGON packet.
			 */
			ProtocolV2Session instance = this;
			Packet packet = instance.packetFactory.create(true);
			packet.setCommand("LOGON");

			if (instance.sendCapabilities)
			{
				packet.set("capabilities", "4");
			}

			packet.set("PROTOCOL-VERSION", "2.0");
			packet.set("APP-TYPE", (instance.appType == null) ? "J2ME" : instance.appType);
			packet.set("OPERATOR", (instance.operator == null) ? "unknown" : instance.operator);
			packet.set("SUB-ID", 0L);
			packet.set("NAME", instance.logonName);
			// Sent immediately rather than through send, so the LOGON goes out at once.
			instance.transport.sendImmediate(packet);
		}
	}

	/**
	 * Perform any final processing related to disconnection.
	 */
	public final void onDisconnected()
	{
		/*
		 * Send the BYE packet to the server.
		 */
		Packet packet = packetFactory.create(false);
		packet.reset();
		packet.setCommand("BYE");
		// BYE must be sent before the base class handles the disconnection.
		transport.sendImmediate(packet);
		super.onDisconnected();
	}
	
	public final void onMessageReceived(String username, String password, ChatMessage onlineStatus, String paxUserId)
	{
		// A logon is only started from state 1; in any other state the call is ignored.
		if (getState() != 1)
		{
			return;
		}
		
		notifyChatState(8);
		transport.connect();
		setState(2);
		notifyChatState(7);

		this.logonName = username;
		this.password = password;
		this.onlineStatus = onlineStatus;

		/*
		 * Create logon packet.
		 */
		Packet packet = packetFactory.create(true);
		packet.setCommand("LOGON");

		if (sendCapabilities)
		{
			packet.set("capabilities", "4");
		}

		packet.set("PROTOCOL-VERSION", "2.0");
		packet.set("APP-TYPE", appType);
		packet.set("OPERATOR", (operator != null) ? operator : "UNKNOWN");
		packet.set("VERSION-DATA", (versionData != null) ? versionData.toLowerCase() : "generic");
		packet.set("CLIENT-VERSION", clientVersion);
		packet.set("NAME", username);

		if (paxUserId != null)
		{
			packet.set("X-PAX-USER-ID", paxUserId);
		}

		transport.send(packet);
	}

	/**
	 * Sends the bridge registration fields.
	 */
	public final void onSettingsLoaded(Hashtable table)
	{
		if (getState() != 5)
		{
			return;
		}

		Packet packet = packetFactory.create(true);
		packet.setCommand("BRIDGE REGISTER FIELDS");
		PacketData body = new PacketData();

		Enumeration enumeration = table.keys();

		while (enumeration.hasMoreElements())
		{
			String key = (String) enumeration.nextElement();
			String value = (String) table.get(key);

			if (value != null && value.length() > 0)
			{
				// Each key is normalised to an initial capital followed by lower case, for example
				// "FIRST_NAME" becomes "First_name". A key that is an empty string would throw
				// here.
				key = new StringBuffer().append(key.substring(0, 1).toUpperCase()).append(
						key.substring(1).toLowerCase()).toString();

				body.set(key, value);
			}
		}

		/*
		 * The fields are encrypted with the block cipher.
		 */
		try
		{
			byte[] data = cipher.encryptBlock(body.toBytes());
			// IV carries the length of the cipher's IV, which tells the receiver how many prefix
			// bytes to strip.
			packet.set("IV", cipher.getIv().length);
			packet.setBody(data);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return;
		}

		// The packet is stored so that it is sent again once a reconnect finishes.
		storePacket(packet);
		transport.send(packet);
	}

	public final void onTopicChanged(long groupId, String topic, String status)
	{
		if (getState() != 5)
		{
			return;
		}

		Packet packet = packetFactory.create(true);
		packet.setCommand("BRIDGE UPDATE");
		packet.set("BRIDGE-ID", groupId);

		if (topic != null && topic.length() > 0)
		{
			packet.set("NICKNAME", topic);
		}

		if (status != null && status.length() > 0)
		{
			packet.set("STATUS", status);
		}

		storePacket(packet);
		transport.send(packet);
	}

	private void handleGroupSubs(PacketData pData)
	{
		Vector keyVector = pData.keys();

		/*
		 * Iterate through all of the group identifiers, which are the keys in
		 * this packet data object.
		 */
		for (int i = 0; i < keyVector.size(); i++)
		{
			String key = (String) keyVector.elementAt(i);
			long groupId = Numbers.parseLong(key);

			// Numbers.parseLong gives -1 for a key that is not a number, and such keys are
			// skipped.
			if (groupId == -1)
			{
				continue;
			}

			Contact group = new Contact(groupId);
			Vector buffer = new Vector();

			PacketData groupData = pData.getChild(key);
			groupData.getString("desc");
			String groupName = groupData.getString("name");
			group.refresh();
			group.setName(groupName);

			Vector subKeyVector = groupData.keys();

			for (int j = 0; j < subKeyVector.size(); j++)
			{
				String groupSubKey = (String) subKeyVector.elementAt(j);

				/*
				 * If the key is not numeric, it is not a contact id, therefore we
				 * skip it.
				 */
				if (!isNumeric(groupSubKey))
				{
					continue;
				}

				int contactId = Integer.parseInt(groupSubKey);
				PacketData contactData = groupData.getChild(groupSubKey);

				if (contactData != null)
				{
					String groupPerms = contactData.getString("capabilities");

					if (groupPerms != null)
					{
						int value = Integer.parseInt(groupPerms);
						group.setPermission(contactId, GroupPermission.fromCode(value));
					}
				}

				// Members found in the contact store are sent to listeners as contacts. The rest
				// are recorded on the group by ID only.
				GroupPermissionEvent contact = contactStore.findContact(contactId);

				if (contact != null)
				{
					buffer.addElement(contact);
				}
				else
				{
					group.addMemberId(contactId);
				}
			}

			notifyGroupUpdate(group);
			GroupPermissionEvent[] groupContacts = new GroupPermissionEvent[buffer.size()];
			buffer.copyInto(groupContacts);
			notifyGroupContacts(group, groupContacts);
		}
	}

	/**
	 * Determines whether a string is all numeric.
	 * @param s String to check.
	 * @return true if numeric.
	 */
	private static boolean isNumeric(String s)
	{
		// An empty string counts as numeric, and Integer.parseInt would then throw on it.
		for (int i = 0; i < s.length(); i++)
		{
			if (!Character.isDigit(s.charAt(i)))
			{
				return false;
			}
		}

		return true;
	}

	private void handleContacts(PacketData pData, long groupId)
	{
		if (pData == null)
		{
			return;
		}

		Vector keyVector = pData.keys();
		Vector buffer = new Vector();

		for (int i = 0; i < keyVector.size(); i++)
		{
			String key = (String) keyVector.elementAt(i);
			long contactId = Numbers.parseLong(key);

			if (contactId == -1)
			{
				continue;
			}

			GroupPermissionEvent contact;

			// A groupId of -1 means plain contacts. Any other value attaches each contact to the
			// bridge with that ID.
			if (groupId == -1)
			{
				contact = new GroupPermissionEvent(contactId);
			}
			else
			{
				/*
				 * Obtain a reference to the bridge store to find the bridge
				 * that belongs to this bridge contact.
				 */
				BridgeStore bridgeStore = BridgeStore.getInstance();
				Buddy bridge = bridgeStore.findBridge(groupId);

				/*
				 * Create a bridge contact attached to that bridge.
				 */
				contact = new BridgeContact(contactId, bridge);
				contact.setInContacts(true);
			}

			PacketData contactData = pData.getChild(key);
			contact.setNickname(contactData.getString("nickname"));
			String status = contactData.getString("status");

			if (status != null && status.length() > 0)
			{
				contact.setStatus(status);
			}

			/*
			 * Obtain the online status for this contact.
			 */
			ChatMessage onlineStatus = ChatMessage.fromCode(contactData.getInt("online-status"));
			contact.setPresence(onlineStatus);

			/*
			 * Get the device type for this contact.
			 */
			int deviceType = contactData.getInt("device-type");
			contact.deviceType = deviceType;

			contact.refresh();

			/*
			 * Get the state for this contact.
			 */
			int state = contactData.getInt("state");
			contact.setState(state);

			/*
			 * Record whether this contact is in the contact list.
			 */
			if (contactData.getInt("contact") != -1)
			{
				contact.setInContacts(contactData.getInt("contact") == 1);
			}

			if (groupId != -1)
			{
				String username = contactData.getString("username");
				((BridgeContact) contact).username = username;
			}

			/*
			 * Load the user_data location information.
			 */
			PacketData userData = contactData.getChild("user_data.loc");

			/*
			 * The contact may not reveal his/her location.
			 */
			if (userData != null)
			{
				/*
				 * An empty location means the contact no longer shares it.
				 */
				if (userData.isEmpty())
				{
					contact.setLocation(CacheKey.NO_LOCATION);
				}
				else
				{
					String coordValue = userData.getString("lon");
					String coordValue2 = userData.getString("lat");

					/*
					 * Without coordinates, only the named location is kept.
					 */
					if (coordValue == null || coordValue2 == null)
					{
						String source = userData.getString("src");
						String name = userData.getString("name");
						String localName = userData.getString("localname");
						String areaName = userData.getString("area");
						String country = userData.getString("country");
						userData.getDouble("time");
						contact.setLocation(new LocationInfo(source, 0.0, 0.0, name, 0.0, localName, areaName,
								country));
					}
					else
					{
						String source = userData.getString("src");
						double longitude = userData.getDouble("lon");
						double latitude = userData.getDouble("lat");
						String name = userData.getString("name");
						double accuracy = userData.getDouble("accuracy");
						String localName = userData.getString("localname");
						String areaName = userData.getString("area");
						String country = userData.getString("country");
						userData.getDouble("time");
						LocationInfo location = new LocationInfo(source, longitude, latitude, name, accuracy, localName,
								areaName, country);
						contact.setLocation(location);
					}
				}
			}

			buffer.addElement(contact);
		}

		GroupPermissionEvent[] contacts = new GroupPermissionEvent[buffer.size()];
		buffer.copyInto(contacts);
		notifyMessages(contacts);
	}

	private void handleBridges(PacketData pData)
	{
		Vector keyVector = pData.keys();

		for (int i = 0; i < keyVector.size(); i++)
		{
			String key = (String) keyVector.elementAt(i);
			long groupId = Numbers.parseLong(key);

			if (groupId == -1)
			{
				continue;
			}

			PacketData bridgeData = pData.getChild(key);
			Buddy bridge = new Buddy();
			bridge.id = groupId;
			int bridgeType = bridgeData.getInt("bridge-type");
			String bridgeEnabled = bridgeData.getString("enabled");
			String nickname = bridgeData.getString("nickname");
			String username = bridgeData.getString("username");
			String status = bridgeData.getString("status");
			bridge.type = bridgeType;
			bridge.enabled = "1".equals(bridgeEnabled);
			bridge.setUsername(username);
			bridge.setNickname(nickname);
			bridge.setStatus(status);

			/*
			 * Dispatch an event for the bridge.
			 */
			notifyBridgeUpdate(bridge);
		}
	}

	/**
	 * Dispatches contact add messages to interested listeners.
	 * @param pData The contact data to process.
	 */
	private void handleContactAdds(PacketData pData)
	{
		if (pData == null)
		{
			return;
		}

		Vector keyVector = pData.keys();

		for (int i = 0; i < keyVector.size(); i++)
		{
			String idKey = (String) keyVector.elementAt(i);
			long id = Numbers.parseLong(idKey);

			if (id == -1)
			{
				continue;
			}

			GroupPermissionEvent contact = contactStore.findContact(id);

			if (contact == null)
			{
				contact = new GroupPermissionEvent(id);
			}

			PacketData contactAdd = pData.getChild(idKey);
			String nickname = contactAdd.getString("name");
			String mesg = contactAdd.getString("mesg");

			if (nickname != null)
			{
				contact.setNickname(nickname);
			}

			notifyMessage(contact, mesg);
		}
	}

	private void handleContactPacket(byte[] aBody, String aCommand)
	{
		/*
		 * Get the nickname, status and sub-id of the user.
		 */
		PacketData pData0 = new PacketData(aBody);
		nickname = pData0.getString("nickname");
		statusText = pData0.getString("status");
		subId = pData0.getLong("sub-id");

		// A contact record for the user is built only when both a nickname and a sub-id are
		// present.
		if (nickname != null && subId != -1)
		{
			GroupPermissionEvent contact = new GroupPermissionEvent(subId, nickname);

			if (statusText != null)
			{
				contact.setStatus(statusText);
			}

			/*
			 * Store this contact in the contact store.
			 */
			contact = contactStore.merge(contact);

			/*
			 * Set up the contact buffer.
			 */
			GroupPermissionEvent stackTop = contactCache.peek();

			// The first contact goes on the empty cache stack. Any later one is added to the
			// contact on top of the stack.
			if (stackTop == null)
			{
				contactCache.push(contact);
			}
			else
			{
				stackTop.addContact(contact);
			}
		}

		/*
		 * This scenario is for when the client receives a bridge packet which 
		 * contains contact data for that contact. The bridge ID is embedded in
		 * the body of the packet so that we can associated the contact with the
		 * respective group ID.
		 */
		if ("BRIDGE CONTACT".equals(aCommand))
		{
			/*
			 * Search through all of the keys for ones that are longs and
			 * use them to retrieve the contacts associated with that bridge.
			 */
			PacketData bridgeData = pData0;
			ProtocolV2Session instance = this;

			Vector keyVector = bridgeData.keys();

			for (int i = 0; i < keyVector.size(); i++)
			{
				String key = (String) keyVector.elementAt(i);
				long groupId = Numbers.parseLong(key);

				if (groupId != -1)
				{
					// For bridge ID N, the contacts are read from the child "N.contacts".
					PacketData contactDataVector = bridgeData.getChild(new StringBuffer().append(key).append(
							".contacts").toString());

					instance.handleContacts(contactDataVector, groupId);
				}
			}
		}
		else if ("GROUP UPDATE".equals(aCommand))
		{
			/*
			 * This process deals with the situation where the client receives
			 * some information about a group that he/she belongs to or that was
			 * just created.
			 */
			PacketData groupUpdateDataVector = pData0;
			ProtocolV2Session instance = this;

			long origenatingContactId = Numbers.parseLong(groupUpdateDataVector.getString("contact-id"));
			long groupId = groupUpdateDataVector.getLong("group-id");
			String name = groupUpdateDataVector.getString("name");
			String desc = groupUpdateDataVector.getString("desc");
			int contactAddType = groupUpdateDataVector.getInt("type");

			GroupPermissionEvent originatingContact = instance.contactStore
					.findContact(origenatingContactId);
			// group is used without a null check, so findGroup must return a group for this ID.
			Contact group = instance.groupStore.findGroup(groupId);

			if (name != null)
			{
				group.setName(name);
			}

			if (desc != null)
			{
				group.refresh();
			}

			if (originatingContact != null)
			{
				if (contactAddType == 0)
				{
					instance.notifyGroupContacts(group, new GroupPermissionEvent[] {originatingContact});
				}
				else if (contactAddType == 1)
				{
					instance.notifyGroupContact(group, originatingContact);
				}
				else
				{
					System.out.println(new StringBuffer().append("Wrong contactAddType: ").append(contactAddType).append(".\nPacket:").toString());
				}
			}
			else
			{
				group.addMemberId(origenatingContactId);
			}

			PacketData contacts = groupUpdateDataVector.getChild("contacts");

			if (contacts != null)
			{
				instance.handleContacts(contacts, -1);
			}
		}

		/*
		 * This scenario is where the server sends other packet types with
		 * various packet items embedded onto them. At the moment, these
		 * contain the following information:
		 * o contacts
		 * o bridge
		 * o contact_add
		 * o group_sub
		 * o user_acl
		 */
		PacketData contacts = pData0.getChild("contacts");

		if (contacts != null && !"GROUP UPDATE".equals(aCommand))
		{
			handleContacts(contacts, -1);
		}

		PacketData bridges = pData0.getChild("bridge");

		if (bridges != null)
		{
			handleBridges(bridges);
		}

		PacketData contactAdd = pData0.getChild("contact_add");

		if (contactAdd != null)
		{
			handleContactAdds(contactAdd);
		}

		PacketData groupSub = pData0.getChild("group_sub");

		if (groupSub != null)
		{
			handleGroupSubs(groupSub);
		}

		PacketData userAcl = pData0.getChild("user_acl");

		if (userAcl != null)
		{
			ProtocolSession instance = this;
			PacketData locEntry;

			/*
			 * Invoke the feature listeners of this session.
			 */
			if (sendCapabilities)
			{
				if ((locEntry = userAcl.getChild("loc")) != null)
				{
					String u = locEntry.getString("u");
					long[] airTime = null;

					/*
					 * Parse values of u parameter, which is a set of long integers
					 * separated by commas.
					 */
					if (u != null && u.length() > 0)
					{
						char[] carr = u.toCharArray();
						int start = 0;
						Vector arr = new Vector();

						// The value is split on commas, keeping empty pieces; Long.parseLong
						// throws on an empty piece. For example, "5, 10" gives {5, 10}.
						for (int i0 = 0; i0 < carr.length; i0++)
						{
							if (carr[i0] == ',')
							{
								arr.addElement(new String(carr, start, i0 - start));
								start = i0 + 1;
							}
						}

						arr.addElement(new String(carr, start, carr.length - start));
						String[] strArr = new String[arr.size()];
						arr.copyInto(strArr);
						long[] h = new long[strArr.length];

						for (int j = 0; j < h.length; j++)
						{
							h[j] = Long.parseLong(strArr[j].trim());
						}

						airTime = h;
					}

					FeatureFlags flags = new FeatureFlags(locEntry.getInt("a"), airTime);
					instance.notifyListenersOf(flags);
				}
			}
		}
	}

}
