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
 * <li>{@link Connection2}</li>
 * <li>{@link ContactStore}</li>
 * <li>{@link GroupStore}</li>
 * </ul>
 * These three classes must be properly set up for the represented application.
 * Once these classes have been implemented or references to compatible
 * implementations have been passed to the class, the
 * {@link #logon(String, String, OnlineStatus, String)} method should be called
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
	 * {@link LocalStore} manipulations
	 */
	protected ContactStore contacts;

	/**
	 * The group store that this class will be dealing with for its
	 * {@link GroupStore} manipulations.
	 */
	protected GroupStore groups;

	/**
	 * The bridge store
	 */
	private BridgeStore bridges;

	/**
	 * The connection instance that this class will be dealing with to establish
	 * connections and make disconnections
	 */
	protected Connection2 connection;

	/**
	 * The {@link EventBus} holding the logged in user.
	 */
	protected EventBus session;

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
	protected OnlineStatus onlineStatus;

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
		session = EventBus.getInstance();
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
			connection.disconnect();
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
	protected final LocalStore getOrCreateContact(long contactId) {
		LocalStore contact;
		if ((contact = contacts.getContact(contactId)) == null) {
			contact = new LocalStore(contactId);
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
	protected final Contact getOrCreateBridgeContact(long contactId,
			Bridge bridge, String key) {
		Contact contact;
		if ((contact = (Contact) contacts.getBridgeContact(contactId, bridge.bridgeId)) == null
				|| (key != null && !contact.name.equals(key))) {
			if ((contact = (Contact) contacts.contactsByName.get(new ContactKey(key,
					bridge.bridgeId))) == null) {
				contact = new Contact(contactId, bridge);
			}
		}

		return contact;
	}

	private static Packet createBridgeContactAddResponse(long bridgeId,
			long responseId) {

		Packet packet = PacketFactory.create(true);
		packet.setType("BRIDGE CONTACT ADD RESP");
		packet.put("BRIDGE-ID", bridgeId);
		packet.put("RESPONSE-ID", responseId);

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
		LocalStore contact = ContactRegistry.find(bridgeId, contactId);
		handler.register(contact, PacketFactory.nextId);

		Packet packet = createBridgeContactAddResponse(contactId, bridgeId);
		packet.put("Accepted", 1L);

		storePendingPacket(packet);
		connection.send(packet);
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

		LocalStore contact = ContactRegistry.find(bridgeId, contactId);
		handler.register(contact, PacketFactory.nextId);

		Packet packet = createBridgeContactAddResponse(contactId, bridgeId);
		storePendingPacket(packet);

		connection.send(packet);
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

		Packet packet = PacketFactory.create(true);
		packet.setType("BRIDGE CONTACT ADD");
		packet.put("BRIDGE-ID", bridgeId);
		packet.put("ID", userId);

		request = "This user wants to add you as a contact.";
		packet.writeData(request.getBytes());

		storePendingPacket(packet);
		connection.send(packet);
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
		LocalStore contact = ContactRegistry.findContact(contactId);
		if (!contact.isOnline() && contact != session.getSelf()) {
			sendContactAdd(contact.getContactId(),
					"You just added me - I'd like to add you too");
		}
		handler.register(contact, PacketFactory.nextId);

		Packet packet = PacketFactory.create(true);
		packet.setType("CONTACT ADD RESP");
		packet.put("SOURCE-ID", contactId);
		packet.put("Accepted", 1L);

		storePendingPacket(packet);
		connection.send(packet);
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
		LocalStore contact = ContactRegistry.findContact(contactId);

		handler.register(contact, PacketFactory.nextId);

		Packet packet = PacketFactory.create(true);
		packet.setType("CONTACT ADD RESP");
		packet.put("SOURCE-ID", contactId);

		storePendingPacket(packet);
		connection.send(packet);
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

		Packet packet = PacketFactory.create(true);
		packet.setType("CONTACT ADD");
		packet.put("TARGET-ID", targetId);

		accept = "This user wants to add you as a contact.";
		packet.writeData(accept.getBytes());

		storePendingPacket(packet);
		connection.send(packet);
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

		Packet packet = PacketFactory.create(true);
		packet.setType("CONTACT ADD");
		packet.put("NAME", name);

		if (reason != null && reason.length() > 0) {
			packet.writeData(reason.getBytes());
		} else {
			reason = "This user wants to add you as a contact.";
			packet.writeData(reason.getBytes());
		}

		storePendingPacket(packet);
		connection.send(packet);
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
			GroupAction action) {
		if (getState() != 5) {
			return;
		}

		Packet packet = PacketFactory.create(true);
		packet.setType("GROUP ADMIN");
		packet.put("GROUP-ID", groupId);
		packet.put("TARGET-ID", targetId);
		packet.put("ACTION", action.getCode());

		storePendingPacket(packet);
		connection.send(packet);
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

		Packet packet = PacketFactory.create(true);
		packet.setType("BRIDGE UPDATE");
		packet.put("BRIDGE-ID", bridgeId);

		storePendingPacket(packet);
		connection.send(packet);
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

		Packet packet = PacketFactory.create(true);
		packet.setType("CONTACT UPDATE");
		packet.put("CONTACT-ID", id);
		packet.put("REMOVE", "1");

		storePendingPacket(packet);
		connection.send(packet);
	}

	/**
	 * Not supported in this protocol version.
	 * 
	 * @param info
	 *            the location information
	 * @param desc
	 *            the description of this location
	 */
	public void sendMyLocation(LocationInfo info, String desc) {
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
		handler.register(name, PacketFactory.nextId);

		Packet packet = PacketFactory.create(true);
		packet.setType("GROUP CREATE");

		String description = "Chat group";

		packet.put("DESC", description);
		packet.put("NAME", name);

		storePendingPacket(packet);
		connection.send(packet);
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
		handler.register(name, PacketFactory.nextId);

		Packet packet = PacketFactory.create(true);
		packet.setType("GROUP SUBSCRIBE");
		packet.put("NAME", name);

		storePendingPacket(packet);

		connection.send(packet);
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
		handler.register(name, PacketFactory.nextId);

		Packet packet = PacketFactory.create(true);
		packet.setType("GROUP SUBSCRIBE");
		packet.put("NAME", name);
		packet.writeData(message.getBytes());

		storePendingPacket(packet);
		connection.send(packet);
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

		Packet packet = PacketFactory.create(true);
		packet.setType("GROUP UNSUB");
		packet.put("GROUP-ID", groupId);

		storePendingPacket(packet);
		connection.send(packet);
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

		long packetId = PacketFactory.nextId;

		Packet packet = PacketFactory.create(true);
		packet.setType("BRIDGE REGISTER");
		packet.put("BRIDGE-TYPE", type);

		storePendingPacket(packet);
		connection.send(packet);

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

		Packet packet = PacketFactory.create(true);
		packet.setType("BRIDGE REGISTER FIELDS");

		Enumeration e = fields.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			String value;
			if ((value = (String) fields.get(key)) != null && value.length() > 0) {
				packet.put(key.toUpperCase(), value);
			}
		}

		storePendingPacket(packet);
		connection.send(packet);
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

		Packet packet = PacketFactory.create(true);
		packet.setType("MESG HIST");
		packet.put("COUNT", -5);
		packet.put("SOURCE-ID", sourceId);
		packet.put("FROM-GROUP", TimeUtil.formatDecimal(TimeUtil
				.toLocalSeconds(since)));

		storePendingPacket(packet);
		connection.send(packet);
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

		Packet packet = PacketFactory.create(true);
		packet.setType("MESG HIST");
		packet.put("COUNT", 5);
		packet.put("SOURCE-ID", sourceId);
		packet.put("FROM-PRIVATE", TimeUtil.formatDecimal(TimeUtil
				.toLocalSeconds(since)));
		packet.put("SOURCE-ID", sourceId);

		storePendingPacket(packet);
		connection.send(packet);
	}

	/**
	 * Sends a message to a group/contact, split into chunks of 512 bytes.
	 * 
	 * @param message
	 *            the Message instance that is used to package the message data
	 */
	public final void sendMessage(Message message) {
		if (getState() != 5) {
			message.cancel();
			return;
		}

		final Conversation location = message.conversation;
		messageData = message.data;

		// Id of the first chunk's packet, used to correlate the later chunks.
		long cid = PacketFactory.nextId;

		int messageChunks = (messageData.length / 512);
		if ((messageData.length % 512) > 0) {
			messageChunks++;
		}

		message.chunkCount = messageChunks;

		for (int i = 0; (i < messageChunks && !message.cancelled); i++) {
			boolean lastChunk = (i == messageChunks - 1);
			long thisChunkPacketId = PacketFactory.nextId;
			Packet messsage = PacketFactory.create(true);
			final long target = message.conversation.getId();

			// Bridge contact or bridge chat message
			if (location.isContact() || location.isBridgeChat()) {
				messsage.setType("BRIDGE MESG");
				Bridge b;
				if (location.isContact()) {
					Contact c = (Contact) location;
					b = c.bridge;
					messsage.put("TARGET-TYPE", "0");
					messsage.put("MESG-TARGET", "0");
				} else {
					BridgeChat c = (BridgeChat) location;
					b = c.bridge;
					messsage.put("TARGET-TYPE", "1");

				}
				messsage.put("BRIDGE-ID", b.bridgeId);
				messsage.put("TARGET-ID", target);

			} else {
				// Group or private message
				messsage.setType("MESG");
				messsage.put("SESSION-START", "T");
				messsage.put("TARGET-ID", target);
			}

			messsage.put("CONTENT-TYPE", message.contentType);

			if (lastChunk) {
				messsage.put("LAST", "T");
			}

			handler.register(message, thisChunkPacketId);

			if (i > 0) {
				messsage.put("CORRELATION-ID", cid);
			} else {
				messsage.put("TOTAL-LENGTH", messageData.length);
			}

			if (!location.isContact()) {
				messsage.put("MESG-TARGET", location.isGroupTarget() ? "1"
						: "0");
			}

			int offset = i * 512;
			int chunkSize = Math.min(messageData.length, offset + 512)
					- offset;

			messsage.writeData(messageData, offset, chunkSize);

			storePendingPacket(messsage);
			connection.send(messsage);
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
	public final void sendBridgeStatus(long id, OnlineStatus status) {
		if (getState() != 5) {
			return;
		}

		Packet packet = PacketFactory.create(true);
		packet.setType("BRIDGE UPDATE");
		packet.put("BRIDGE-ID", id);
		packet.put("ONLINE-STATUS", status.getCode());

		storePendingPacket(packet);
		connection.send(packet);
	}

	/**
	 * Sends a bridge on packet with the given bridge id.
	 * 
	 * @param id
	 *            the id of the bridge to turn on.
	 */
	public final void sendBridgeOn(long id) {
		Packet packet = PacketFactory.create(true);
		packet.setType("BRIDGE ON");

		packet.put("BRIDGE-ID", id);

		storePendingPacket(packet);
		connection.send(packet);
	}

	/**
	 * Sends a bridge off packet with the given bridge id.
	 * 
	 * @param id
	 *            the bridge id to turn off
	 */
	public final void sendBridgeOff(long id) {
		Packet packet = PacketFactory.create(true);
		packet.setType("BRIDGE OFF");

		packet.put("BRIDGE-ID", id);

		storePendingPacket(packet);
		connection.send(packet);
	}

	/**
	 * Cancels any current BRIDGE REGISTER requests.
	 */
	public final void cancelBridgeRegister() {
		Packet packet = PacketFactory.create(true);
		packet.setType("BRIDGE REGISTER CANCEL");

		storePendingPacket(packet);
		connection.send(packet);
	}

	/**
	 * Sends an online status change to the connection. Stops the current
	 * session if the session is active and the status is offline.
	 * 
	 * @param status
	 *            the {@link OnlineStatus} to set the bridge contact detail
	 */
	public final void sendContactDetailStatus(OnlineStatus status) {
		if (getState() == 5
				&& status == StatusConstants.OFFLINE) {
			stopSession();
			return;
		}

		if (getState() == 1) {
			return;
		}

		Packet packet = PacketFactory.create(true);
		packet.setType("CONTACT DETAIL");
		packet.put("ONLINE-STATUS", status.getCode());

		storePendingPacket(packet);
		connection.send(packet);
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
	public final void sendContactDetail(String message, OnlineStatus status,
			String name) {
		if (getState() != 5) {
			return;
		}

		Packet packet = PacketFactory.create(true);
		packet.setType("CONTACT DETAIL");

		if (name != null && name.length() > 0) {
			packet.put("NICKNAME", name);
		}

		if (message != null) {
			if (message.trim().length() > 0) {
				packet.put("STATUS", message);
			} else {
				packet.put("REMOVE-STATUS", 1L);
			}
		}

		storePendingPacket(packet);
		connection.send(packet);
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
	 *            the {@link OnlineStatus} of the user to display whether he/she
	 *            is available or not on the system.
	 * @param userId
	 *            optional user id sent with the logon
	 */
	public void logon(String u, String p, OnlineStatus onlineStatus,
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

		Packet packet = PacketFactory.create(true);
		packet.setType("LOGON");
		packet.put("PROTOCOL-VERSION", "1.0");
		packet.put("APP-TYPE", appType);
		packet.put("OPERATOR", operator != null ? operator : "UNKNOWN");
		packet.put("VERSION-DATA",
				versionData != null ? versionData.toLowerCase() : "generic");
		packet.put("CLIENT-VERSION", clientVersion);

		if (userId != null) {
			packet.put("X-PAX-USER-ID", userId);
		}

		connection.sendNow(packet);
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
	public void handleLogonResponse(Packet packet) {
		packetCount++;
		if (getState() != 2) {
			return;
		}

		this.encryptionType = packet.getInt("ENCRYPTION-TYPE");

		if (!isVersionHigher(packet.get("CLIENT-VERSION"))) {
			// Version is all ok
		} else {
			// There is a newer version available, notify the user
			notifyErrorMessage(packet.get("CLIENT-VERSION"), packet
					.get("VERSION-DATA"), packet.get("UPGRADE-DESC"), packet
					.getBoolean("MANDATORY-UPGRADE"));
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
			double newVersionAsDouble = Double.parseDouble(newVersion);
			double currentVersionAsDouble = Double
					.parseDouble(this.clientVersion);

			if (newVersionAsDouble > currentVersionAsDouble) {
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
		Packet packet = PacketFactory.create(true);
		packet.setType("AUTH");
		packet.put("ENCRYPTION-TYPE", this.encryptionType);
		packet.put("NAME", this.username);
		packet.put("ONLINE-STATUS", this.onlineStatus.getCode());
		packet.put("PS", this.packetCount);
		packet.writeData(this.password.getBytes());

		connection.send(packet);
	}

	/**
	 * Handle a bridge list response. Ignored unless the session is active or
	 * initializing.
	 * 
	 * @param packet
	 *            the packet containing the bridge list response
	 */
	public void handleBridgeList(Packet packet) {
		packetCount++;
		if (getState() != 5
				&& getState() != 3) {
			return;
		}

		// Parse everything in the packet right now.
		long bridgeId = packet.getLong("BRIDGE-ID");
		long bridgeType = packet.getLong("BRIDGE-TYPE");
		String username = packet.get("USERNAME");
		String name = packet.get("NICKNAME");
		String statusMsg = packet.get("STATUS");
		boolean enabled = !packet.getBoolean("DISABLED");

		Bridge bridge = new Bridge();
		bridge.bridgeId = bridgeId;
		bridge.bridgeType = bridgeType;

		bridge.setUsername(username);
		bridge.setNickname(name);
		bridge.enabled = enabled;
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
	public final void handleBridgeChatMessage(Packet packet) {
		packetCount++;

		if (getState() != 5) {
			return;
		}

		long bridgeId = packet.getLongValue("BRIDGE-ID");
		long chatId = packet.getLongValue("CHAT-ID");
		long contactId = packet.getLongValue("CONTACT-ID");

		Bridge bridge = bridges.getBridge(bridgeId);
		Group chat = (BridgeChat) groups.getBridgeGroup(chatId, bridge.bridgeType);

		if (chat == null) {
			chat = new BridgeChat(chatId, bridge);
			notifyGroupChanged(chat);
		}

		// Create the contact if it does not yet exist
		LocalStore contact = (LocalStore) getOrCreateBridgeContact(contactId,
				bridge, null);
		contact.setOnline(false);

		if (contact != null) {
			int joined = 0;
			byte[] data = packet.getData();
			for (int i = 0; i < data.length; i += 1) {
				joined += ((long) (data[i])) << (56 - (i << 3));
			}
			if (joined == 0) {
				notifyGroupMemberAdded(chat, contact);
			} else {
				// Add contact if not in member list of chat
				if (!chat.hasMember(contact)) {
					chat.addMemberId(contact.contactId);
					LocalStore[] c = { contact };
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
	public void handleContactStatus(Packet packet) {
		packetCount++;

		if (getState() == 1) {
			return;
		}

		// Parse required fields
		packet.getInt("STATE");
		OnlineStatus status = OnlineStatus.fromCode(packet
				.getInt("ONLINE-STATUS"));

		long contactId = packet.getLongValue("CONTACT-ID");
		if (contactId == -1) {
			System.out.println("WARN: contact id could not be parsed");
			return;
		}

		// Parse everything else in one go.
		String nickname = packet.get("NICKNAME");
		String statusMsg = packet.get("STATUS");
		int deviceType = packet.getInt("DEVICE-TYPE");
		String username = packet.get("NAME");
		packet.getLongValue("CHAT-ID");
		long bridgeId = packet.getLongValue("BRIDGE-ID");
		Bridge bridge = bridges.getBridge(bridgeId);

		Contact contact = getOrCreateBridgeContact(contactId, bridge, username);

		if (username != null) {
			contact.name = username;
		}
		if (nickname != null) {
			contact.setNickname(nickname);
		}

		if (deviceType != -1) {
			contact.setDeviceType(deviceType);
		}

		if (statusMsg != null) {
			contact.setStatusMessage(statusMsg);
		}

		if (status != null) {
			contact.setStatus(status);
		}

		contact.setOnline(true);

		LocalStore[] contacts = { contact };

		notifyContactsUpdated(contacts);
	}

	/**
	 * Contact request from a particular bridge. If the state is not active,
	 * then abort the callback.
	 * 
	 * @param packet
	 *            the request packet to parse the required fields from
	 */
	public final void handleBridgeContactRequest(Packet packet) {
		packetCount++;
		if (getState() != 5) {
			return;
		}

		long bridgeId = packet.getLong("BRIDGE-ID");
		long contactId = packet.getLongValue("REQUEST-ID");

		Bridge bridge = bridges.getBridge(bridgeId);
		Contact contact = getOrCreateBridgeContact(contactId, bridge, packet
				.get("NAME"));
		contact.name = packet.get("NAME");
		contact.setNickname(packet.get("NICKNAME"));

		String message = "";
		if (packet.length() > 0) {
			try {
				message = new String(packet.getData(), "UTF-8");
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
	public final void handleMessage(Packet packet) {
		packetCount++;

		if (getState() != 5
				&& getState() != 3) {
			return;
		}

		if (getState() == 3) {
			notifyAllProfiles(4);
		}

		long bridgeId = packet.getLong("BRIDGE-ID");
		Bridge bridge = bridges.getBridge(bridgeId);

		boolean last = false;
		if (null != packet.get("LAST")) {
			last = packet.getBoolean("LAST");
		}

		boolean historical = false;
		if (null != packet.get("HIST")) {
			historical = packet.getBoolean("HIST");
		}

		double timestamp = packet.getDouble("TIMESTAMP");
		long senderId = packet.getLongValue("SOURCE-ID"); // contact or chat
		// member sender

		Conversation location;
		long targetId = packet.getLongValue("TARGET-ID");

		if (targetId != -1) {
			// is a group chat
			location = groups.getBridgeGroup(targetId, bridge.bridgeType);
		} else {
			// its private
			location = contacts.getBridgeContact(senderId, bridge.bridgeId);
		}

		if (location == null) {
			return;
		}

		Message message = Message.create(packet.getLong("MESG-ID"), contacts
				.getBridgeContact(senderId, bridge.bridgeId), location, packet.getData(),
				last, historical, TimeUtil.toServerMillis(timestamp), packet
						.get("CONTENT-TYPE"), packet.getLong("TOTAL-LENGTH"));

		// Without partial support only complete messages are passed on
		if (!acceptsPartial && message.state != 1) {
			return;
		}

		getState();

		long correlation = packet.getLong("CORRELATION-ID");
		if (correlation != -1) {
			message.correlationId = correlation;
		}

		handleMessageReceived(message);
	}

	/**
	 * Handle bridge left packet from the connection.
	 * 
	 * @param packet
	 *            the corresponding packet to the bridge left.
	 */
	public final void handleBridgeLeft(Packet packet) {
		packetCount++;

		if (getState() == 1) {
			return;
		}

		final long bridgeId = packet.getLong("BRIDGE-ID");
		final String reason = packet.get("REASON");

		if (!isOffThread()) {
			Enumeration listeners = sessionListeners.elements();
			while (listeners.hasMoreElements()) {
				final SessionListenerEntry entry = (SessionListenerEntry) listeners
						.nextElement();
				BridgeIndex.removeBridge(entry.index, bridgeId);
				Bridge bridge = entry.index.getBridge(bridgeId);
				if (bridge != null) {
					bridge.reason = reason;
					bridge.setStatus(StatusConstants.OFFLINE);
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
	public final void handleBridgeDisabled(Packet packet) {
		packetCount++;

		if (getState() == 1) {
			return;
		}

		final long bridgeId = packet.getLong("BRIDGE-ID");

		if (!isOffThread()) {
			Enumeration listeners = sessionListeners.elements();
			while (listeners.hasMoreElements()) {
				final SessionListenerEntry entry = (SessionListenerEntry) listeners
						.nextElement();
				Bridge bridge = entry.index.getBridge(bridgeId);
				if (bridge != null) {
					bridge.setStatus(StatusConstants.DISABLED);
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
	public final void handleSubscribeUnused(Packet packet) {
		packetCount++;

		if (getState() != 5) {
			return;
		}

		long transactionId = packet.getLong("TRANS-ID");

		Vector resultsVec = new Vector();

		if (packet.length() > 0) {
			byte[] content = packet.getData();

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
						resultsVec.addElement(new FieldEntry(FieldType
								.fromName(key), key, value));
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
	public final void handleContactUpdate(Packet packet) {
		packetCount++;

		if (getState() == 1) {
			return;
		}

		if (getState() == 3) {
			notifyAllProfiles(5);
		}

		long contactId = packet.getLongValue("CONTACT-ID");
		if (contactId == -1) {
			System.out.println("WARN: contact id could not be parsed");
			return;
		}

		OnlineStatus status = StatusConstants.OFFLINE;
		try {
			status = OnlineStatus.fromCode(packet.getInt("ONLINE-STATUS"));
		} catch (Exception e) {
		}

		String statusMsg = packet.get("STATUS");
		String nickname = packet.get("NICKNAME");
		String contact = packet.get("CONTACT");

		LocalStore contactObj = getOrCreateContact(contactId);

		if (statusMsg != null) {
			contactObj.setStatusMessage(statusMsg);
		}
		if (nickname != null) {
			contactObj.setNickname(nickname);
		}
		if (status != null) {
			contactObj.setStatus(status);
		}

		if (contact != null) {
			contactObj.setOnline("T".equalsIgnoreCase(contact)
					|| "1".equals(contact));
		}

		LocalStore[] c = { contactObj };
		notifyContactsUpdated(c);
	}

	/**
	 * Handles a given message packet by parsing the contact's id and nickname
	 * when responding within the contact manager.
	 * 
	 * @param packet
	 *            the packet to parse the results within it.
	 */
	public void handleContactName(Packet packet) {
		packetCount++;

		if (getState() == 1) {
			return;
		}

		LocalStore contact = getOrCreateContact(packet.getInt("SOURCE-ID"));

		String name = null;

		if (null != (name = packet.get("NAME"))) {
			contact.setNickname(name);
		}

		String data = "";
		if (packet.length() > 0) {
			data = new String(packet.getData());
		}

		notifyContactMessage(contact, data);
	}

	/**
	 * Session has been closed by the remote server. Notifies the connection
	 * listeners and shuts the current connection stream.
	 */
	public final void handleSessionClose() {
		packetCount++;

		synchronized (connectionListeners) {
			Enumeration e = connectionListeners.elements();
			while (e.hasMoreElements()) {
				ConnectionListener listener = (ConnectionListener) e
						.nextElement();
				listener.onDisconnected();
			}
		}

		setState(1);
		try {
			connection.disconnect();
		} catch (IOException e) {

		}
	}

	/**
	 * On a group administrator change, notify the client application with the
	 * group, target, source and action.
	 * 
	 * @param packet
	 *            the packet containing the administrator change request
	 */
	public final void handleGroupAdminChange(Packet packet) {
		packetCount++;

		if (getState() != 5) {
			return;
		}

		final long groupId = packet.getLongValue("GROUP-ID");
		final long targetId = packet.getLongValue("TARGET-ID");

		final long sourceId = packet.getLongValue("SOURCE-ID");
		final GroupAction action = GroupAction.fromCode(packet
				.getInt("ACTION"));

		if (!isOffThread()) {
			Enumeration listeners = groupListeners.elements();
			while (listeners.hasMoreElements()) {
				final GroupListenerEntry entry = (GroupListenerEntry) listeners
						.nextElement();
				Group group = entry.store.getGroup(groupId);
				if (group != null) {
					GroupMember member = group.getMember(targetId);
					if (member != null) {
						member.action = action;
					}
					if (member != null && (action == GroupActionConstants.REMOVED
							|| action == GroupActionConstants.LEFT)) {
						long self = member.memberId;
						if (EventBus.getInstance().getSelfId() == self) {
							GroupNotifier.removeGroup(group);
						}
					}
				}
				Conversation conversation = ContactRegistry.getInstance()
						.findConversation(targetId);
				if (conversation != null) {
					conversation.refresh();
				}
				if (group != null) {
					Message message = MessageFactory.getInstance().create(
							targetId, sourceId, action, groupId);
					MessageFactory.getInstance().getDispatcher().dispatch(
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
	public final void handleGroupMembers(Packet packet) {
		packetCount++;

		if (getState() == 1) {
			return;
		}

		long groupId = packet.getLongValue("GROUP-ID");

		Group group;

		group = groups.getGroup(groupId);

		if (group == null) {
			group = new Group(groupId, packet.get("NAME"));
		}

		// Now parse admin list
		String adminData = packet.get("ADMIN");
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
				group.putAction(adminValues[i].intValue(), GroupAction
						.fromCode(adminValues[i + 1].intValue()));
			}
		}
		if (packet.length() > 0) {
			byte[] members = packet.getData();
			int count = members.length / 8;

			DataInputStream din = new DataInputStream(
					new ByteArrayInputStream(members));
			for (int i = 0; i < count; i++) {
				try {
					long memberId = din.readLong();
					group.addMemberId(memberId);
					LocalStore contact;
					if ((contact = contacts.getContact(memberId)) != null) {
						group.addMember(contact);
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
	 * Group member change notifications from the server. Type 0 adds the
	 * contact to the group's members, type 1 notifies that a known contact was
	 * added.
	 * 
	 * @param packet
	 *            the packet to parse the group id, contact id and type from.
	 */
	public void handleGroupMemberChange(Packet packet) {
		packetCount++;

		if (getState() != 5) {
			return;
		}

		long groupId = packet.getLongValue("GROUP-ID");
		long contactId = packet.getLongValue("CONTACT-ID");
		int type = packet.getInt("TYPE");

		Group group;
		if ((group = groups.getGroup(groupId)) != null) {
			LocalStore contact = contacts.getContact(contactId);
			if (type == 0) {
				group.addMemberId(contactId);
				if (contact != null) {
					LocalStore[] contacts = { contact };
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
	public final void handleGroupAdminUnused(Packet packet) {
		packetCount++;

		if (getState() != 2) {
			return;
		}

		String error = packet.get("REASON");
		if (!isOffThread()) {
			synchronized (connectionListeners) {
				Enumeration listeners = connectionListeners.elements();
				while (listeners.hasMoreElements()) {
					ConnectionListener listener = (ConnectionListener) listeners
							.nextElement();
					listener.onError(error);
				}
			}
		}

		/* DISCONNECT */
		try {
			connection.disconnect();
		} catch (IOException e) {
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
	public final void handleSubscribe(Packet packet) {
		packetCount++;

		if (getState() != 2) {
			return;
		}

		final double timestamp = packet.getDouble("TIMESTAMP");
		final String nickname = packet.get("NICKNAME");
		final long subscription = packet.getLong("SUB-ID");
		final String statusMessage = packet.get("STATUS");

		double lastOnline = packet.getDouble("LAST-ONLINE");

		TimeUtil.syncTime(timestamp * 1000d);

		LocalStore self = session.getSelf();
		if (self == null) {
			self = new LocalStore(subscription);
			self.setNickname(nickname);
			session.setSelf(self);
		}

		self.setDetails(nickname, statusMessage, onlineStatus);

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
		Packet groupPrivateHistory = PacketFactory.create(true);
		groupPrivateHistory.setType("MESG STORED");
		groupPrivateHistory.put("COUNT", 10);
		if (lastOnline != -1d) {
			groupPrivateHistory.put("FROM-PRIVATE", TimeUtil
					.formatDecimal(lastOnline));
		}
		groupPrivateHistory.put("INCLUDE-SELF", 0L);

		storePendingPacket(groupPrivateHistory);
		connection.send(groupPrivateHistory);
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
	 * {@link #handleMessage(Packet)} but for groups and contacts without a
	 * bridge.
	 * 
	 * @param packet
	 *            the message history {@link Packet}
	 */
	public final void handleMessageHistory(Packet packet) {
		packetCount++;
		if (getState() != 5) {
			return;
		}

		if (!session.isLoggedIn()) {
			notifyAllProfiles(4);
		}

		boolean last = false;
		if ((null != packet.get("LAST"))) {
			last = packet.get("LAST").equals("T");
		}

		boolean historical = false;
		if ((null != packet.get("HIST"))) {
			historical = packet.get("HIST").equals("T");
		}

		double timestamp = packet.getDouble("TIMESTAMP");
		int sourceId = packet.getInt("SOURCE-ID");

		Conversation location;

		long targetId = packet.getLongValue("TARGET-ID");

		if (targetId != -1) {
			location = groups.getGroup(targetId);
		} else {
			location = contacts.getContact(sourceId);
		}

		if (location == null) {
			return;
		}

		Message message = Message.create(packet.getLong("MESG-ID"), contacts
				.getContact(sourceId), location, packet.getData(), last, historical,
				TimeUtil.toServerMillis(timestamp), packet.get("CONTENT-TYPE"),
				packet.getLong("TOTAL-LENGTH"));

		// Without partial support only complete messages are passed on
		if (!acceptsPartial && message.state != 1) {
			return;
		}

		getState();

		long correlation = packet.getLong("CORRELATION-ID");
		if (correlation != -1) {
			message.correlationId = correlation;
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

		connection.markActivity(System.currentTimeMillis());
	}

	public void handleRegUnsupported() {
		packetCount++;
		throw new RuntimeException("The REG packet should never be received when running Protocol v1. Please make sure you are declaring PROTOCOL-VERSION: 1.0 in the LOGON packet and that the server is sending sane responses.");
	}

	public void handleUrlUnsupported(Packet packet) {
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
	public final void handleResponse(Packet packet) {
		packetCount++;

		if (getState() == 1) {
			return;
		}

		int what = packet.getInt("WHAT");
		int messageId = packet.getInt("MESG-ID");
		Packet originalPacket = removePendingPacket(packet.getLong("MESG-ID"));
		int type = 0;

		if ((type = packet.getInt("TYPE")) == 0) {
			try {
				DataInputStream din = new DataInputStream(
						new ByteArrayInputStream(packet.getData()));
				int param = (int) din.readLong();
				handler.handleResponse(originalPacket, what, param, messageId);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (type == 1) {
			ErrorReporter.report(new String(packet.getData()));
		} else {
			System.out.println("Wrong type in response: " + type);
		}
	}

	public final void handleSessionEndUnsupported() {
		packetCount++;
		throw new RuntimeException("ON SESSION END not supported.");
	}

	public void handleSubProfileUnsupported(Packet packet) {
		packetCount++;
		throw new RuntimeException("The SUB PROFILE packet should never be received when running Protocol v1. Please make sure you are declaring PROTOCOL-VERSION: 1.0 in the LOGON packet and that the server is sending sane responses.");
	}

	/**
	 * Attempts to establish a new connection through the {@link Connection2} and the
	 * class calls
	 * {@link #logon(String, String, OnlineStatus, String)} again.
	 */
	public void reconnect() {
		if (getState() == 1) {
			return;
		}

		try {
			connection.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		setState(1);

		logon(username, password, onlineStatus, null);
	}

	/**
	 * Reset the state back to the disconnected condition. This will clear the
	 * pending packets as well as the response handler and notifies the
	 * {@link ConnectionListener}s.
	 */
	public final void reset() {
		setState(1);
		pendingPackets.clear();
		handler.clear();

		synchronized (connectionListeners) {
			Enumeration listeners = connectionListeners.elements();
			while (listeners.hasMoreElements()) {
				final ConnectionListener listener = (ConnectionListener) listeners
						.nextElement();
				listener.onConnected();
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
			connection.disconnect();
		} catch (Exception e) {
		}

		notifyDisconnected();
		ErrorReporter
				.report("The Talkwave Server seems to have stopped responding. Please try to reconnect.");
		setState(1);
	}

	/**
	 * Adds a session listener to the session listeners hash table.
	 * 
	 * @param entry
	 *            the entry to add.
	 */
	public static void addSessionListener(SessionListenerEntry entry) {
		if (entry != null) {
			sessionListeners.put(entry, entry);
		}
	}

	protected final void notifyBridgeChanged(final Bridge bridge) {
		if (!isOffThread()) {
			Enumeration entries = sessionListeners.elements();
			while (entries.hasMoreElements()) {
				final SessionListenerEntry entry = (SessionListenerEntry) entries
						.nextElement();
				Bridge updated = (Bridge) BridgeIndex.bridgesOf(entry.index)
						.get(new Long(bridge.bridgeId));
				boolean modified = false;

				if (updated != null) {
					modified = true;

					if (bridge.username != null) {
						updated.username = bridge.username;
					}

					if (bridge.nickname != null) {
						updated.nickname = bridge.nickname;
					}

					if (bridge.statusMessage != null) {
						updated.statusMessage = bridge.statusMessage;
					}

					updated.enabled = bridge.enabled;
				} else {
					updated = bridge;
					BridgeIndex.bridgesOf(entry.index).put(
							new Long(updated.bridgeId), updated);
				}

				Enumeration listeners = BridgeIndex.listenersOf(entry.index)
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

				if (updated.enabled && !updated.isOnline()) {
					BridgeIndex.enableBridge(entry.index, updated.bridgeId);
				}
			}
		}
	}

	protected final void notifyStatusEvent(final StatusEvent event) {
		if (!isOffThread()) {
			Enumeration entries = subscriptionListeners.elements();
			while (entries.hasMoreElements()) {
				final ProfileListenerEntry entry = (ProfileListenerEntry) entries
						.nextElement();
				EventBus.post(entry.bus, event);
			}
		}
	}

	private void notifyTransactionResult(final long transId,
			final Vector results) {
		if (!isOffThread()) {
			Enumeration entries = sessionListeners.elements();
			while (entries.hasMoreElements()) {
				final SessionListenerEntry entry = (SessionListenerEntry) entries
						.nextElement();
				BridgeIndex.transactionsOf(entry.index).get(new Long(transId));
				Enumeration listeners = BridgeIndex.listenersOf(entry.index)
						.keys();
				while (listeners.hasMoreElements()) {
					listeners.nextElement();
				}
			}
		}
	}

	public static void addGroupListener(GroupListenerEntry entry) {
		if (entry != null) {
			groupListeners.put(entry, entry);
		}
	}

	/**
	 * Merges the given {@link Group} into each listener's store.
	 * 
	 * @param group
	 *            the group that is being changed to append locally within.
	 */
	protected final void notifyGroupChanged(Group group) {
		if (!isOffThread()) {
			final Enumeration entries = groupListeners.elements();
			while (entries.hasMoreElements()) {
				final GroupListenerEntry entry = (GroupListenerEntry) entries
						.nextElement();
				if (group != null) {
					GroupNotifier.mergeGroup(entry.store, group);
				}
			}
		}
	}

	protected final void notifyGroupMembersAdded(Group group,
			LocalStore[] newContacts) {
		if (!isOffThread()) {
			Enumeration entries = groupListeners.elements();
			while (entries.hasMoreElements()) {
				entries.nextElement();
				Group local = group;
				for (int i = 0; i < newContacts.length; i++) {
					LocalStore contact = newContacts[i];
					local.addMemberId(contact.contactId);
					local.addMember(contact);
				}
				ContactRegistry.getInstance().addMembers(newContacts, local);
			}
		}
	}

	protected final void notifyGroupMemberAdded(Group group,
			LocalStore newMember) {
		if (!isOffThread()) {
			Enumeration entries = groupListeners.elements();
			while (entries.hasMoreElements()) {
				entries.nextElement();
				ContactRegistry.getInstance().addMember(newMember, group);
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
	public static void addConnectionListener(ConnectionListener listener) {
		synchronized (connectionListeners) {
			if (listener != null) {
				connectionListeners.put(listener, listener);
			}
		}
	}

	/**
	 * Adds a {@link ProfileListenerEntry} to the listeners that are notified
	 * of state changes.
	 * 
	 * @param entry
	 */
	public static void addStatusListener(ProfileListenerEntry entry) {
		synchronized (syncListeners) {
			if (entry != null) {
				syncListeners.put(entry, entry);
			}
		}
	}

	/**
	 * Adds a {@link ProfileListenerEntry} to the listeners of status events.
	 * 
	 * @param entry
	 *            the {@link ProfileListenerEntry} to add.
	 */
	public static void addSubscriptionListener(ProfileListenerEntry entry) {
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

	protected final void notifyStatusChanged(OnlineStatus online) {
		if (isOffThread()) {
			return;
		}

		synchronized (connectionListeners) {
			Enumeration listeners = connectionListeners.elements();
			while (listeners.hasMoreElements()) {
				final ConnectionListener listener = (ConnectionListener) listeners
						.nextElement();
				listener.onItem(online);
			}
		}
	}

	private static void notifyDisconnected() {
		synchronized (connectionListeners) {
			Enumeration listeners = connectionListeners.elements();
			while (listeners.hasMoreElements()) {
				((ConnectionListener) listeners.nextElement()).onSessionStopped();
			}
		}
	}

	protected static void notifyAllProfiles(int type) {
		synchronized (syncListeners) {
			Enumeration entries = syncListeners.elements();
			while (entries.hasMoreElements()) {
				EventBus.post(((ProfileListenerEntry) entries.nextElement()).bus,
						type);
			}
		}
	}

	protected final void notifyErrorMessage(String clientVersion, String pid,
			String message, boolean upgradeMandatory) {
		if (isOffThread()) {
			return;
		}
		synchronized (connectionListeners) {
			Enumeration listeners = connectionListeners.elements();
			while (listeners.hasMoreElements()) {
				final ConnectionListener listener = (ConnectionListener) listeners
						.nextElement();
				listener.onContactUpdate(clientVersion, pid, message,
						upgradeMandatory);
			}
		}
	}

	public static void addContactListener(ContactListenerEntry entry) {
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
	protected final void notifyContactsUpdated(LocalStore[] contacts) {
		if (isOffThread()) {
			return;
		}
		Enumeration entries = contactListeners.elements();

		while (entries.hasMoreElements()) {
			final ContactListenerEntry entry = (ContactListenerEntry) entries
					.nextElement();
			boolean refresh = false;
			Vector update = null;

			BridgeIndex index = BridgeIndex.getInstance();

			for (int i = 0; i < contacts.length; i++) {
				LocalStore prev = ContactRegistry.rosterOf(
						entry.listener).findContact(contacts[i].contactId,
						contacts[i].getHash());
				boolean wasOnline = prev != null && prev.isOnline();

				contacts[i] = ContactRegistry.rosterOf(entry.listener).save(contacts[i]);

				if (prev == null) {
					if (contacts[i].status == null) {
						contacts[i].setStatus(StatusConstants.OFFLINE);
					}
					if (contacts[i].state == -1) {
						contacts[i].setState(0);
					}
				}

				if (contacts[i].isContact()) {
					index.update((Contact) contacts[i]);

				}
				boolean handle = contacts[i].isOnline()
						|| contacts[i].state == 1;

				if (handle) {
					if (wasOnline == true && !contacts[i].dirty) {
						refresh = true;
						contacts[i].resetChanges();
					} else {
						contacts[i].dirty = false;
						if (update == null) {
							update = new Vector();
						}
						update.addElement(contacts[i]);
						contacts[i].touch();
						contacts[i].setOnline(true);
					}
				}
			}

			if (refresh) {
				Enumeration tete = ContactRegistry.getObservers().keys();

				while (tete.hasMoreElements()) {
					((ContactObserver) tete.nextElement()).onRefresh();
				}
			}

			if (update != null && update.size() > 0) {
				// Notify observers of the updated contacts
				LocalStore[] contactss = new LocalStore[update.size()];
				update.copyInto(contactss);
				Enumeration tete = ContactRegistry.getObservers().keys();
				while (tete.hasMoreElements()) {
					((ContactObserver) tete.nextElement()).onContactsUpdated(
							contactss, null);
				}
			}

			ContactListenerEntry.contactsChanged(contacts);
		}
	}

	protected final void notifyContactMessage(LocalStore contact,
			final String data) {
		if (isOffThread()) {
			return;
		}

		Enumeration entries = contactListeners.elements();
		while (entries.hasMoreElements()) {
			final ContactListenerEntry entry = (ContactListenerEntry) entries
					.nextElement();
			final LocalStore fresh = contact;

			LocalStore self = EventBus.getInstance().getSelf();

			if (fresh.isOnline() || fresh == self) {
				ContactRegistry.getRoster().save(fresh);
				entry.listener.onMessage(fresh, true);
			} else {
				fresh.setState(10);
				ContactRegistry.getRoster().save(fresh);
				Enumeration tete = ContactRegistry.getObservers().keys();
				while (tete.hasMoreElements()) {
					((ContactObserver) tete.nextElement())
							.onContactUpdated(fresh);
				}
			}
		}
	}

	public static void addMessageListener(MessageListener listener) {
		if (listener != null) {
			messageListeners.put(listener, listener);
		}
	}

	private static void handleMessageReceived(final Message message) {
		final Enumeration entries = messageListeners.elements();
		while (entries.hasMoreElements()) {
			((MessageListener) entries.nextElement()).onMessage(message);
		}
	}

	public final void setGroupStore(GroupStore groupStore) {
		this.groups = groupStore;
	}

	public final void setContactStore(ContactStore contactStore) {
		this.contacts = contactStore;
	}

	public final void setConnection(Connection2 con) {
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

	public final void setBridgeStore(BridgeStore bridgeStore) {
		this.bridges = bridgeStore;
	}

	protected static void storePendingPacket(Packet packet) {
		Long messageId = new Long(packet.getLong("MESG-ID"));
		synchronized (pendingPackets) {
			pendingPackets.put(messageId, packet);
		}
	}

	private static Packet removePendingPacket(long messageId) {
		Packet originalPacket;
		synchronized (pendingPackets) {
			originalPacket = (Packet) pendingPackets.remove(new Long(messageId));
		}
		return originalPacket;
	}

}
