package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This is the main protocol class to use when communicating with the protocol.
 * When implementing this protocol, you must compose the following classes to
 * work for the target platform:<br />
 * <ul>
 * <li>{@link Worker}</li>
 * <li>{@link ContactRegistry2}</li>
 * <li>{@link GroupManager}</li>
 * </ul>
 * These three classes must be properly set up for the represented application.
 * Once these classes have been implemented or references to compatible
 * implementations have been passed to the class, the
 * {@link #logon(String, String, StatusCode, String)} method should be called
 * to initiate an authentication request to the servers. Once
 * authenticated, the service will be ready for use.
 * <p />
 * In response to various events, different methods can be called on this class.
 * These methods usually further define classes such as contacts, groups and so
 * on.
 */
public class ChatProtocolClient implements SessionCallbacks, PacketHandler,
		ProtocolHandler {

	/**
	 * Sent packets waiting for a response, keyed by their message id.
	 */

	protected static final Hashtable pendingPackets = new Hashtable();

	protected static final Hashtable profileHandlers = new Hashtable();

	private static Hashtable sessionListeners = new Hashtable();

	// The listeners of these tables are told without the table's lock: they reach the screens,
	// whose lock a key's thread holds while it calls in here (sign-out), so holding both would
	// deadlock with the receiver. A Hashtable's enumeration tolerates a change meanwhile.
	private static Hashtable connectionListeners = new Hashtable();

	private static Hashtable contactListeners = new Hashtable();

	private static Hashtable groupListeners = new Hashtable();

	private static Hashtable messageListeners = new Hashtable();

	private static Hashtable syncListeners = new Hashtable();

	private static Hashtable subscriptionListeners = new Hashtable();

	/**
	 * Tracks sent requests and handles the responses to them.
	 */
	private RequestSender handler;

	/**
	 * The contact store that this class will be dealing with for its
	 * {@link Contact} manipulations
	 */
	protected ContactRegistry2 contacts;

	/**
	 * The group store that this class will be dealing with for its
	 * {@link GroupManager} manipulations.
	 */
	protected GroupManager groups;

	/**
	 * The bridge store
	 */
	private BridgeLookup bridges;

	/**
	 * The connection instance that this class will be dealing with to establish
	 * connections and make disconnections
	 */
	protected Worker connection;

	/**
	 * The {@link SessionManager} holding the logged in user.
	 */
	protected SessionManager session;

	/**
	 * The current version of the client
	 */
	protected String clientVersion;

	/**
	 * The application type that is sent with the logon
	 */
	protected String appType;

	/**
	 * The operator that is sent with the logon
	 */
	protected String operator;

	/**
	 * Version data that is sent with the logon
	 */
	protected String versionData;

	/**
	 * The data of the message being sent
	 */
	private byte[] messageData;

	/**
	 * The username recorded for the system
	 */
	protected String username;

	/**
	 * The password of this system
	 */
	protected String password;

	/**
	 * The online status of this system
	 */
	protected StatusCode onlineStatus;

	/**
	 * This is the number of packets that have been received from the server as
	 * communication progresses
	 */
	protected int packetCount = 0;

	/**
	 * The encryption type given by the server in the logon response
	 */
	private int encryptionType = 0;

	/**
	 * The current state of communication, disconnected (1) by default.
	 */
	private int state = 1;

	/**
	 * A boolean value for accepting partial and early messages for this
	 * application
	 */
	private final boolean acceptsPartial;

	/**
	 * The contact client main class.
	 * 
	 * @param clientVersion
	 *            the version of the client
	 * @param acceptsPartial
	 *            a boolean value for accepting partial and early messages
	 */
	public ChatProtocolClient(String clientVersion, boolean acceptsPartial) {
		this.clientVersion = clientVersion;
		this.acceptsPartial = acceptsPartial;
		handler = new DefaultRequestSender();
		handler.setClient(this);
		session = SessionManager.getInstance();
	}

	/**
	 * Disconnects and logs off from the server.
	 */
	public final void disconnect() {
		if (getState() == 1) {
			return;
		}
		notifyDisconnected();
		setState(1);
		try {
			connection.stop();
		} catch (Exception e) {
		}
	}

	protected final synchronized void setState(int state) {
		this.state = state;
	}

	protected final synchronized int getState() {
		return state;
	}

	/**
	 * Obtains a known contact or generates a generic one using a known contact
	 * id
	 * 
	 * @param contactId
	 *            id of the contact to obtain
	 * @return the obtained local store container
	 */
	protected final Contact getOrCreateContact(long contactId) {
		Contact contact;
		if ((contact = contacts.findContact(contactId)) == null) {
			contact = new Contact(contactId);
		}
		return contact;
	}

	/**
	 * Obtains or creates a contact from the bridge contact's stored hash table
	 * 
	 * @param contactId
	 *            a contact id that is already stored
	 * @param bridge
	 *            the bridge that is associated with this contact id
	 * @param key
	 *            the name associated with this contact
	 * @return the bridge contact wrapper
	 */
	protected final BridgeContactData getOrCreateBridgeContact(long contactId,
			Contact2 bridge, String key) {
		BridgeContactData contact;
		if ((contact = (BridgeContactData) contacts.findContactByIds(contactId, bridge.lastSeenTime)) == null
				|| (key != null && !contact.name.equals(key))) {
			if ((contact = (BridgeContactData) contacts.bridgedContacts.get(new RecordKey(key,
					bridge.lastSeenTime))) == null) {
				contact = new BridgeContactData(contactId, bridge);
			}
		}

		return contact;
	}

	private static HttpMessage createBridgeContactAddResponse(long bridgeId,
			long responseId) {

		HttpMessage packet = PacketFactory.create(true);
		packet.removeAll("BRIDGE CONTACT ADD RESP");
		packet.putLong("BRIDGE-ID", bridgeId);
		packet.putLong("RESPONSE-ID", responseId);

		return packet;
	}

	/**
	 * Accept a bridge contact ID that is associated with the current bridge's
	 * ID into the contact roster.
	 * 
	 * @param bridgeId
	 *            the bridge's list of contact id's
	 * @param contactId
	 *            a contact id to accept
	 */
	public final void acceptContactAdd(long bridgeId, long contactId) {
		if (getState() != 5) {
			return;
		}
		Contact contact = ObjectStore.getInstance().findByIds(contactId, bridgeId);
		handler.register(contact, PacketFactory.sequence);

		HttpMessage packet = createBridgeContactAddResponse(bridgeId, contactId);
		packet.putLong("Accepted", 1L);

		storePendingPacket(packet);
		connection.addListener(packet);
	}

	/**
	 * Decline a bridge contact ID that is associated with the current bridge's
	 * ID from the contact roster.
	 * 
	 * @param bridgeId
	 *            the bridge's list of contact id's
	 * @param contactId
	 *            a contact id to decline
	 */
	public final void declineContactAdd(long bridgeId, long contactId) {
		if (getState() != 5) {
			return;
		}

		Contact contact = ObjectStore.getInstance().findByIds(contactId, bridgeId);
		handler.register(contact, PacketFactory.sequence);

		HttpMessage packet = createBridgeContactAddResponse(bridgeId, contactId);
		storePendingPacket(packet);

		connection.addListener(packet);
	}

	/**
	 * Sends a bridge contact add request packet through the connection. The
	 * request text sent is always the default one.
	 * 
	 * @param bridgeId
	 *            the id of the bridge
	 * @param userId
	 *            user id of the bridge
	 * @param request
	 *            the private chat message request
	 */
	public final void sendBridgeContactAdd(long bridgeId, String userId,
			String request) {
		if (getState() != 5) {
			return;
		}

		HttpMessage packet = PacketFactory.create(true);
		packet.removeAll("BRIDGE CONTACT ADD");
		packet.putLong("BRIDGE-ID", bridgeId);
		packet.putString("ID", userId);

		request = "This user wants to add you as a contact.";
		packet.writeAllBytes(request.getBytes());

		storePendingPacket(packet);
		connection.addListener(packet);
	}

	/**
	 * Accept a contact request and send a contact add acceptance response
	 * 
	 * @param contactId
	 *            a contact id to accept
	 */
	public final void sendContactAddAccepted(long contactId) {
		if (getState() != 5) {
			return;
		}
		Contact contact = ObjectStore.getInstance().getById(contactId);
		if (!contact.isSubscribed() && contact != session.getSession()) {
			sendContactAdd(contact.getId(),
					"You just added me - I'd like to add you too");
		}
		handler.register(contact, PacketFactory.sequence);

		HttpMessage packet = PacketFactory.create(true);
		packet.removeAll("CONTACT ADD RESP");
		packet.putLong("SOURCE-ID", contactId);
		packet.putLong("Accepted", 1L);

		storePendingPacket(packet);
		connection.addListener(packet);
	}

	/**
	 * Reject a contact add request.
	 * 
	 * @param contactId
	 *            the id of the contact to reject
	 */
	public final void sendContactAddRejected(long contactId) {
		if (getState() != 5) {
			return;
		}
		Contact contact = ObjectStore.getInstance().getById(contactId);

		handler.register(contact, PacketFactory.sequence);

		HttpMessage packet = PacketFactory.create(true);
		packet.removeAll("CONTACT ADD RESP");
		packet.putLong("SOURCE-ID", contactId);

		storePendingPacket(packet);
		connection.addListener(packet);
	}

	/**
	 * Send a contact add with the given id and a default accepting message into
	 * the connection.
	 * 
	 * @param targetId
	 *            the id to add
	 * @param accept
	 */
	public final void sendContactAdd(long targetId, String accept) {
		if (getState() != 5) {
			return;
		}

		HttpMessage packet = PacketFactory.create(true);
		packet.removeAll("CONTACT ADD");
		packet.putLong("TARGET-ID", targetId);

		accept = "This user wants to add you as a contact.";
		packet.writeAllBytes(accept.getBytes());

		storePendingPacket(packet);
		connection.addListener(packet);
	}

	/**
	 * Sends a contact add packet that consists of adding a contact with a name
	 * and a reason.
	 * 
	 * @param name
	 *            the name of the contact
	 * @param reason
	 *            the reason for the add
	 */
	public final void sendContactAddByName(String name, String reason) {
		if (getState() != 5) {
			return;
		}

		HttpMessage packet = PacketFactory.create(true);
		packet.removeAll("CONTACT ADD");
		packet.putString("NAME", name);

		if (reason != null && reason.length() > 0) {
			packet.writeAllBytes(reason.getBytes());
		} else {
			reason = "This user wants to add you as a contact.";
			packet.writeAllBytes(reason.getBytes());
		}

		storePendingPacket(packet);
		connection.addListener(packet);
	}

	/**
	 * Modify the privileges of a particular identifier in a group with the
	 * given number.
	 * 
	 * @param targetId
	 *            the id of the contact or entity to modify
	 * @param groupId
	 *            the group id
	 * @param action
	 *            the new status or privilege to change to
	 */
	public final void sendGroupAdmin(long targetId, long groupId,
			NamedOption action) {
		if (getState() != 5) {
			return;
		}

		HttpMessage packet = PacketFactory.create(true);
		packet.removeAll("GROUP ADMIN");
		packet.putLong("GROUP-ID", groupId);
		packet.putLong("TARGET-ID", targetId);
		packet.putLong("ACTION", action.code);

		storePendingPacket(packet);
		connection.addListener(packet);
	}

	/**
	 * Sends a bridge update request for the given bridge.
	 * 
	 * @param bridgeId
	 *            the bridge to update
	 */
	public final void sendBridgeUpdate(long bridgeId) {
		if (getState() != 5) {
			return;
		}

		HttpMessage packet = PacketFactory.create(true);
		packet.removeAll("BRIDGE UPDATE");
		packet.putLong("BRIDGE-ID", bridgeId);

		storePendingPacket(packet);
		connection.addListener(packet);
	}

	/**
	 * Remove the contact with the given contact id
	 * 
	 * @param id
	 *            the contact's id to remove
	 */
	public final void sendContactRemove(long id) {
		if (getState() != 5) {
			return;
		}

		HttpMessage packet = PacketFactory.create(true);
		packet.removeAll("CONTACT UPDATE");
		packet.putLong("CONTACT-ID", id);
		packet.putString("REMOVE", "1");

		storePendingPacket(packet);
		connection.addListener(packet);
	}

	/**
	 * Not supported in this protocol version.
	 * 
	 * @param info
	 *            the location information
	 * @param desc
	 *            the description of this location
	 */
	public void sendMyLocation(Country info, String desc) {
		throw new RuntimeException("sendMyLocationManual not supported in V1");
	}

	/**
	 * Not supported in this protocol version.
	 * 
	 * @param Setup
	 * @param CellIDRequest
	 * @param GpsRequest
	 * @param TargetIds
	 */
	public void sendLocationServiceAccess(boolean Setup,
			boolean CellIDRequest, boolean GpsRequest, long[] TargetIds) {
		throw new RuntimeException(
				"sendLocationServiceAccessControl Id Parameters not supported in V1");
	}

	public void sendDisableLocationService() {
		throw new RuntimeException(
				"sendDisableLocationService Id Parameters not supported in V1");
	}

	/**
	 * Not supported in this protocol version.
	 * 
	 * @param MNCError
	 *            the mobile network code error
	 * @param LAC
	 *            location area code
	 * @param ARFCN
	 *            absolute radio frequency channel number
	 * @param BSIC
	 *            base station identity code
	 */
	public void sendCellId(long MNCError, long LAC, long ARFCN, long BSIC) {
		throw new RuntimeException(
				"Send Cell Id Parameters not supported in V1");
	}

	public void sendGps(double hacc, double status, double noreq) {
		throw new RuntimeException("Send GPS Parameters not supported in V1");
	}

	/**
	 * Not supported.
	 * 
	 * @param id
	 *            the id of the contact
	 * @param group
	 *            the group to invite the contact to
	 * @param reason
	 *            the reason or generic message to appear
	 */
	public void inviteContactToGroup(long id, String group, String reason) {
		throw new RuntimeException(
				"Inviting Contacts to Groups is not supported.");
	}

	/**
	 * Creates a group using the specified name
	 * 
	 * @param name
	 *            the name of the group to create.
	 * @param reason
	 *            not used
	 */
	public final void createGroup(String name, String reason) {
		if (getState() != 5) {
			return;
		}

		// Registered so the response can be matched to this request.
		handler.register(name, PacketFactory.sequence);

		HttpMessage packet = PacketFactory.create(true);
		packet.removeAll("GROUP CREATE");

		String description = "Chat group";

		packet.putString("DESC", description);
		packet.putString("NAME", name);

		storePendingPacket(packet);
		connection.addListener(packet);
	}

	/**
	 * Subscribes to a group.
	 * 
	 * @param name
	 *            the name of the group to subscribe to (ex. android-users)
	 */
	public final void subscribeGroup(String name) {
		if (getState() != 5) {
			return;
		}

		// Registered so the response can be matched to this request.
		handler.register(name, PacketFactory.sequence);

		HttpMessage packet = PacketFactory.create(true);
		packet.removeAll("GROUP SUBSCRIBE");
		packet.putString("NAME", name);

		storePendingPacket(packet);

		connection.addListener(packet);
	}

	/**
	 * Subscribes to a group, sending a message with the request.
	 * 
	 * @param name
	 *            the name of the group to subscribe to
	 * @param message
	 *            the message to send
	 */
	public final void subscribeGroupWithMessage(String name, String message) {
		if (getState() != 5) {
			return;
		}

		// Registered so the response can be matched to this request.
		handler.register(name, PacketFactory.sequence);

		HttpMessage packet = PacketFactory.create(true);
		packet.removeAll("GROUP SUBSCRIBE");
		packet.putString("NAME", name);
		packet.writeAllBytes(message.getBytes());

		storePendingPacket(packet);
		connection.addListener(packet);
	}

	/**
	 * Unsubscribe yourself from a group using the given group's id.
	 * 
	 * @param groupId
	 *            the group ID of the group to unsubscribe from.
	 */
	public final void unsubscribeGroup(long groupId) {
		if (getState() != 5) {
			return;
		}

		HttpMessage packet = PacketFactory.create(true);
		packet.removeAll("GROUP UNSUB");
		packet.putLong("GROUP-ID", groupId);

		storePendingPacket(packet);
		connection.addListener(packet);
	}

	/**
	 * Registers a bridge with the given bridge number
	 * 
	 * @param type
	 *            the type of bridge to register
	 * @return the packet id that was being used for registering the bridge
	 */
	public final long registerBridge(long type) {
		if (getState() != 5) {
			return -1L;
		}

		long packetId = PacketFactory.sequence;

		HttpMessage packet = PacketFactory.create(true);
		packet.removeAll("BRIDGE REGISTER");
		packet.putLong("BRIDGE-TYPE", type);

		storePendingPacket(packet);
		connection.addListener(packet);

		return packetId;
	}

	/**
	 * Sends a bridge register fields packet. Every field with a non-empty value
	 * is sent under its upper-cased name.
	 * 
	 * @param fields
	 *            a hash table of the fields to register a bridge
	 */
	public void registerBridgeFields(Hashtable fields) {
		if (getState() != 5) {
			return;
		}

		HttpMessage packet = PacketFactory.create(true);
		packet.removeAll("BRIDGE REGISTER FIELDS");

		Enumeration e = fields.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			String value;
			if ((value = (String) fields.get(key)) != null && value.length() > 0) {
				packet.putString(key.toUpperCase(), value);
			}
		}

		storePendingPacket(packet);
		connection.addListener(packet);
	}

	/**
	 * Requests group message history through the connection.
	 * 
	 * @param sourceId
	 *            the id to request the history of
	 * @param count
	 *            not used, a fixed count is requested
	 * @param since
	 *            the time to request the history from
	 */
	public final void requestGroupHistory(long sourceId, int count,
			double since) {
		if (getState() != 5) {
			return;
		}

		HttpMessage packet = PacketFactory.create(true);
		packet.removeAll("MESG HIST");
		packet.putLong("COUNT", -5);
		packet.putLong("SOURCE-ID", sourceId);
		packet.putString("FROM-GROUP", ServerClock.formatSeconds(ServerClock.serverToSeconds(since)));

		storePendingPacket(packet);
		connection.addListener(packet);
	}

	/**
	 * Requests private message history through the connection.
	 * 
	 * @param sourceId
	 *            the id to request the history of
	 * @param count
	 *            not used, a fixed count is requested
	 * @param since
	 *            the time to request the history from
	 */
	public final void requestPrivateHistory(long sourceId, int count,
			double since) {
		if (getState() != 5) {
			return;
		}

		HttpMessage packet = PacketFactory.create(true);
		packet.removeAll("MESG HIST");
		packet.putLong("COUNT", 5);
		packet.putLong("SOURCE-ID", sourceId);
		packet.putString("FROM-PRIVATE", ServerClock.formatSeconds(ServerClock.serverToSeconds(since)));
		packet.putLong("SOURCE-ID", sourceId);

		storePendingPacket(packet);
		connection.addListener(packet);
	}

	/**
	 * Sends a message to a group/contact, split into chunks of 512 bytes.
	 * 
	 * @param message
	 *            the ChatMessage instance that is used to package the message data
	 */
	public final void sendMessage(ChatMessage message) {
		if (getState() != 5) {
			message.cancel();
			return;
		}

		final Contactable location = message.peer;
		messageData = message.data;

		// Id of the first chunk's packet, used to correlate the later chunks.
		long cid = PacketFactory.sequence;

		int messageChunks = (messageData.length / 512);
		if ((messageData.length % 512) > 0) {
			messageChunks++;
		}

		message.retryLimit = messageChunks;

		for (int i = 0; (i < messageChunks && !message.closed); i++) {
			boolean lastChunk = (i == messageChunks - 1);
			long thisChunkPacketId = PacketFactory.sequence;
			HttpMessage messsage = PacketFactory.create(true);
			final long target = message.peer.getId();

			// Contact2 contact or bridge chat message
			if (location.isChatRoom() || location instanceof ChatGroup) {
				messsage.removeAll("BRIDGE MESG");
				Contact2 b;
				if (location.isChatRoom()) {
					BridgeContactData c = (BridgeContactData) location;
					b = c.contact;
					messsage.putString("TARGET-TYPE", "0");
					messsage.putString("MESG-TARGET", "0");
				} else {
					ChatGroup c = (ChatGroup) location;
					b = c.group;
					messsage.putString("TARGET-TYPE", "1");

				}
				messsage.putLong("BRIDGE-ID", b.lastSeenTime);
				messsage.putLong("TARGET-ID", target);

			} else {
				// KeyedEntries or private message
				messsage.removeAll("MESG");
				messsage.putString("SESSION-START", "T");
				messsage.putLong("TARGET-ID", target);
			}

			messsage.putString("CONTENT-TYPE", message.mimeType);

			if (lastChunk) {
				messsage.putString("LAST", "T");
			}

			handler.register(message, thisChunkPacketId);

			if (i > 0) {
				messsage.putLong("CORRELATION-ID", cid);
			} else {
				messsage.putLong("TOTAL-LENGTH", messageData.length);
			}

			if (!location.isChatRoom()) {
				messsage.putString("MESG-TARGET", location instanceof KeyedEntries ? "1"
						: "0");
			}

			int offset = i * 512;
			int chunkSize = Math.min(messageData.length, offset + 512)
					- offset;

			messsage.writeBytes(messageData, offset, chunkSize);

			storePendingPacket(messsage);
			connection.addListener(messsage);
		}
	}

	/**
	 * Sends a bridge update packet with the online status of a particular
	 * bridge.
	 * 
	 * @param id
	 *            the id of the bridge
	 * @param status
	 *            the status to put as the status of the bridge entity
	 */
	public final void sendBridgeStatus(long id, StatusCode status) {
		if (getState() != 5) {
			return;
		}

		HttpMessage packet = PacketFactory.create(true);
		packet.removeAll("BRIDGE UPDATE");
		packet.putLong("BRIDGE-ID", id);
		packet.putLong("ONLINE-STATUS", status.getCode());

		storePendingPacket(packet);
		connection.addListener(packet);
	}

	/**
	 * Sends a bridge on packet with the given bridge id.
	 * 
	 * @param id
	 *            the id of the bridge to turn on.
	 */
	public final void sendBridgeOn(long id) {
		HttpMessage packet = PacketFactory.create(true);
		packet.removeAll("BRIDGE ON");

		packet.putLong("BRIDGE-ID", id);

		storePendingPacket(packet);
		connection.addListener(packet);
	}

	/**
	 * Sends a bridge off packet with the given bridge id.
	 * 
	 * @param id
	 *            the bridge id to turn off
	 */
	public final void sendBridgeOff(long id) {
		HttpMessage packet = PacketFactory.create(true);
		packet.removeAll("BRIDGE OFF");

		packet.putLong("BRIDGE-ID", id);

		storePendingPacket(packet);
		connection.addListener(packet);
	}

	/**
	 * Cancels any current BRIDGE REGISTER requests.
	 */
	public final void cancelBridgeRegister() {
		HttpMessage packet = PacketFactory.create(true);
		packet.removeAll("BRIDGE REGISTER CANCEL");

		storePendingPacket(packet);
		connection.addListener(packet);
	}

	/**
	 * Sends an online status change to the connection. Stops the current
	 * session if the session is active and the status is offline.
	 * 
	 * @param status
	 *            the {@link StatusCode} to set the bridge contact detail
	 */
	public final void sendContactDetailStatus(StatusCode status) {
		if (getState() == 5
				&& status == Statuses.OFFLINE) {
			stopSession();
			return;
		}

		if (getState() == 1) {
			return;
		}

		HttpMessage packet = PacketFactory.create(true);
		packet.removeAll("CONTACT DETAIL");
		packet.putLong("ONLINE-STATUS", status.getCode());

		storePendingPacket(packet);
		connection.addListener(packet);
	}

	/**
	 * Sends a contact detail packet with the status message and display name.
	 * 
	 * @param message
	 *            the current typed status message
	 * @param status
	 *            not used
	 * @param name
	 *            the name of the contact to display
	 */
	public final void sendContactDetail(String message, StatusCode status,
			String name) {
		if (getState() != 5) {
			return;
		}

		HttpMessage packet = PacketFactory.create(true);
		packet.removeAll("CONTACT DETAIL");

		if (name != null && name.length() > 0) {
			packet.putString("NICKNAME", name);
		}

		if (message != null) {
			if (message.trim().length() > 0) {
				packet.putString("STATUS", message);
			} else {
				packet.putLong("REMOVE-STATUS", 1L);
			}
		}

		storePendingPacket(packet);
		connection.addListener(packet);
	}

	/**
	 * Starts the connection and sends a logon packet. The credentials are kept
	 * for the following authentication.
	 * 
	 * @param u
	 *            the username in which this service will be attempting to use
	 * @param p
	 *            the password to authenticate the user with
	 * @param onlineStatus
	 *            the {@link StatusCode} of the user to display whether he/she
	 *            is available or not on the system.
	 * @param userId
	 *            optional user id sent with the logon
	 */
	public void logon(String u, String p, StatusCode onlineStatus,
			String userId) {
		if (getState() != 1) {
			return;
		}

		notifyAllProfiles(8);

		this.connection.start();

		setState(2);
		notifyAllProfiles(7);

		this.username = u;
		this.password = p;
		this.onlineStatus = onlineStatus;

		HttpMessage packet = PacketFactory.create(true);
		packet.removeAll("LOGON");
		packet.putString("PROTOCOL-VERSION", "1.0");
		packet.putString("APP-TYPE", appType);
		packet.putString("OPERATOR", operator != null ? operator : "UNKNOWN");
		packet.putString("VERSION-DATA",
				versionData != null ? versionData.toLowerCase() : "generic");
		packet.putString("CLIENT-VERSION", clientVersion);

		if (userId != null) {
			packet.putString("X-PAX-USER-ID", userId);
		}

		connection.removeListener(packet);
	}

	/**
	 * Keeps the credentials and application type that the next logon uses.
	 * 
	 * @param identity
	 *            the user name, password and application type
	 */
	public final void setIdentity(IdentityInfo identity) {
		this.username = identity.userName;
		this.password = identity.password;
		this.appType = identity.appType;
	}

	/**
	 * Notifies the connection listeners and sets the state to disconnected,
	 * unless already disconnected.
	 */
	public void stopSession() {
		if (getState() == 1) {
			return;
		}

		notifyDisconnected();
		setState(1);
	}

	/**
	 * Handles a logon response from the connection. Every incoming packet
	 * increments the {@link #packetCount}; the response is ignored unless a
	 * logon is in progress.
	 * 
	 * @param packet
	 *            the packet that is being used to entail the connection's
	 *            response
	 */
	public void handleLogonResponse(HttpMessage packet) {
		packetCount++;
		if (getState() != 2) {
			return;
		}

		this.encryptionType = packet.getInt("ENCRYPTION-TYPE");

		if (!isVersionHigher(packet.getString("CLIENT-VERSION"))) {
			// Version is all ok
		} else {
			// There is a newer version available, notify the user
			notifyErrorMessage(packet.getString("CLIENT-VERSION"), packet
					.getString("VERSION-DATA"), packet.getString("UPGRADE-DESC"), packet
					.hasKey("MANDATORY-UPGRADE"));
		}

		// Proceed to auth.
		sendAuth();
	}

	/**
	 * Compares the {@link #clientVersion} with the given version to see if it is
	 * higher.
	 * 
	 * @param newVersion
	 *            the new version to compare the {@link #clientVersion} with
	 * @return true if the new version is higher, otherwise false.
	 */
	protected final boolean isVersionHigher(String newVersion) {
		if (newVersion == null) {
			return false;
		}

		if (this.clientVersion == null) {
			return false;
		}

		if (this.clientVersion.equals(newVersion)) {
			return false;
		}

		try {
			if (ClientUtil.compareVersions(newVersion, this.clientVersion) > 0) {
				return true;
			} else {
				return false;
			}
		} catch (NumberFormatException nfe) {
			// At least one of these is not a number
			System.out
					.println("NumberFormatException in isVersionHigher. One of these is not a number: newVersion="
							+ newVersion
							+ ", currentVersion="
							+ this.clientVersion);
			return false;
		}
	}

	/**
	 * Sends an auth packet with the stored credentials, online status and
	 * packet count.
	 */
	public void sendAuth() {
		HttpMessage packet = PacketFactory.create(true);
		packet.removeAll("AUTH");
		packet.putLong("ENCRYPTION-TYPE", this.encryptionType);
		packet.putString("NAME", this.username);
		packet.putLong("ONLINE-STATUS", this.onlineStatus.getCode());
		packet.putLong("PS", this.packetCount);
		packet.writeAllBytes(this.password.getBytes());

		connection.addListener(packet);
	}

	/**
	 * Handle a bridge list response. Ignored unless the session is active or
	 * initializing.
	 * 
	 * @param packet
	 *            the packet containing the bridge list response
	 */
	public void handleBridgeList(HttpMessage packet) {
		packetCount++;
		if (getState() != 5
				&& getState() != 3) {
			return;
		}

		// Parse everything in the packet right now.
		long bridgeId = packet.getLong("BRIDGE-ID");
		long bridgeType = packet.getLong("BRIDGE-TYPE");
		String username = packet.getString("USERNAME");
		String name = packet.getString("NICKNAME");
		String statusMsg = packet.getString("STATUS");
		boolean enabled = !packet.hasKey("DISABLED");

		Contact2 bridge = new Contact2();
		bridge.lastSeenTime = bridgeId;
		bridge.contactNumber = bridgeType;

		bridge.address = username;
		bridge.setDisplayName(name);
		bridge.hidden = enabled;
		bridge.setStatusMessage(statusMsg);

		notifyBridgeChanged(bridge);
	}

	/**
	 * Handles a bridge chat packet: creates the chat if it is not yet known,
	 * then adds the contact to it or notifies that it joined.
	 * 
	 * @param packet
	 *            the packet containing the bridge chat response from the
	 *            connection
	 */
	public final void handleBridgeChatMessage(HttpMessage packet) {
		packetCount++;

		if (getState() != 5) {
			return;
		}

		long bridgeId = packet.getLong("BRIDGE-ID");
		long chatId = packet.getLong("CHAT-ID");
		long contactId = packet.getLong("CONTACT-ID");

		Contact2 bridge = bridges.findBridge(bridgeId);
		KeyedEntries chat = (ChatGroup) groups.findGroup(chatId, bridge.contactNumber);

		if (chat == null) {
			chat = new ChatGroup(chatId, bridge);
			notifyGroupChanged(chat);
		}

		// Create the contact if it does not yet exist
		Contact contact = getOrCreateBridgeContact(contactId,
				bridge, null);

		if (contact != null) {
			contact.setSubscribed(false);
			long joined = 0;
			byte[] data = packet.openRecord().toByteArray();
			for (int i = 0; i < data.length; i += 1) {
				joined |= ((long) data[i] & 0xFFL) << (56 - (i << 3));
			}
			if (joined == 0) {
				notifyGroupMemberAdded(chat, contact);
			} else {
				// Add contact if not in member list of chat
				if (!chat.isSet(contact)) {
					chat.addEntry(contact.id);
					Contact[] c = { contact };
					notifyContactsUpdated(c);
				}
			}
		}
	}

	public final void handleBridgeChatEnd() {
		packetCount++;
		throw new RuntimeException(
				"BRIDGE CHAT END probably not supported in Protocol v1, or we need to update our documentation.");
	}

	/**
	 * Handles a contact status response from the connection. Ignored while
	 * disconnected.
	 * 
	 * @param packet
	 *            the packet containing the status response
	 */
	public void handleContactStatus(HttpMessage packet) {
		packetCount++;

		if (getState() == 1) {
			return;
		}

		// Parse required fields
		packet.getInt("STATE");
		StatusCode status = StatusCode.fromCode(packet
				.getInt("ONLINE-STATUS"));

		long contactId = packet.getLong("CONTACT-ID");
		if (contactId == -1) {
			System.out.println("WARN: contact id could not be parsed");
			return;
		}

		// Parse everything else in one go.
		String nickname = packet.getString("NICKNAME");
		String statusMsg = packet.getString("STATUS");
		int deviceType = packet.getInt("DEVICE-TYPE");
		String username = packet.getString("NAME");
		packet.getLong("CHAT-ID");
		long bridgeId = packet.getLong("BRIDGE-ID");
		Contact2 bridge = bridges.findBridge(bridgeId);

		BridgeContactData contact = getOrCreateBridgeContact(contactId, bridge, username);

		if (username != null) {
			contact.name = username;
		}
		if (nickname != null) {
			contact.nickname = nickname;
		}

		if (deviceType != -1) {
			contact.displayOrder = deviceType;
		}

		if (statusMsg != null) {
			contact.setStatusMessage(statusMsg);
		}

		if (status != null) {
			contact.setGroup(status);
		}

		contact.setSubscribed(true);

		Contact[] contacts = { contact };

		notifyContactsUpdated(contacts);
	}

	/**
	 * Contact request from a particular bridge. If the state is not active,
	 * then abort the callback.
	 * 
	 * @param packet
	 *            the request packet to parse the required fields from
	 */
	public final void handleBridgeContactRequest(HttpMessage packet) {
		packetCount++;
		if (getState() != 5) {
			return;
		}

		long bridgeId = packet.getLong("BRIDGE-ID");
		long contactId = packet.getLong("REQUEST-ID");

		Contact2 bridge = bridges.findBridge(bridgeId);
		BridgeContactData contact = getOrCreateBridgeContact(contactId, bridge, packet
				.getString("NAME"));
		contact.name = packet.getString("NAME");
		contact.nickname = packet.getString("NICKNAME");

		String message = "";
		if (packet.size() > 0) {
			try {
				message = new String(packet.openRecord().toByteArray(), "UTF-8");
			} catch (Exception e) {
			}
		}
		notifyContactMessage(contact, message);
	}

	public final void handleBridgeImEnd() {
		packetCount++;
		throw new RuntimeException("BridgeIMEnd is not a supported packet.");
	}

	/**
	 * Handles a received bridge message packet from the connection. Ignored
	 * unless the session is active or initializing.
	 * 
	 * @param packet
	 *            the packet in which to obtain the message information form
	 */
	public final void handleMessage(HttpMessage packet) {
		packetCount++;

		if (getState() != 5
				&& getState() != 3) {
			return;
		}

		if (getState() == 3) {
			notifyAllProfiles(4);
		}

		long bridgeId = packet.getLong("BRIDGE-ID");
		Contact2 bridge = bridges.findBridge(bridgeId);

		boolean last = false;
		if (null != packet.getString("LAST")) {
			last = packet.hasKey("LAST");
		}

		boolean historical = false;
		if (null != packet.getString("HIST")) {
			historical = packet.hasKey("HIST");
		}

		double timestamp = packet.getDouble("TIMESTAMP");
		long senderId = packet.getLong("SOURCE-ID"); // contact or chat
		// member sender

		Contactable location;
		long targetId = packet.getLong("TARGET-ID");

		if (targetId != -1) {
			// is a group chat
			location = groups.findGroup(targetId, bridge.contactNumber);
		} else {
			// its private
			location = contacts.findContactByIds(senderId, bridge.lastSeenTime);
		}

		if (location == null) {
			return;
		}

		ChatMessage message = ChatMessage.createIncoming(packet.getLong("MESG-ID"), contacts
				.findContactByIds(senderId, bridge.lastSeenTime), location, packet.openRecord().toByteArray(),
				last, historical, ServerClock.secondsToServerMillis(timestamp), packet
						.getString("CONTENT-TYPE"), packet.getLong("TOTAL-LENGTH"));

		// Without partial support only complete messages are passed on
		if (!acceptsPartial && message.state != 1) {
			return;
		}

		getState();

		long correlation = packet.getLong("CORRELATION-ID");
		if (correlation != -1) {
			message.position = correlation;
		}

		handleMessageReceived(message);
	}

	/**
	 * Handle bridge left packet from the connection.
	 * 
	 * @param packet
	 *            the corresponding packet to the bridge left.
	 */
	public final void handleBridgeLeft(HttpMessage packet) {
		packetCount++;

		if (getState() == 1) {
			return;
		}

		final long bridgeId = packet.getLong("BRIDGE-ID");
		final String reason = packet.getString("REASON");

		if (!isOffThread()) {
			Enumeration listeners = sessionListeners.elements();
			while (listeners.hasMoreElements()) {
				final ContactSourceListener entry = (ContactSourceListener) listeners
						.nextElement();
				MessageStore.releaseItemFor(entry.source, bridgeId);
				Contact2 bridge = entry.source.findBridge(bridgeId);
				if (bridge != null) {
					bridge.avatarUrl = reason;
					bridge.setPresence(Statuses.OFFLINE);
				}
			}
		}
	}

	/**
	 * Handles a bridge disabled packet from the connection. Ignored while
	 * disconnected.
	 * 
	 * @param packet
	 *            the bridge disabled packet
	 */
	public final void handleBridgeDisabled(HttpMessage packet) {
		packetCount++;

		if (getState() == 1) {
			return;
		}

		final long bridgeId = packet.getLong("BRIDGE-ID");

		if (!isOffThread()) {
			Enumeration listeners = sessionListeners.elements();
			while (listeners.hasMoreElements()) {
				final ContactSourceListener entry = (ContactSourceListener) listeners
						.nextElement();
				Contact2 bridge = entry.source.findBridge(bridgeId);
				if (bridge != null) {
					bridge.setPresence(Statuses.ONLINE);
				}
			}
		}
	}

	/**
	 * Parses the field results of a transaction while the session is active.
	 * 
	 * @param packet
	 *            the packet in which contains the transaction id and the
	 *            subscribe field results.
	 */
	public final void handleSubscribeUnused(HttpMessage packet) {
		packetCount++;

		if (getState() != 5) {
			return;
		}

		long transactionId = packet.getLong("TRANS-ID");

		Vector resultsVec = new Vector();

		if (packet.size() > 0) {
			byte[] content = packet.openRecord().toByteArray();

			String key = null;
			int start = 0;

			for (int i = 0; i < content.length; i++) {
				if (content[i] == 0) {
					try {
						key = new String(content, start, i - start, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					if (key != null) {
						boolean value = false;
						try {
							value = "1".equals(new String(content, i, 1,
									"UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						resultsVec.addElement(new BridgeFieldEntry(BridgeFieldType
								.fromCode(key), key, value));
						key = null;
						start = i + 1;
					}
				}
			}

			notifyTransactionResult(transactionId, resultsVec);
		}
	}

	/**
	 * Handle a contact update from the connection. Ignored while disconnected.
	 * 
	 * @param packet
	 *            the packet containing the contact update.
	 */
	public final void handleContactUpdate(HttpMessage packet) {
		packetCount++;

		if (getState() == 1) {
			return;
		}

		if (getState() == 3) {
			notifyAllProfiles(5);
		}

		long contactId = packet.getLong("CONTACT-ID");
		if (contactId == -1) {
			System.out.println("WARN: contact id could not be parsed");
			return;
		}

		StatusCode status = Statuses.OFFLINE;
		try {
			status = StatusCode.fromCode(packet.getInt("ONLINE-STATUS"));
		} catch (Exception e) {
		}

		String statusMsg = packet.getString("STATUS");
		String nickname = packet.getString("NICKNAME");
		String contact = packet.getString("CONTACT");

		Contact contactObj = getOrCreateContact(contactId);

		if (statusMsg != null) {
			contactObj.setStatusMessage(statusMsg);
		}
		if (nickname != null) {
			contactObj.setName(nickname);
		}
		if (status != null) {
			contactObj.setGroup(status);
		}

		if (contact != null) {
			contactObj.setSubscribed("T".equalsIgnoreCase(contact)
					|| "1".equals(contact));
		}

		Contact[] c = { contactObj };
		notifyContactsUpdated(c);
	}

	/**
	 * Handles a given message packet by parsing the contact's id and nickname
	 * when responding within the contact manager.
	 * 
	 * @param packet
	 *            the packet to parse the results within it.
	 */
	public void handleContactName(HttpMessage packet) {
		packetCount++;

		if (getState() == 1) {
			return;
		}

		Contact contact = getOrCreateContact(packet.getInt("SOURCE-ID"));

		String name = null;

		if (null != (name = packet.getString("NAME"))) {
			contact.setName(name);
		}

		String data = "";
		if (packet.size() > 0) {
			data = new String(packet.openRecord().toByteArray());
		}

		notifyContactMessage(contact, data);
	}

	/**
	 * Session has been closed by the remote server. Notifies the connection
	 * listeners and shuts the current connection stream.
	 */
	public final void handleSessionClose() {
		packetCount++;

		{
			Enumeration e = connectionListeners.elements();
			while (e.hasMoreElements()) {
				RequestSink listener = (RequestSink) e
						.nextElement();
				listener.close();
			}
		}

		setState(1);
		try {
			connection.stop();
		} catch (Exception e) {

		}
	}

	/**
	 * On a group administrator change, notify the client application with the
	 * group, target, source and action.
	 * 
	 * @param packet
	 *            the packet containing the administrator change request
	 */
	public final void handleGroupAdminChange(HttpMessage packet) {
		packetCount++;

		if (getState() != 5) {
			return;
		}

		final long groupId = packet.getLong("GROUP-ID");
		final long targetId = packet.getLong("TARGET-ID");

		final long sourceId = packet.getLong("SOURCE-ID");
		final NamedOption action = ActionMapper.fromId(packet
				.getInt("ACTION"));

		if (!isOffThread()) {
			Enumeration listeners = groupListeners.elements();
			while (listeners.hasMoreElements()) {
				final ModelRef entry = (ModelRef) listeners
						.nextElement();
				KeyedEntries group = entry.model.findGroupById(groupId);
				if (group != null) {
					Entry member = group.findEntry(targetId);
					if (member != null) {
						member.value = action;
					}
					if (member != null && (action == MemberRank.KICK
							|| action == MemberRank.BAN)) {
						long self = member.key;
						if (SessionManager.getInstance().getSession().id == self) {
							GroupManager.deleteGroup(group);
						}
					}
				}
				Contactable conversation = ObjectStore.getInstance()
						.getById(targetId);
				if (conversation != null) {
					conversation.notifyChanged();
				}
				if (group != null) {
					ChatMessage message = MediaCache.getInstance().createAdminLog(
							targetId, sourceId, action, groupId);
					MediaCache.getInstance().getHandler().handleResponse(
							message);
				}
			}
		}
	}

	/**
	 * Handles a given group member set by parsing the group id, admins and
	 * packet data to determine if an administrator's privileges have changed.
	 * 
	 * @param packet
	 *            the packet to parse the group members from
	 */
	public final void handleGroupMembers(HttpMessage packet) {
		packetCount++;

		if (getState() == 1) {
			return;
		}

		long groupId = packet.getLong("GROUP-ID");

		KeyedEntries group;

		group = groups.findGroupById(groupId);

		if (group == null) {
			group = new KeyedEntries(groupId, packet.getString("NAME"));
		}

		// Now parse admin list
		String adminData = packet.getString("ADMIN");
		Integer[] adminValues;
		if (adminData == null || adminData.length() <= 0) {
			adminValues = new Integer[0];
		} else {
			Vector data = new Vector();
			int idx = 0;
			int end = 0;
			int end2 = 0;

			while ((idx + 1) < adminData.length()) {
				int startMarker = idx;
				end = adminData.indexOf(",", startMarker + 1);
				if (end < 0) {
					end = adminData.length();
				}
				end2 = adminData.indexOf("|", end2 + 1);
				data.addElement(adminData.substring(
						startMarker == 0 ? startMarker : startMarker + 1, end2)
						.trim());
				data.addElement(adminData.substring(end2 + 1, end).trim());
				idx = end;
			}

			adminValues = new Integer[data.size()];
			for (int i = 0; i < adminValues.length; i++) {
				adminValues[i] = new Integer(Integer.parseInt((String) data
						.elementAt(i)));
			}
		}
		if (adminValues.length % 2 == 0) {
			for (int i = 0; i < adminValues.length; i += 2) {
				group.putValue(adminValues[i].longValue(), ActionMapper
						.fromId(adminValues[i + 1].intValue()));
			}
		}
		if (packet.size() > 0) {
			byte[] members = packet.openRecord().toByteArray();
			int count = members.length / 8;

			DataInputStream din = new DataInputStream(
					new ByteArrayInputStream(members));
			for (int i = 0; i < count; i++) {
				try {
					long memberId = din.readLong();
					group.addEntry(memberId);
					Contact contact;
					if ((contact = contacts.findContact(memberId)) != null) {
						group.markSet(contact);
					}
				} catch (IOException e) {
				}
			}
			notifyGroupChanged(group);
		}

	}

	public final void handleGroupInviteUnsupported() {
		throw new RuntimeException("GROUP INVITE is not supported.");
	}

	/**
	 * KeyedEntries member change notifications from the server. Type 0 adds the
	 * contact to the group's members, type 1 notifies that a known contact was
	 * added.
	 * 
	 * @param packet
	 *            the packet to parse the group id, contact id and type from.
	 */
	public void handleGroupMemberChange(HttpMessage packet) {
		packetCount++;

		if (getState() != 5) {
			return;
		}

		long groupId = packet.getLong("GROUP-ID");
		long contactId = packet.getLong("CONTACT-ID");
		int type = packet.getInt("TYPE");

		KeyedEntries group;
		if ((group = groups.findGroupById(groupId)) != null) {
			Contact contact = contacts.findContact(contactId);
			if (type == 0) {
				group.addEntry(contactId);
				if (contact != null) {
					Contact[] contacts = { contact };
					notifyGroupMembersAdded(group, contacts);
				}
			} else if (type == 1 && contact != null) {
				notifyGroupMemberAdded(group, contact);
			}
		}
	}

	/**
	 * Handle a given error response from the server packet.
	 * 
	 * @param packet
	 *            the packet of an error response
	 */
	public final void handleGroupAdminUnused(HttpMessage packet) {
		packetCount++;

		if (getState() != 2) {
			return;
		}

		String error = packet.getString("REASON");
		if (!isOffThread()) {
			{
				Enumeration listeners = connectionListeners.elements();
				while (listeners.hasMoreElements()) {
					RequestSink listener = (RequestSink) listeners
							.nextElement();
					listener.send(error);
				}
			}
		}

		/* DISCONNECT */
		try {
			connection.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		setState(1);
	}

	/**
	 * Handles a given subscribe response packet from the server: stores the
	 * logged in user and requests the stored messages.
	 * <p>
	 * The fields read from a SUBSCRIBE packet are: <br/>
	 * <span style="font-family: Courier New;">NICKNAME name<br/>
	 * LAST-ONLINE lastOnline<br/>
	 * STATUS current<br/>
	 * SUB-ID subscription<br/>
	 * TIMESTAMP serverTime<br />
	 * </span>
	 * 
	 * @param packet
	 *            the packet containing the contact's subscribe response
	 */
	public final void handleSubscribe(HttpMessage packet) {
		packetCount++;

		if (getState() != 2) {
			return;
		}

		final double timestamp = packet.getDouble("TIMESTAMP");
		final String nickname = packet.getString("NICKNAME");
		final long subscription = packet.getLong("SUB-ID");
		final String statusMessage = packet.getString("STATUS");

		double lastOnline = packet.getDouble("LAST-ONLINE");

		ServerClock.syncServerTime(timestamp * 1000d);

		DisplayItem self = session.getSession();
		if (self == null) {
			self = new DisplayItem(subscription);
			self.setName(nickname);
			session.setSession(self);
		}

		self.update(nickname, statusMessage, onlineStatus);

		notifyStatusChanged(onlineStatus);

		setState(3);

		sendMessageStored(10, lastOnline);
	}

	/**
	 * Requests the stored messages.
	 * <p>
	 * The wire-format of a MESG STORED packet is as follows: <br/>
	 * <span style="font-family: Courier New;">COUNT messageCount<br/>
	 * [FROM-PRIVATE Since]<br />
	 * INCLUDE-SELF self<br />
	 * </span> Note that the Since argument is the Last-Online value in a
	 * SUBSCRIBE packet.
	 * 
	 * @param count
	 *            not used, a count of 10 is always requested
	 * @param lastOnline
	 *            the last time that this contact was online
	 */
	protected final void sendMessageStored(int count, double lastOnline) {
		HttpMessage groupPrivateHistory = PacketFactory.create(true);
		groupPrivateHistory.removeAll("MESG STORED");
		groupPrivateHistory.putLong("COUNT", 10);
		if (lastOnline != -1d) {
			groupPrivateHistory.putString("FROM-PRIVATE", ServerClock
					.formatSeconds(lastOnline));
		}
		groupPrivateHistory.putLong("INCLUDE-SELF", 0L);

		storePendingPacket(groupPrivateHistory);
		connection.addListener(groupPrivateHistory);
	}

	/**
	 * Changes the state to active if the subscribe response has been handled.
	 */
	public final void activate() {
		if (getState() == 3) {
			setState(5);
		}
	}

	/**
	 * Handles a received message packet, similar to
	 * {@link #handleMessage(HttpMessage)} but for groups and contacts without a
	 * bridge.
	 * 
	 * @param packet
	 *            the message history {@link HttpMessage}
	 */
	public final void handleMessageHistory(HttpMessage packet) {
		packetCount++;
		// As in handleMessage: a message delivered while the stored ones are asked for (3) is kept.
		if (getState() != 5 && getState() != 3) {
			return;
		}

		if (!session.isSessionActive()) {
			notifyAllProfiles(4);
		}

		boolean last = false;
		if ((null != packet.getString("LAST"))) {
			last = packet.getString("LAST").equals("T");
		}

		boolean historical = false;
		if ((null != packet.getString("HIST"))) {
			historical = packet.getString("HIST").equals("T");
		}

		double timestamp = packet.getDouble("TIMESTAMP");
		int sourceId = packet.getInt("SOURCE-ID");

		Contactable location;

		long targetId = packet.getLong("TARGET-ID");

		if (targetId != -1) {
			location = groups.findGroupById(targetId);
		} else {
			location = contacts.findContact(sourceId);
		}

		if (location == null) {
			return;
		}

		ChatMessage message = ChatMessage.createIncoming(packet.getLong("MESG-ID"), contacts
				.findContact(sourceId), location, packet.openRecord().toByteArray(), last, historical,
				ServerClock.secondsToServerMillis(timestamp), packet.getString("CONTENT-TYPE"),
				packet.getLong("TOTAL-LENGTH"));

		// Without partial support only complete messages are passed on
		if (!acceptsPartial && message.state != 1) {
			return;
		}

		getState();

		long correlation = packet.getLong("CORRELATION-ID");
		if (correlation != -1) {
			message.position = correlation;
		}

		handleMessageReceived(message);
	}

	/**
	 * Marks the connection's activity with the current system time.
	 */
	public final void handlePing() {
		packetCount++;
		if (getState() != 5) {
			return;
		}

		connection.setDelay(System.currentTimeMillis());
	}

	public void handleRegUnsupported() {
		packetCount++;
		throw new RuntimeException("The REG packet should never be received when running Protocol v1. Please make sure you are declaring PROTOCOL-VERSION: 1.0 in the LOGON packet and that the server is sending sane responses.");
	}

	public void handleUrlUnsupported(HttpMessage packet) {
		packetCount++;
		throw new RuntimeException( "The URL packet should never be received when running Protocol v1. Please make sure you are declaring PROTOCOL-VERSION: 1.0 in the LOGON packet and that the server is sending sane responses." );
	}

	/**
	 * Handles a response to a sent request. Ignored while disconnected.
	 * Otherwise the request with the response's MESG-ID is removed from the
	 * pending packets. A response of TYPE 0 is passed to the request sender;
	 * a TYPE 1 response reports an error to the UI.
	 * 
	 * @param packet
	 *            a packet response from the connection
	 */
	public final void handleResponse(HttpMessage packet) {
		packetCount++;

		if (getState() == 1) {
			return;
		}

		int what = packet.getInt("WHAT");
		int messageId = packet.getInt("MESG-ID");
		HttpMessage originalPacket = removePendingPacket(packet.getLong("MESG-ID"));
		int type = 0;

		if ((type = packet.getInt("TYPE")) == 0) {
			try {
				DataInputStream din = new DataInputStream(
						new ByteArrayInputStream(packet.openRecord().toByteArray()));
				int param = (int) din.readLong();
				handler.handleResponse(originalPacket, what, param, messageId);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (type == 1) {
			ErrorAlerts.showError(new String(packet.openRecord().toByteArray()));
		} else {
			System.out.println("Wrong type in response: " + type);
		}
	}

	public final void handleSessionEndUnsupported() {
		packetCount++;
		throw new RuntimeException("ON SESSION END not supported.");
	}

	public void handleSubProfileUnsupported(HttpMessage packet) {
		packetCount++;
		throw new RuntimeException("The SUB PROFILE packet should never be received when running Protocol v1. Please make sure you are declaring PROTOCOL-VERSION: 1.0 in the LOGON packet and that the server is sending sane responses.");
	}

	/**
	 * Attempts to establish a new connection through the {@link Worker} and the
	 * class calls
	 * {@link #logon(String, String, StatusCode, String)} again.
	 */
	public void reconnect() {
		if (getState() == 1) {
			return;
		}

		try {
			connection.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		setState(1);

		logon(username, password, onlineStatus, null);
	}

	/**
	 * Reset the state back to the disconnected condition. This will clear the
	 * pending packets as well as the response handler and notifies the
	 * {@link RequestSink}s.
	 */
	public final void reset() {
		setState(1);
		pendingPackets.clear();
		handler.clear();

		{
			Enumeration listeners = connectionListeners.elements();
			while (listeners.hasMoreElements()) {
				final RequestSink listener = (RequestSink) listeners
						.nextElement();
				listener.open();
			}
		}

		notifyAllProfiles(9);
	}

	/**
	 * Notify all listeneres that a timeout has taken place and conduct an
	 * immediate socket disconnect.
	 */
	public final void handleTimeout() {
		if (getState() == 1) {
			return;
		}

		try {
			connection.stop();
		} catch (Exception e) {
		}

		notifyDisconnected();
		ErrorAlerts.showError("The Talkwave Server seems to have stopped responding. Please try to reconnect.");
		setState(1);
	}

	/**
	 * Adds a session listener to the session listeners hash table.
	 * 
	 * @param entry
	 *            the entry to add.
	 */
	public static void addSessionListener(ContactSourceListener entry) {
		if (entry != null) {
			sessionListeners.put(entry, entry);
		}
	}

	protected final void notifyBridgeChanged(final Contact2 bridge) {
		if (!isOffThread()) {
			Enumeration entries = sessionListeners.elements();
			while (entries.hasMoreElements()) {
				final ContactSourceListener entry = (ContactSourceListener) entries
						.nextElement();
				Contact2 updated = (Contact2) MessageStore.getItemTable(entry.source)
						.get(new Long(bridge.lastSeenTime));
				boolean modified = false;

				if (updated != null) {
					modified = true;

					if (bridge.address != null) {
						updated.address = bridge.address;
					}

					if (bridge.displayName != null) {
						updated.displayName = bridge.displayName;
					}

					if (bridge.statusMessage != null) {
						updated.statusMessage = bridge.statusMessage;
					}

					updated.hidden = bridge.hidden;
				} else {
					updated = bridge;
					MessageStore.getItemTable(entry.source).put(
							new Long(updated.lastSeenTime), updated);
				}

				Enumeration listeners = MessageStore.getListenerTable(entry.source)
						.keys();
				while (listeners.hasMoreElements()) {
					BridgeListener listener = (BridgeListener) listeners
							.nextElement();

					if (modified) {
						updated.notifyListeners();
					} else {
						listener.onBridge(updated);
					}
				}

				if (updated.hidden && !updated.isOnline()) {
					MessageStore.hideItemFor(entry.source, updated.lastSeenTime);
				}
			}
		}
	}

	protected final void notifyStatusEvent(final FeatureFlags event) {
		if (!isOffThread()) {
			Enumeration entries = subscriptionListeners.elements();
			while (entries.hasMoreElements()) {
				final EngineCallbacks entry = (EngineCallbacks) entries
						.nextElement();
				SessionManager.setSendOptions(entry.engine, event);
			}
		}
	}

	private void notifyTransactionResult(final long transId,
			final Vector results) {
		if (!isOffThread()) {
			Enumeration entries = sessionListeners.elements();
			while (entries.hasMoreElements()) {
				final ContactSourceListener entry = (ContactSourceListener) entries
						.nextElement();
				MessageStore.getRecordTable(entry.source).get(new Long(transId));
				Enumeration listeners = MessageStore.getListenerTable(entry.source)
						.keys();
				while (listeners.hasMoreElements()) {
					listeners.nextElement();
				}
			}
		}
	}

	public static void addGroupListener(ModelRef entry) {
		if (entry != null) {
			groupListeners.put(entry, entry);
		}
	}

	/**
	 * Merges the given {@link KeyedEntries} into each listener's store.
	 * 
	 * @param group
	 *            the group that is being changed to append locally within.
	 */
	protected final void notifyGroupChanged(KeyedEntries group) {
		if (!isOffThread()) {
			final Enumeration entries = groupListeners.elements();
			while (entries.hasMoreElements()) {
				final ModelRef entry = (ModelRef) entries
						.nextElement();
				if (group != null) {
					GroupManager.addOrMergeGroup(entry.model, group);
				}
			}
		}
	}

	protected final void notifyGroupMembersAdded(KeyedEntries group,
			Contact[] newContacts) {
		if (!isOffThread()) {
			Enumeration entries = groupListeners.elements();
			while (entries.hasMoreElements()) {
				entries.nextElement();
				for (int i = 0; i < newContacts.length; i++) {
					Contact contact = newContacts[i];
					group.addEntry(contact.id);
					group.markSet(contact);
				}
				ObjectStore.getInstance().updateAll(newContacts, group);
			}
		}
	}

	protected final void notifyGroupMemberAdded(KeyedEntries group,
			Contact newMember) {
		if (!isOffThread()) {
			Enumeration entries = groupListeners.elements();
			while (entries.hasMoreElements()) {
				entries.nextElement();
				ObjectStore.getInstance().release(newMember, group);
			}
		}
	}

	/**
	 * Adds a connection listener to the static hashtable cache for the various
	 * connection events.
	 * 
	 * @param listener
	 *            the listener to add.
	 */
	public static void addConnectionListener(RequestSink listener) {
		synchronized (connectionListeners) {
			if (listener != null) {
				connectionListeners.put(listener, listener);
			}
		}
	}

	/**
	 * Adds a {@link EngineCallbacks} to the listeners that are notified
	 * of state changes.
	 * 
	 * @param entry
	 */
	public static void addStatusListener(EngineCallbacks entry) {
		synchronized (syncListeners) {
			if (entry != null) {
				syncListeners.put(entry, entry);
			}
		}
	}

	/**
	 * Adds a {@link EngineCallbacks} to the listeners of status events.
	 * 
	 * @param entry
	 *            the {@link EngineCallbacks} to add.
	 */
	public static void addSubscriptionListener(EngineCallbacks entry) {
		subscriptionListeners.put(entry, entry);
	}

	// Listeners are only notified from the connection's thread.
	private boolean isOffThread() {
		if (!(connection.getThread() != Thread.currentThread())) {
			return false;
		} else {
			return true;
		}
	}

	protected final void notifyStatusChanged(StatusCode online) {
		if (isOffThread()) {
			return;
		}

		{
			Enumeration listeners = connectionListeners.elements();
			while (listeners.hasMoreElements()) {
				final RequestSink listener = (RequestSink) listeners
						.nextElement();
				listener.send(online);
			}
		}
	}

	private static void notifyDisconnected() {
		{
			Enumeration listeners = connectionListeners.elements();
			while (listeners.hasMoreElements()) {
				((RequestSink) listeners.nextElement()).flush();
			}
		}
	}

	protected static void notifyAllProfiles(int type) {
		{
			Enumeration entries = syncListeners.elements();
			while (entries.hasMoreElements()) {
				SessionManager.applyState(((EngineCallbacks) entries.nextElement()).engine,
						type);
			}
		}
	}

	protected final void notifyErrorMessage(String clientVersion, String pid,
			String message, boolean upgradeMandatory) {
		if (isOffThread()) {
			return;
		}
		{
			Enumeration listeners = connectionListeners.elements();
			while (listeners.hasMoreElements()) {
				final RequestSink listener = (RequestSink) listeners
						.nextElement();
				listener.sendRequest(clientVersion, pid, message,
						upgradeMandatory);
			}
		}
	}

	public static void addContactListener(ListenerNotifier entry) {
		if (entry != null) {
			contactListeners.put(entry, entry);
		}
	}

	/**
	 * Saves the given contacts to each listener's roster and notifies the
	 * observers of the changed ones.
	 * 
	 * @param contacts
	 *            the contacts that are being merged.
	 */
	protected final void notifyContactsUpdated(Contact[] contacts) {
		if (isOffThread()) {
			return;
		}
		Enumeration entries = contactListeners.elements();

		while (entries.hasMoreElements()) {
			final ListenerNotifier entry = (ListenerNotifier) entries
					.nextElement();
			boolean refresh = false;
			Vector update = null;

			MessageStore index = MessageStore.getInstance();

			for (int i = 0; i < contacts.length; i++) {
				Contact prev = ObjectStore.getStore(entry.registry).findContactByIds(contacts[i].id,
						contacts[i].getBridgeId());
				boolean wasOnline = prev != null && prev.isSubscribed();

				contacts[i] = ObjectStore.getStore(entry.registry).register(contacts[i]);

				if (prev == null) {
					if (contacts[i].group == null) {
						contacts[i].setGroup(Statuses.OFFLINE);
					}
					if (contacts[i].presence == -1) {
						contacts[i].setPresence(0);
					}
				}

				if (contacts[i].isChatRoom()) {
					index.addTag((BridgeContactData) contacts[i]);

				}
				boolean handle = contacts[i].isSubscribed()
						|| contacts[i].presence == 1;

				if (handle) {
					if (wasOnline == true && !contacts[i].changed) {
						refresh = true;
						contacts[i].notifyChanged();
					} else {
						contacts[i].changed = false;
						if (update == null) {
							update = new Vector();
						}
						update.addElement(contacts[i]);
						contacts[i].notifyChanged();
						contacts[i].setSubscribed(true);
					}
				}
			}

			if (refresh) {
				Enumeration tete = ObjectStore.getListeners().keys();

				while (tete.hasMoreElements()) {
					((ItemHandler) tete.nextElement()).onReset();
				}
			}

			if (update != null && update.size() > 0) {
				// Notify observers of the updated contacts
				Contact[] contactss = new Contact[update.size()];
				update.copyInto(contactss);
				Enumeration tete = ObjectStore.getListeners().keys();
				while (tete.hasMoreElements()) {
					((ItemHandler) tete.nextElement()).onEvents(
							contactss, null);
				}
			}

			ListenerNotifier.dispatchUpdates(contacts);
		}
	}

	protected final void notifyContactMessage(Contact contact,
			final String data) {
		if (isOffThread()) {
			return;
		}

		Enumeration entries = contactListeners.elements();
		while (entries.hasMoreElements()) {
			final ListenerNotifier entry = (ListenerNotifier) entries
					.nextElement();

			Contact self = SessionManager.getInstance().getSession();

			if (contact.isSubscribed() || contact == self) {
				ObjectStore.getStore(entry.registry).register(contact);
				entry.registry.updateState(contact, true);
			} else {
				contact.setPresence(10);
				ObjectStore.getStore(entry.registry).register(contact);
				Enumeration tete = ObjectStore.getListeners().keys();
				while (tete.hasMoreElements()) {
					((ItemHandler) tete.nextElement())
							.onChange(contact);
				}
			}
		}
	}

	public static void addMessageListener(ResponseHandler listener) {
		if (listener != null) {
			messageListeners.put(listener, listener);
		}
	}

	private static void handleMessageReceived(final ChatMessage message) {
		final Enumeration entries = messageListeners.elements();
		while (entries.hasMoreElements()) {
			((ResponseHandler) entries.nextElement()).handleResponse(message);
		}
	}

	public final void setGroupStore(GroupManager groupStore) {
		this.groups = groupStore;
	}

	public final void setContactStore(ContactRegistry2 contactStore) {
		this.contacts = contactStore;
	}

	public final void setConnection(Worker con) {
		this.connection = con;
	}

	public final void setAppType(String type) {
		this.appType = type;
	}

	public final void setOperator(String operator) {
		this.operator = operator;
	}

	public final void setVersionData(String pid) {
		this.versionData = pid;
	}

	public final void setBridgeStore(BridgeLookup bridgeStore) {
		this.bridges = bridgeStore;
	}

	protected static void storePendingPacket(HttpMessage packet) {
		Long messageId = new Long(packet.getLong("MESG-ID"));
		synchronized (pendingPackets) {
			pendingPackets.put(messageId, packet);
		}
	}

	private static HttpMessage removePendingPacket(long messageId) {
		HttpMessage originalPacket;
		synchronized (pendingPackets) {
			originalPacket = (HttpMessage) pendingPackets.remove(new Long(messageId));
		}
		return originalPacket;
	}

}
