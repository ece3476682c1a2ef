/*
 * Runs the client side of a version 1.0 messaging session over a Transport. Outbound calls build
 * typed Packets with PacketFactory, record most of them in pendingPackets under their MESG-ID, and
 * queue them; the logon is the exception and is sent directly. Inbound handle methods count each
 * packet, check the integer state, turn fields into contacts, groups, bridges and messages, and
 * pass them to the listener tables, mostly only when running on the transport thread. The state
 * moves from 1 to 2 on logon, from 2 to 3 on the subscribe ack, and from 3 to 5 when a WHAT 12
 * response succeeds; the stop paths drop it back to 1. The transport and packet factory setters
 * must run before any send, and handleResponse relies on the PacketRouter maps that the senders
 * fill.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SessionProtocolV1
implements LocationApi, ChatApi, ConnectionApi{

	/**
	 * Values are AccountEntry objects; the bridge handlers walk every entry and act on its source.
	 */
	public Hashtable accounts = new Hashtable();
	/**
	 * Keyed by the listener itself (see addConnectionListener), so each listener appears once.
	 */
	private Hashtable connectionListeners = new Hashtable();
	public Hashtable contactListeners = new Hashtable();
	public Hashtable groupListeners = new Hashtable();
	public Hashtable messageListeners = new Hashtable();
	public Hashtable stateListeners = new Hashtable();
	/**
	 * Read by dispatchEvent.
	 */
	public Hashtable packetListeners = new Hashtable();

	/**
	 * Shared with handleResponse: senders store group names, contacts and message parts here under
	 * fresh message ids so that a later response can be matched. Its session field points back to
	 * this object.
	 */
	private PacketRouter packetRouter;
	protected ContactRegistry contacts;
	protected ChatRegistry chatRegistry;
	public BridgeRegistry bridgeRegistry;
	protected Transport transport;
	protected PacketFactory packetFactory;
	protected AppContext sessionStore;
	protected String clientVersion;
	
	/**
	 * Holds sent packets keyed by their MESG-ID; handleResponse removes an entry when its answer
	 * arrives, and onHelp clears the whole table.
	 */
	protected Hashtable pendingPackets = new Hashtable();
	
	protected String appType;
	protected String operator;
	protected String versionData;

	/**
	 * Byte array of the message that sendMessage is currently slicing; each call replaces it.
	 */
	private byte[] pendingData;

	protected String username;
	protected String password;
	protected Event onlineStatus;
	/**
	 * Incremented at the top of nearly every inbound handler, before the state check, so ignored
	 * packets count too; sendAuth sends the total as PS.
	 */
	protected int packetCount = 0;
	/**
	 * Taken from the logon response and echoed back in AUTH.
	 */
	private int encryptionType = 0;
	/**
	 * A value of 1 means no session. Most outbound requests need 5, and the inbound handlers
	 * compare against 1, 2, 3 and 5.
	 */
	protected int state = 1;
	
	/**
	 * Links the router back to this session. The transport and packet factory are still null here,
	 * so their setters must be called before any method that sends.
	 */
	public SessionProtocolV1(String clientVersion){
		this.clientVersion = clientVersion;
		this.packetRouter = new PacketRouter();
		packetRouter.session = this;
		this.sessionStore = AppContext.getInstance();
	}
	
	/**
	 * Does nothing when the state is already 1, so repeated calls are harmless. Listeners hear
	 * onDisconnect before the state drops, and any failure while stopping the transport is
	 * swallowed so the state still ends at 1.
	 */
	public final void clearAll(){
		if ( state == 1 ) {
			return;
		}
		
		notifyAllDisconnected();
			
		state = 1;
		try{
			transport.stop();
		}catch( Exception e ){
		}
	}

	/**
	 * Writes the state directly, with no range check and no listener notification.
	 */
	protected final void setState( int state ) {
		this.state = state;
	}
	
	/**
	 * The response carries the bridge id and the request id as RESPONSE-ID; callers decide whether
	 * to add Accepted.
	 */
	private Packet createBridgeContactResponse(long bridgeId, long responseId){
		Packet done = packetFactory.newPacket(true);
		done.setType("BRIDGE CONTACT ADD RESP");
		done.putLong("BRIDGE-ID",bridgeId);
		done.putLong("RESPONSE-ID",responseId);
		return done;
	}

	/**
	 * Registers the contact with the router under a newly drawn message id and answers the bridge
	 * request with Accepted set to 1. unlinkItems sends the same response without the Accepted
	 * field.
	 */
	public final void linkItems(long requestId, long bridgeId){
		if(state != 5) return;
		Contact c = ContactManager.getInstance().getContactByKey(requestId, bridgeId);
		packetRouter.putItem(c, packetFactory.nextMessageId());
		Packet done = createBridgeContactResponse(bridgeId,requestId);			
		done.putLong("Accepted",1);
		trackPacket(done);
		transport.enqueue(done);
	}

	public final void unlinkItems(long requestId, long bridgeId){
		if(state != 5) return;
		Contact c = ContactManager.getInstance().getContactByKey(requestId, bridgeId);
		packetRouter.putItem(c, packetFactory.nextMessageId());
		Packet done = createBridgeContactResponse(bridgeId,requestId);			
		trackPacket(done);
		transport.enqueue(done);
	}

	/**
	 * Sends a BRIDGE CONTACT ADD that names the user by the string ID. The payload is the fixed
	 * request text, encoded with the platform default charset.
	 */
	public final void editRecord(long dstId, String userId, String message){
		if(state != 5) return;
		Packet add = packetFactory.newPacket(true);
		add.setType("BRIDGE CONTACT ADD");
		add.putLong("BRIDGE-ID", dstId);
		add.putString("ID", userId);
		add.setPayload("This user wants to add you as a contact.".getBytes());
		trackPacket(add);
		transport.enqueue(add);
	}

	/**
	 * Answers a direct contact request with Accepted set to 1; setOnline below sends the same
	 * CONTACT ADD RESP without Accepted.
	 */
	public final void markRead(long sourceId){
		if(state != 5) return;
		Contact c = ContactManager.getInstance().getContactById(sourceId);
		packetRouter.putItem(c, packetFactory.nextMessageId());
		Packet accept = packetFactory.newPacket(true);
		accept.setType("CONTACT ADD RESP");
		accept.putLong("SOURCE-ID", sourceId);
		accept.putLong("Accepted",1);
		trackPacket(accept);
		transport.enqueue(accept);
	}

	public final void setOnline(long sourceId){
		if(state != 5) return;
		Contact c = ContactManager.getInstance().getContactById(sourceId);
		packetRouter.putItem(c, packetFactory.nextMessageId());
		Packet accept = packetFactory.newPacket(true);
		accept.setType("CONTACT ADD RESP");
		accept.putLong("SOURCE-ID", sourceId);
		trackPacket(accept);
		transport.enqueue(accept);
	}	

	/**
	 * Addresses the request by numeric TARGET-ID, while putPair below uses the NAME string.
	 */
	public final void renameItem(long targetId, String message){
		if(state != 5) return;
		Packet add = packetFactory.newPacket(true);
		add.setType("CONTACT ADD");
		add.putLong("TARGET-ID", targetId);
		add.setPayload("This user wants to add you as a contact.".getBytes());
		trackPacket(add);
		transport.enqueue(add);
	}

	public final void putPair(String userId, String message){
		if(state != 5) return;
		Packet add = packetFactory.newPacket(true);
		add.setType("CONTACT ADD");
		add.putString("NAME", userId);
		add.setPayload("This user wants to add you as a contact.".getBytes());
	    trackPacket(add);
	    transport.enqueue(add);
	}

	/**
	 * The ACTION field is the numeric id of the given GroupAction.
	 */
	public final void updateRange(long targetId, long groupId, GroupAction action){
		if(state != 5) return;
		Packet add = packetFactory.newPacket(true);
		add.setType("GROUP ADMIN");
		add.putLong("GROUP-ID", groupId);
		add.putLong("TARGET-ID", targetId);
		add.putLong("ACTION",action.getId());
	    trackPacket(add);
		transport.enqueue(add);
	}

	public final void hideItem(long bridgeId){
		if(state != 5) return;
		Packet update = packetFactory.newPacket(true);
		update.setType("BRIDGE UPDATE");
		update.putLong("BRIDGE-ID",bridgeId);
	    trackPacket(update);
		transport.enqueue(update);
	}

	/**
	 * REMOVE is sent as the string "1", together with the CONTACT-ID, in a CONTACT UPDATE.
	 */
	public final void removeItem(long num){
		if( state != 5 ) {
			return;
		}
		
		Packet remove = packetFactory.newPacket(true);
		remove.setType("CONTACT UPDATE");
		remove.putLong( "CONTACT-ID", num );
		remove.putString( "REMOVE", "1" );
	    trackPacket(remove);
		transport.enqueue( remove );
	}

   /**
    * This method and the next five always throw, so callers going through LocationApi or ChatApi
    * must not reach them on a V1 session.
    */
   public void bindSource(LocationInfo location, String text) {
      throw new RuntimeException("sendMyLocationManual not supported in V1");
   }
   
   public void setFlags(boolean publicAccess, boolean contactAccess, boolean groupAccess, long[] ids) {
      throw new RuntimeException("sendLocationServiceAccessControl Id Parameters not supported in V1");
   }
   
   public void reset() {
      throw new RuntimeException("sendDisableLocationService Id Parameters not supported in V1");
   }
   
   public void setBounds(long cellId, long areaCode, long countryCode, long networkCode) {
      throw new RuntimeException("Send Cell Id Parameters not supported in V1");
   }
   
   public void setColor(double latitude, double longitude, double altitude) {
      throw new RuntimeException("Send GPS Parameters not supported in V1");
   }
   
   public void addRecord(long groupId, String contactName, String message) {
      throw new RuntimeException("Inviting Contacts to Groups is not supported.");
   }

	/**
	 * The name is stored in the router under a fresh message id so that handleResponse can report
	 * a rejected or failed request by name. The DESC field carries fixed text.
	 */
	public final void createGroup(String name, String description){
		if(state != 5) return;
		packetRouter.putGroupName(name, packetFactory.nextMessageId());
		Packet create = packetFactory.newPacket(true);
		create.setType("GROUP CREATE");
		create.putString("DESC", "Chat group");
		create.putString("NAME", name);
		trackPacket(create);
		transport.enqueue(create);
	}

	public final void subscribeGroup(String name){
		if(state != 5) return;
		packetRouter.putGroupName(name, packetFactory.nextMessageId());
		Packet subscribe = packetFactory.newPacket(true);
		subscribe.setType("GROUP SUBSCRIBE");
		subscribe.putString("NAME", name);
		trackPacket(subscribe);
		transport.enqueue(subscribe);
	}

	/**
	 * The password travels as the payload, encoded with the platform default charset.
	 */
	public final void subscribeGroupWithPassword(String name, String password){
		if(state != 5) return;
		packetRouter.putGroupName(name, packetFactory.nextMessageId());
		Packet subscribe = packetFactory.newPacket(true);
		subscribe.setType("GROUP SUBSCRIBE");
		subscribe.putString("NAME", name);
		subscribe.setPayload(password.getBytes());
		trackPacket(subscribe);
		transport.enqueue(subscribe);
	}

	public final void leaveGroup(long groupId){
		if(state != 5) return;
		Packet unsubscribe = packetFactory.newPacket(true);
		unsubscribe.setType("GROUP UNSUB");
		unsubscribe.putLong("GROUP-ID", groupId);
		trackPacket(unsubscribe);
		transport.enqueue(unsubscribe);
	}

	/**
	 * Returns the id drawn from nextMessageId before the packet is built, or -1 when the session
	 * is not at state 5.
	 */
	public final long registerBridge(long bridgeType){
		if(state != 5) return -1L;
		long messageId = packetFactory.nextMessageId();
		Packet register = packetFactory.newPacket(true);
		register.setType("BRIDGE REGISTER");
		register.putLong("BRIDGE-TYPE", bridgeType);
		trackPacket(register);
		transport.enqueue(register);
		return messageId;
	}

	/**
	 * Keys are upper-cased and must be Strings. Entries with null or empty values are left out, so
	 * an empty table still sends a bare BRIDGE REGISTER FIELDS.
	 */
	public void registerBridgeFields(Hashtable fields){
		if(state != 5) return;
		Packet register = packetFactory.newPacket(true);
		register.setType("BRIDGE REGISTER FIELDS");
		Enumeration keys = fields.keys();
		while(keys.hasMoreElements()){
			String key = (String) keys.nextElement();
			String value = (String) fields.get(key);
			if(value != null && value.length() > 0){
				register.putString(key.toUpperCase(), value);
			}
		}
		trackPacket(register);
		transport.enqueue(register);
	}

	/**
	 * COUNT is sent negated, so a count of 20 goes out as -20. The start time is converted to
	 * server time and then formatted into FROM-GROUP.
	 */
	public final void requestGroupHistory(long sourceId, int count, double from){
		if(state != 5) return;
		Packet history = packetFactory.newPacket(true);
		history.setType("MESG HIST");
		history.putLong("COUNT", -count);
		history.putLong("SOURCE-ID", sourceId);
		history.putLong("FROM-GROUP", TimeUtil.formatTime(TimeUtil.toServerTime(from)));
		trackPacket(history);
		transport.enqueue(history);
	}

	/**
	 * Unlike the group variant, COUNT stays positive and the start time goes into FROM-PRIVATE.
	 */
	public final void requestPrivateHistory(long sourceId, int count, double from){
		if(state != 5) return;
		Packet history = packetFactory.newPacket(true);
		history.setType("MESG HIST");
		history.putLong("COUNT", count);
		history.putLong("SOURCE-ID", sourceId);
		history.putLong("FROM-PRIVATE", TimeUtil.formatTime(TimeUtil.toServerTime(from)));
		history.putLong("SOURCE-ID", sourceId);
		trackPacket(history);
		transport.enqueue(history);
	}

	/**
	 * Splits the data into 512-byte parts, each sent as its own MESG or BRIDGE MESG packet. Every
	 * part is registered in the router under its own message id so that responses can mark the
	 * message delivered or failed. One correlation id is drawn for the whole message: the first
	 * part carries TOTAL-LENGTH instead of it, and later parts carry CORRELATION-ID. Setting
	 * message.cancelled stops sending before the next part.
	 */
	public final void sendMessage(Message message){
		if(state != 5) return;
		ChatTarget target = message.target;
		pendingData = message.data;
		long correlationId = packetFactory.nextMessageId();
		// The payload is sent in chunks of 512 bytes.
		int parts = pendingData.length / 512;
		// Rounds up. 1300 bytes give 2 full parts plus a 276-byte remainder, so 3 parts; empty
		// data gives 0 parts and nothing is sent.
		if(pendingData.length % 512 > 0){
			parts++;
		}
		message.partCount = parts;
		for(int part = 0; part < parts && !message.cancelled; part++){
			boolean last = part == parts - 1;
			long messageId = packetFactory.nextMessageId();
			Packet packet = packetFactory.newPacket(true);
			long targetId = message.target.getTargetId();
			// Plain contacts and groups use MESG. A bridged contact or chat uses BRIDGE MESG, and
			// the target must then be a PendingContact or ChatBridge for the casts below.
			if(!target.isBridgedContact() && !target.isBridgedChat()){
				packet.setType("MESG");
				packet.putString("SESSION-START", "T");
				packet.putLong("TARGET-ID", targetId);
			}else{
				packet.setType("BRIDGE MESG");
				BridgeInfo bridge;
				if(target.isBridgedContact()){
					bridge = ((PendingContact) target).bridge;
					// Bridged contacts always send TARGET-TYPE and MESG-TARGET as 0. Bridged chats
					// send TARGET-TYPE 1 and take MESG-TARGET from the group check below.
					packet.putString("TARGET-TYPE", "0");
					packet.putString("MESG-TARGET", "0");
				}else{
					bridge = ((ChatBridge) target).bridge;
					packet.putString("TARGET-TYPE", "1");
				}
				packet.putLong("BRIDGE-ID", bridge.id);
				packet.putLong("TARGET-ID", targetId);
			}
			packet.putString("CONTENT-TYPE", message.contentType);
			if(last){
				packet.putString("LAST", "T");
			}
			if(message != null && messageId >= 0L){
				packetRouter.pendingMessages.put(new Long(messageId), message);
			}
			if(part > 0){
				packet.putLong("CORRELATION-ID", correlationId);
			}else{
				packet.putLong("TOTAL-LENGTH", pendingData.length);
			}
			if(!target.isBridgedContact()){
				packet.putString("MESG-TARGET", target.isGroupTarget() ? "1" : "0");
			}
			// part << 9 equals part * 512, so for 1300 bytes the parts cover 0 to 512, 512 to 1024
			// and 1024 to 1300.
			int offset = part << 9;
			int end = Math.min(pendingData.length, offset + 512);
			packet.setPayload(pendingData, offset, end - offset);
			trackPacket(packet);
			transport.enqueue(packet);
		}
	}

	public final void setBridgeStatus(long bridgeId, Event status){
		if(state != 5) return;
		Packet update = packetFactory.newPacket(true);
		update.setType("BRIDGE UPDATE");
		update.putLong("BRIDGE-ID", bridgeId);
		update.putLong("ONLINE-STATUS", status.getCode());
		trackPacket(update);
		transport.enqueue(update);
	}

	/**
	 * Unlike most senders, this method, disableBridge and cancelBridgeRegistration check no state
	 * and queue their packet in any state.
	 */
	public final void enableBridge(long bridgeId){
		Packet on = packetFactory.newPacket(true);
		on.setType("BRIDGE ON");
		on.putLong("BRIDGE-ID", bridgeId);
		trackPacket(on);
		transport.enqueue(on);
	}

	public final void disableBridge(long bridgeId){
		Packet off = packetFactory.newPacket(true);
		off.setType("BRIDGE OFF");
		off.putLong("BRIDGE-ID", bridgeId);
		trackPacket(off);
		transport.enqueue(off);
	}

	public final void cancelBridgeRegistration(){
		Packet cancel = packetFactory.newPacket(true);
		cancel.setType("BRIDGE REGISTER CANCEL");
		trackPacket(cancel);
		transport.enqueue(cancel);
	}

	/**
	 * Going OFFLINE at state 5 disconnects through refresh instead of sending a status. In states
	 * 2 and 3 the CONTACT DETAIL is still sent, and at state 1 nothing happens.
	 */
	public final void setOnlineStatus(Event status){
		if(state == 5 && status == ConnectionState.OFFLINE){
			refresh();
			return;
		}
		if(state != 1){
			Packet detail = packetFactory.newPacket(true);
			detail.setType("CONTACT DETAIL");
			detail.putLong("ONLINE-STATUS", status.getCode());
			trackPacket(detail);
			transport.enqueue(detail);
		}
	}

	/**
	 * Null or empty nickname and status text are left out, so the packet may carry no detail
	 * fields at all.
	 */
	public final void updateProfile(String statusMessage, Event status, String nickname){
		if(state != 5) return;
		Packet detail = packetFactory.newPacket(true);
		detail.setType("CONTACT DETAIL");
		if(nickname != null && nickname.length() > 0){
			detail.putString("NICKNAME", nickname);
		}
		if(statusMessage != null && statusMessage.length() > 0){
			detail.putString("STATUS", statusMessage);
		}
		trackPacket(detail);
		transport.enqueue(detail);
	}
	
	/**
	 * Starts a session only from state 1: listeners see state 8, the transport starts, the state
	 * becomes 2, and listeners see 7. The credentials and status are kept for sendAuth and for the
	 * reconnect in onMenu. The LOGON goes out through sendImmediately and is not tracked. UNKNOWN
	 * and generic are the defaults for a null operator or null version data, and companyCode is
	 * added only when given.
	 */
	public void addMessage(String username, String password, Event onlineStatus, String companyCode ) {
		if ( state != 1 ) {
            return;
		}
		
		notifyStateChanged( 8 );
		transport.start();
		state = 2;
		
		notifyStateChanged( 7 );
		this.username = username;
		this.password = password;
		this.onlineStatus = onlineStatus;

		Packet logon = packetFactory.newPacket(true);
		logon.setType("LOGON");
		logon.putString("PROTOCOL-VERSION", "1.0");
		logon.putString("APP-TYPE", appType);
		logon.putString("OPERATOR", operator != null ? operator : "UNKNOWN" );
		logon.putString("VERSION-DATA", versionData != null ? versionData.toLowerCase() : "generic" );
		logon.putString("CLIENT-VERSION", clientVersion );
		if ( companyCode != null ) {
			logon.putString("X-PAX-USER-ID", companyCode );
		}
		
		transport.sendImmediately( logon );
	}

	/**
	 * Same teardown as clearAll: a no-op at state 1; otherwise listeners get onDisconnect, the
	 * state drops to 1, and errors from stopping the transport are swallowed.
	 */
	public void refresh(){
		if ( state == 1 ) {
			return;
		}
		
		notifyAllDisconnected();
		state = 1;
		try{
			transport.stop();
		}catch( Exception e ){
		}
	}
	
	/**
	 * Acts only at state 2. The encryption type is stored for AUTH, an upgrade notice goes out
	 * when the server names a higher client version, and AUTH is sent either way.
	 */
	public void handleLogonResponse(Packet packet) {
		packetCount ++;
		if ( state != 2 ) {
			return;
		}
		encryptionType = packet.getInt( "ENCRYPTION-TYPE" );
		
		String ver = packet.getString( "CLIENT-VERSION" );
		if ( ver  != null && ( isVersionHigher( ver ) ) ) {
			notifyUpgrade(ver,  packet.getString("VERSION-DATA"),
					packet.getString("UPGRADE-DESC"),
					packet.getBoolean("MANDATORY-UPGRADE"));
		}
		sendAuth();
	}
	
	/**
	 * Returns false when either version is null, when they are equal, or when compareVersions
	 * throws NumberFormatException. Otherwise it returns true only if the new version compares
	 * greater.
	 */
	protected final boolean isVersionHigher( String newVersion ){
		if ( newVersion == null )
			return false;
		if ( clientVersion == null ) {
			return false;
		}
		if ( clientVersion.equals( newVersion ) ) {
			return false;
		}
		try{
			return ClientUtil.compareVersions( newVersion, clientVersion ) > 0;
		}catch( NumberFormatException nfe ){
			System.out.println(
					"NumberFormatException in isVersionHigher. One of these is not a number: " 
					+ "newVersion="+newVersion
					+", currentVersion="+clientVersion 
			);
		}
		return false;
	}
	
	/**
	 * Depends on addMessage having stored the username, password and status, and on
	 * handleLogonResponse for the encryption type. PS carries packetCount. The AUTH is queued but
	 * not tracked.
	 */
	public void sendAuth(){
		Packet auth = packetFactory.newPacket(true);
		auth.setType("AUTH");
		auth.putLong("ENCRYPTION-TYPE",encryptionType);
		auth.putString("NAME",username);
		auth.putLong("ONLINE-STATUS",onlineStatus.getCode());
		auth.putLong("PS",packetCount);
		auth.setPayload(password.getBytes());
		transport.enqueue( auth );
	}

	/**
	 * Acts at states 3 and 5. It builds a BridgeInfo from the packet, with enabled set to the
	 * inverse of DISABLED, and merges it into every account through dispatchBridgeInfo.
	 */
	public void handleBridgeInfo(Packet packet) {
		packetCount ++;
		if ( state != 5 && state != 3 ) {
			return;
		}
		long id = packet.getLong("BRIDGE-ID");
		long type = packet.getLong("BRIDGE-TYPE");
		String name = packet.getString("USERNAME");
		String nickname = packet.getString("NICKNAME");
		String statusMessage = packet.getString("STATUS");
		boolean enabled = !packet.getBoolean("DISABLED");
		BridgeInfo bi = new BridgeInfo();	
		bi.id = id;
		bi.protocolId = type;
		bi.setName(name);
		bi.setNickname(nickname);
		bi.enabled = enabled;
		bi.setStatusMessage(statusMessage);
		dispatchBridgeInfo(bi);
	}

	/**
	 * Makes sure a ChatBridge exists for the chat, creating and announcing one when the registry
	 * has none. It then handles the joining contact according to the type held in the payload.
	 */
	final public void handleBridgeChatJoin(Packet packet) {
		packetCount ++;
		if( state != 5 ) {
			return;
		}

		long bridgeId = packet.getId("BRIDGE-ID");
		long groupId = packet.getId("CHAT-ID");
		long contactId = packet.getId("CONTACT-ID");
		
		BridgeInfo bi = bridgeRegistry.getBridge(bridgeId);
		GroupAdmin chat = (ChatBridge)chatRegistry.getChat(groupId, bi.protocolId);
		
		if( chat == null ) {
			chat = new ChatBridge( groupId, bi );
			dispatchGroupUpdate(chat);
		}
		
		Contact contact = contacts.getContact( contactId, bi );
		
		if ( contact != null ){
			contact.setBridged( false );
			// The payload holds a big-endian value.
			byte pl[] = packet.getPayload();
			long type = 0;
			// Each byte is shifted into place starting from the top byte. An 8-byte payload ending
			// in 1, with all other bytes 0, yields 1; an empty payload yields 0.
			for(int i = 0; i < pl.length;++i){
				long v = (long)pl[i] << ((7-i) * 8);
				type += v;
			}
			// Type 0 refreshes the contact in the chat. Any other value adds the contact as a
			// member only if it is missing, and announces it through the contact listeners.
			if ( type == 0 ) {
				dispatchGroupMember(chat, contact);
			}
			else {
				if ( chat.containsMember( contact ) == false) {
					chat.addMemberId( contact.id );
					notifyContacts(new Contact[]{contact});
				}
			}
		}
	}

	final public void handleBridgeChatEnd(){
		packetCount ++;
		throw new RuntimeException("BRIDGE CHAT END probably not supported in Protocol v1, or we need to update our documentation.");
	}

	/**
	 * Drops the packet at state 1 or when CONTACT-ID is -1, and turns a STATE of -1 into 0. The
	 * contact is built as a PendingContact on the bridge named by BRIDGE-ID and marked bridged
	 * before the contact listeners get it.
	 */
	public void handleContactInfo(Packet packet) {
		packetCount ++;
		if ( state == 1 ) {
			return;
		}
		int sub = packet.getInt("STATE");
		if(sub == -1){sub = 0;}
		Event status = Event.fromCode( packet.getInt("ONLINE-STATUS") );
		long id = packet.getId( "CONTACT-ID" );
		if(id == -1){
			System.out.println("WARN: contact id could not be parsed");
			return;
		}
		String nickname = packet.getString("NICKNAME");
		String gs = packet.getString("STATUS");
		int deviceType = packet.getInt("DEVICE-TYPE");
		String userId = packet.getString("NAME");

		packet.getId("CHAT-ID");
		long bridgeId = packet.getId("BRIDGE-ID");

		BridgeInfo bridge = bridgeRegistry.getBridge( bridgeId );
		PendingContact c = new PendingContact(id,
				userId,nickname,gs,status,deviceType,sub, bridge);
		c.setBridged( true );
		notifyContacts(new Contact[]{c});
	}

	/**
	 * Builds a pending contact from REQUEST-ID, NAME and NICKNAME on the given bridge. The message
	 * is the payload decoded as UTF-8, and stays empty when there is no payload or decoding fails.
	 */
	public final void handleInvite(Packet packet){
		packetCount ++;
		if( state != 5 ) {
			return;
		}

		long bridgeId = packet.getLong("BRIDGE-ID");
		BridgeInfo bridge = bridgeRegistry.getBridge(bridgeId);
		PendingContact pending = new PendingContact(
				packet.getId("REQUEST-ID"),
				packet.getString("NAME"),
				packet.getString("NICKNAME"),
				bridge 
		);

		String message = "";
		if ( packet.size() > 0 ){
			try{
				message = new String( packet.getPayload(), "UTF-8" );
			}catch( Exception e ){}
		}
		notifyContact(pending, message );
	}

	public final void onSelect() {
		packetCount ++;
		throw new RuntimeException("BridgeIMEnd is not a supported packet.");
	}

	/**
	 * At state 3 a message also tells state listeners 4, without changing the state. A TARGET-ID
	 * other than -1 routes the message to that chat; otherwise it goes to the sender's contact,
	 * and the packet is dropped when neither is known. notifyMessage runs without a thread check.
	 */
	public final void handleIncomingMessage( Packet packet ){
		packetCount ++;
		if ( state != 5 && state != 3 ) {
			return;
		}
		if ( state == 3 ) {
			notifyStateChanged( 4 );
		}
		long brid = packet.getLong("BRIDGE-ID");
		BridgeInfo bridge = bridgeRegistry.getBridge(brid);
		
		boolean unsequence = false;
		// LAST and HIST are parsed only when present, so missing fields stay false.
		if(packet.getString("LAST") != null){
			unsequence = packet.getBoolean("LAST");
		}
		boolean hist = false;
		if(packet.getString("HIST") != null){
			hist = packet.getBoolean("HIST");	
		}		
		double timestamp = packet.getDouble("TIMESTAMP");
		long srcid = packet.getId("SOURCE-ID");
		long tid = packet.getId("TARGET-ID");
		ChatTarget ci;
		if(tid != -1)
		{
			ci = chatRegistry.getChat(tid, bridge.protocolId);
		}
		else 
		{
			ci = contacts.getContact(srcid, bridge);
		}

		if(ci == null){
			return;
		}
		Message m = 
			Message.create( packet.getLong("MESG-ID"),
			contacts.getContact(srcid,bridge),
			ci,
			packet.getPayload(), 
			unsequence, 
			hist,
			TimeUtil.toMillis( timestamp ),
			packet.getString("CONTENT-TYPE"),
			packet.getLong("TOTAL-LENGTH")
		);
		long correlationId = packet.getLong("CORRELATION-ID");
		// A CORRELATION-ID of -1 is treated as absent, so the message keeps its default
		// correlation id.
		if ( correlationId != -1 ) {
			m.correlationId = correlationId;
		}
		notifyMessage(m);
	}

	/**
	 * Does nothing off the transport thread. For each account the bridge is removed and then
	 * looked up again; if the source still returns it, the REASON is stored and the bridge is set
	 * OFFLINE.
	 */
	public final void handleBridgeRemoved(Packet packet){
		packetCount ++;
		if(state == 1) return;
		long bridgeId = packet.getLong("BRIDGE-ID");
		String reason = packet.getString("REASON");
		if(!isOffThread()){
			Enumeration target = accounts.elements();
			while ( target.hasMoreElements()) {
				AccountEntry entry = (AccountEntry) target.nextElement();
				ContactSource.removeBridge( entry.source, bridgeId );
				BridgeInfo item = entry.source.getBridge(bridgeId);
				if ( item != null ) {
					item.reason = reason;
					item.setState( ConnectionState.OFFLINE );
				}
			}
		}
	}

	/**
	 * Marks the bridge UNAVAILABLE in every account that has it; calls from other threads are
	 * ignored.
	 */
	public final void handleBridgeStatus(Packet packet){
		packetCount ++;
		if(state == 1) return;
		long bridgeId = packet.getLong("BRIDGE-ID");
		if(!isOffThread()){
			Enumeration target = accounts.elements();
			while ( target.hasMoreElements()) {
				AccountEntry entry = (AccountEntry) target.nextElement();
				BridgeInfo item = entry.source.getBridge(bridgeId);
				if ( item != null ) {
					item.setState( ConnectionState.UNAVAILABLE ); 
				}
			}
		}
	}
	
	/**
	 * The payload is a run of key bytes, a zero terminator, and one flag byte in which "1" means
	 * true. A flag byte of zero would be read as a terminator. Results are dispatched only when a
	 * payload is present.
	 */
	public final void handleTransaction(Packet packet){
		packetCount ++;
		if ( state != 5 ){
			return;
		}
		long tid = packet.getLong("TRANS-ID");
		Vector results = new Vector();
		if ( packet.size() > 0  ) {
			byte[] pl = packet.getPayload();
			int parseIndex = 0;
			String key = null;
			/*
			 * Parse the zero-terminated keys, each followed by a one byte flag.
			 */
			for (int i = 0; i < pl.length; ++i) {
				// For the bytes a, b, 0, '1', c, 0, '0', the loop yields (ab, true) and then (c,
				// false); parseIndex moves past each flag byte so that the next key starts there.
				if (pl[i] == 0) {
					try {
						key = new String(pl, parseIndex, i - parseIndex,
							"UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					if (key != null) {
						boolean value = false;
						try {
							value = ("1".equals(new String(pl, i, 1,
									"UTF-8")));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						results.addElement( new TransactionEntry( key, value ) );
						key = null;
						parseIndex = i + 1;
					} 
				}
			}
			dispatchTransaction(tid, results);
		}
	}
	
	/**
	 * At state 3 the first status packet tells state listeners 5, without changing the state. An
	 * unparseable ONLINE-STATUS falls back to OFFLINE. A CONTACT value of "T" in any case, or "1",
	 * marks the contact bridged; any other value unmarks it, and an absent field leaves the
	 * default.
	 */
	public final void handleContactStatus( Packet packet )
	{
		packetCount ++;
		if( state == 1 ) {
			return;
		}

		if(state == 3) {
			notifyStateChanged( 5 );
		}

		long id = packet.getId("CONTACT-ID");
		if(id == -1){
			System.out.println("WARN: contact id could not be parsed");
			return;
		}
		Event status = ConnectionState.OFFLINE;

		try{
			status = Event.fromCode(packet.getInt("ONLINE-STATUS"));
		}catch(Exception ex){}

		String statusMessage = packet.getString("STATUS");
		String nickname = packet.getString("NICKNAME");
		String isContact = packet.getString("CONTACT");	

		Contact c = new Contact(id, nickname);
		if(isContact != null){
				c.setBridged("T".equalsIgnoreCase(isContact) || "1".equals(isContact));
		}
		c.update(nickname, statusMessage, status);	

		notifyContacts( new Contact[]{ c } );
	}

	/**
	 * Looks the sender up by SOURCE-ID read as an int, and builds a new Contact when the sender is
	 * unknown. The payload, if any, is decoded with the platform default charset.
	 */
	public void handleContactRequest( Packet packet ) {
		packetCount ++;
		if( state == 1 ) {
			return;
		}

		int srcId = packet.getInt("SOURCE-ID");
		Contact contact = contacts.getContactById(srcId);
		if( contact == null ) {
			contact = new Contact( packet.getId("SOURCE-ID"), packet.getString("NAME") );
		}

		String text = "";
		if ( packet.size() > 0 ) {
			text = new String( packet.getPayload() );
		}
		notifyContact(contact, text );
	}

	/**
	 * The state drops to 1 before the transport stops, so a second call is a no-op. Only
	 * IOException from stop is caught. Listeners hear onClosed only when this runs on the
	 * transport thread.
	 */
	public final void onPause(){
		packetCount ++;
		if ( state == 1 ) {
			return;
		}

		state = 1;
		try{
			transport.stop();
		}catch(IOException e){}
		
		if(isOffThread()) return;
		Enumeration e = connectionListeners.elements();
		while(e.hasMoreElements()){
			((Callback)e.nextElement()).onClosed();
		}
	}

	/*
	 * Group administration events.
	 */

	public final void handleGroupAdmin(Packet p){
		// Acts only at state 5 and on the transport thread. For each group listener the member's
		// role is set to the action, and an ADMIN or OWNER action on the current user removes the
		// group from that roster. The observer notification and the event message are repeated
		// once per registered group listener.
		packetCount ++;
		if ( state != 5 ) {
			return;
		}
		
		long groupId = p.getId("GROUP-ID"); 
		long contactId = p.getId("TARGET-ID");
		long sourceId = p.getId("SOURCE-ID");
		GroupAction action = GroupAction.forId( p.getInt("ACTION") );
		
		if(isOffThread()) return;
		Enumeration groupListenerTable = groupListeners.elements();
		while(groupListenerTable.hasMoreElements()){
			GroupListener groupListener = (GroupListener)groupListenerTable.nextElement();
			
			// Group is in the roster
			GroupAdmin groupAdmin = groupListener.roster.getGroup(groupId);
			if(groupAdmin != null){
				
				// GroupMember is in the roster, update their status
				GroupMember member = groupAdmin.getMember(contactId);
				if(member != null){
					member.role = action;
				}
				
				if(member != null && (action == MemberRole.ADMIN || action == MemberRole.OWNER)){
					long memberId = member.memberId;
					if(AppContext.getInstance().getUserId() == memberId){
						groupListener.roster.remove(groupAdmin);
					}
				}
			}
			
			ChatTarget target = ContactManager.getInstance().getTarget(contactId);
			if(target!=null) {
				target.notifyObservers();
			}
			
			Message m = MessageService.getInstance().createMessage(contactId, sourceId, action, groupId);
			MessageService.getInstance().getEventSink().process(m);
		}
	}

	/**
	 * A group missing from the registry is built from GROUP-ID and NAME. The ADMIN string holds
	 * comma-separated id|role pairs that set member roles, and the payload holds 8-byte member
	 * ids. The group update is dispatched only when a payload is present.
	 */
	public final void handleGroupInfo(Packet packet) {
		packetCount ++;
		
		if ( state == 1 ) {
			return;
		}

		long id = packet.getId("GROUP-ID");
		GroupAdmin group = chatRegistry.getGroup(id);
		if(group == null){
			group = new GroupAdmin(id,packet.getString("NAME"));
		}
		
		/*
		 * Parse the aggregate data.
		 */
		Integer[] admin;
		String pipeData = packet.getString("ADMIN");
		if(pipeData != null && pipeData.length() > 0){
			Vector a = new Vector();
			int startSearch = 0;
			int split = 0;
			int endSearch = 0;
			// For "5|1,7|2" the first pass takes "5" and "1" from either side of the first pipe,
			// up to the comma; the second pass takes "7" and "2" up to the end, giving 5, 1, 7, 2.
			// A non-numeric piece makes parseInt throw.
			while(endSearch + 1 < pipeData.length()){
				startSearch = endSearch;
				endSearch = 
					pipeData.indexOf(",",startSearch + 1);
				if(endSearch < 0){
					endSearch = pipeData.length();
				}
				split = 
					pipeData.indexOf("|",split + 1);
				a.addElement(
						pipeData.substring(
								startSearch == 0 ? startSearch : ( startSearch + 1 ), 
								split
						).trim()
				);
				a.addElement(pipeData.substring(split + 1,endSearch).trim());
			}
			admin = new Integer[a.size()];
			for ( int i = 0; i < admin.length; i++ ){
				admin[i] = new Integer(
					Integer.parseInt(
						((String) a.elementAt(i))
					)
				);
			}
		}
		else {
			admin = new Integer[0];
		}
		// Roles are applied only when the count is even, pairing each id with the next value, so 5
		// gets role 1 and 7 gets role 2.
		if(admin.length % 2 == 0){
			int current = 0;
			while(current < admin.length){
				group.setMemberRole(
					admin[current++].intValue(),
					GroupAction.forId( admin[current++].intValue() )
				);
			}
		}

		/* Signal that we have new update to the group. */
		if ( packet.size() > 0 ) {
			byte[] payload = packet.getPayload();
			// Each id is read as a big-endian long, so a 20-byte payload yields 2 ids and the last
			// 4 bytes are ignored. Ids that have a known contact are also added as contacts.
			int numIds = (payload.length / 8);
			DataInputStream dis = new DataInputStream( 
				new ByteArrayInputStream( payload )
			);
			for(int i = 0;i < numIds;++i){
				try{
					long userId = dis.readLong();
					group.addMemberId( userId );
					Contact c = contacts.getContactById( userId );
					if ( c != null ){
						group.addContact( c );
					}
				}catch(IOException e2){}
			}
			dispatchGroupUpdate(group);
		}
	}

	public final void onResume() {
		throw new RuntimeException("GROUP INVITE is not supported.");
	}
	

	/**
	 * Acts only at state 5 and only for a known group. TYPE 0 adds the member and announces it,
	 * TYPE 1 refreshes a known contact, and any other type is ignored.
	 */
	public void handleGroupMemberChange( Packet packet ) {
		packetCount ++;
		if ( state != 5 ) {
			return;
		}
		
		long groupId = packet.getId("GROUP-ID"); 
		long userId = packet.getId("CONTACT-ID");
		int type = packet.getInt("TYPE");
			
		GroupAdmin ga = chatRegistry.getGroup(groupId);
		if(ga != null){
			Contact c = contacts.getContactById(userId);
			if(type == 0)
			{
				ga.addMemberId(userId);
				if(c != null)
				{
					dispatchGroupMembers(ga, new Contact[]{c});
				}
			}
			else if(type == 1)
			{
				if(c != null)
				{
					dispatchGroupMember(ga, c);
				}
			}
		}
	}
		
	/**
	 * Applies only during logon at state 2. Listeners on the transport thread get the REASON
	 * through onError, the transport stops, and the state returns to 1 even if stopping fails.
	 */
	final public void handleLogoffReason(Packet p){
		packetCount ++;
		if( state != 2 ) {
			return;
		}

		String reason = p.getString("REASON");
		if(!isOffThread()){
			Enumeration e = connectionListeners.elements();
			while(e.hasMoreElements()){
				((Callback)e.nextElement()).onError(reason);
			}
		}
		try{
			transport.stop();
		}catch(IOException e){
			e.printStackTrace();
		}
		state = 1;
	}
	
	/**
	 * Completes logon at state 2. The server time is set from TIMESTAMP scaled by 1000, and the
	 * stored current contact is created when absent and updated with the logon status. The state
	 * becomes 3 before stored messages are requested from LAST-ONLINE.
	 */
	final public void handleSubscribeAck(Packet packet){
		packetCount ++;
		if(state != 2) {
			return;
		}

		double timestamp = packet.getDouble("TIMESTAMP");
		String nickname = packet.getString("NICKNAME");
		long contactId = packet.getLong("SUB-ID");
		String status = packet.getString("STATUS");
		double lastConnected = packet.getDouble("LAST-ONLINE");

		TimeUtil.setServerTime(timestamp * 1000.0);
		Contact c = sessionStore.getCurrentContact();
		
		if (c == null ) {
			c = new Contact( contactId, nickname );
			sessionStore.setCurrentContact( c );
		}
		
		c.update( nickname, status, onlineStatus );
		notifyOnlineStatus(onlineStatus);
		state = 3;
		requestStoredMessages( 10, lastConnected );
	}
	
	/**
	 * COUNT is sent as 10 and INCLUDE-SELF as 0; FROM-PRIVATE is added only when lastConnected is
	 * not -1.
	 */
	protected final void requestStoredMessages( int count, double lastConnected ) {
		Packet mhist = packetFactory.newPacket(true);
		mhist.setType("MESG STORED");
		mhist.putLong("COUNT", 10);
		if ( lastConnected != -1 ) {
			mhist.putLong( "FROM-PRIVATE", TimeUtil.formatTime( lastConnected ));		
		}
		mhist.putLong("INCLUDE-SELF", 0);
		
		trackPacket(mhist);
		transport.enqueue(mhist);
	}
	
	/**
	 * Mirrors handleIncomingMessage for stored and history messages, with these differences: it
	 * acts only at state 5, reads SOURCE-ID as an int, looks the target up as a group, and treats
	 * LAST and HIST as true only for exactly "T". State listeners get 4 while the session store is
	 * not ready.
	 */
	final public void handleMessageHistory( Packet packet ) {
		packetCount ++;
		if( state != 5 ) {
			return; 
		}

		if ( sessionStore.isReady() == false ) {
			notifyStateChanged( 4 );
		}
		
		boolean unsequence = false;
		if(packet.getString("LAST") != null){
			unsequence = packet.getString("LAST").equals("T") ? true : false;	
		}
		boolean hist = false;
		if(packet.getString("HIST") != null){
			hist = packet.getString("HIST").equals("T") ? true : false;	
		}		
		double timestamp = packet.getDouble("TIMESTAMP");
		int sourceId = packet.getInt("SOURCE-ID");
		long tid = packet.getId("TARGET-ID");
		ChatTarget ci;
		if(tid != -1){
			ci = chatRegistry.getGroup(tid);
		}else{
			ci = contacts.getContactById( sourceId );
		}
		if(ci == null) {
			return;
		}
		Message m = 
			Message.create( packet.getLong("MESG-ID"),
			contacts.getContactById(sourceId),
			ci,
			packet.getPayload(), 
			unsequence, 
			hist,
			TimeUtil.toMillis( timestamp ),
			packet.getString("CONTENT-TYPE"),
			packet.getLong("TOTAL-LENGTH")
		);
		long correlationId = packet.getLong("CORRELATION-ID");
		if ( correlationId != -1 ) {
			m.correlationId = correlationId;
		}
		
		notifyMessage(m);
	}

	/**
	 * Refreshes the transport's last ping time at state 5; in other states it only counts the
	 * packet.
	 */
	final public void onStop() {
		packetCount ++;
		if(state != 5) {
			return;
		}
		
		transport.setLastPing( System.currentTimeMillis() );
	}
	
	public void onStart(){
		packetCount ++;
		throw new RuntimeException("The REG packet should never be received when running Protocol v1. Please make sure you are declaring PROTOCOL-VERSION: 1.0 in the LOGON packet and that the server is sending sane responses.");
	}

	/**
	 * Matches a server response to its request by MESG-ID and removes the sent packet from
	 * pendingPackets in every case. TYPE 0 carries an error code in its first 8 payload bytes and
	 * is routed by WHAT. TYPE 1 carries error text, and any other type is logged.
	 */
	final public void handleResponse(Packet packet){
		packetCount ++;
		if ( state == 1 ) {
			return;
		}
		
		int source = packet.getInt("WHAT");
		int response = packet.getInt("MESG-ID");
		
		long idx = packet.getLong("MESG-ID");		
		
		Packet sent = (Packet) pendingPackets.remove(new Long(idx));
		
		int type = packet.getInt("TYPE");
		
		if(type == 0){
			try
			{
				DataInputStream dis = new DataInputStream(
						new ByteArrayInputStream(packet.getPayload()));
				int errorCode = (int)dis.readLong();
				
				// Route the response.
				PacketRouter router = this.packetRouter;
				// WHAT 16 reports a nonzero code; with code 0 it ends here without further action.
				if(source == 16){
					if(errorCode != 0){
						ErrorReporter.reportCode(errorCode);
						return;
					}
				}else{
					// WHAT 12 with code 0 or 6 finishes login by moving state 3 to 5, and code 6
					// is also reported. In any other state the state stays as it is.
					if(source == 12 && (errorCode == 0 || errorCode == 6)){
						if(errorCode == 6){
							ErrorReporter.reportCode(errorCode);
						}
						SessionProtocolV1 session = router.session;
						if(session.state == 3){
							session.state = 5;
						}
						return;
					}
					// Code 8 ends the session through MessageService, for any WHAT except 16.
					if(errorCode == 8){
						MessageService.getInstance().onSessionExpired();
						return;
					}
					if(source != 1 || errorCode != 0){
						// Failed group requests (WHAT 1 or 2) are reported by the name stored at
						// send time, and code 13 on WHAT 1 means the create was rejected. Without
						// a stored name the failure is dropped.
						if((source == 2 || source == 1) && errorCode != 0){
							String name = (String) router.pendingGroups.get(new Long(response));
							if(name != null && name.length() > 0){
								if(errorCode == 13 && source == 1){
									router.groupRequestListener.onCreateRejected(name);
									return;
								}
								router.groupRequestListener.onGroupRequestFailed(name, errorCode);
								return;
							}
							return;
						}
						if(sent == null){
							System.out.println("WARN: sent packet response is null");
							return;
						}
						// For message parts, codes 0 and 4 mark the message delivered and other
						// codes mark it failed; either way the part's entry leaves
						// pendingMessages.
						if(sent.getType() == "BRIDGE MESG" || sent.getType() == "MESG"){
							Message m = (Message) router.pendingMessages.get(new Long(response));
							if(errorCode != 0 && errorCode != 4){
								if(m != null){
									m.markFailed();
									router.pendingMessages.remove(new Long(response));
								}
								return;
							}
							if(m != null){
								m.markDelivered();
								router.pendingMessages.remove(new Long(response));
							}
							return;
						}
						if(source != 16 || errorCode != 0){
							if(source == 16){
								ErrorReporter.reportCode(errorCode);
								router.session.refresh();
								return;
							}
							// A successful WHAT 8 resets the stored contact's request state to 0.
							// Other successes and code 4 are ignored, and the remaining codes are
							// reported.
							if(source == 8 && errorCode == 0){
								Contact c = (Contact) router.pendingContacts.get(new Long(response));
								if(c != null){
									c.setRequestState(0);
								}
								return;
							}
							if(errorCode == 0 || errorCode == 4){
								return;
							}
							ErrorReporter.reportCode(errorCode);
						}
					}
				}
				return;
			}
			catch(IOException ex)
			{
				ex.printStackTrace();
				return;
			}
		}else if(type == 1){
			ErrorReporter.report(new String(packet.getPayload()));
		}else
			System.out.println("Wrong type in response: " + type);
	}

	public final void onClose() {
		packetCount ++;
		throw new RuntimeException("ON SESSION END not supported.");
	}

	public void handleSubProfileUnsupported(Packet packet) {
		packetCount ++;
		throw new RuntimeException("The SUB PROFILE packet should never be received when running Protocol v1. Please make sure you are declaring PROTOCOL-VERSION: 1.0 in the LOGON packet and that the server is sending sane responses.");
	}

	/**
	 * Reconnects: stops the transport, resets the state to 1, and replays addMessage with the
	 * stored credentials and no company code.
	 */
	public void onMenu() {
		if ( state == 1 ) { 
			return;
		}
		
		try {
			transport.stop();
		}
		catch( Exception e ) {
			e.printStackTrace();
		}
		state = 1;
		addMessage(username, password, onlineStatus, null);
	}

	/**
	 * Clears the tracked packets, tells connection listeners onReset and tells state listeners 9,
	 * with no state or thread check.
	 */
	public final void onHelp() {
		pendingPackets.clear();
		Enumeration e = connectionListeners.elements();
		while(e.hasMoreElements()){
			((Callback)e.nextElement()).onReset();
		}
		notifyStateChanged( 9 );
	}

	/**
	 * Stops the transport, reports the error text and sets the state to 1, without notifying
	 * connection listeners.
	 */
	public final void onExit() {
		if ( state == 1 ) {
			return;
		}
		try{
			transport.stop();
		}catch( Exception e ){}
			ErrorReporter.report(
				"The Messaging Server seems to have stopped responding. " +
				"Please try to reconnect."
			);
			state = 1;
	}
	
	// protected / internal

	protected final void dispatchBridgeInfo(BridgeInfo dest){
		if(isOffThread()){
			return;
		}
		
		Enumeration target = accounts.elements();
		while ( target.hasMoreElements()) {
			AccountEntry entry = (AccountEntry) target.nextElement();
			BridgeInfo update = dest;
			AccountEntry accountEntry = entry;
			BridgeInfo stored = (BridgeInfo)ContactSource.getBridgeTable(entry.source).get(new Long(update.id));
			boolean updating = false;
			if(stored != null){
				updating = true;
				BridgeInfo src = update;
				BridgeInfo dst = stored;
				if(src.name != null) dst.name = src.name;
				if(src.nickname != null) dst.nickname = src.nickname;
				if(src.statusMessage != null) dst.statusMessage = src.statusMessage;
				dst.enabled = src.enabled;
				update = stored;
			}else{
				ContactSource.getBridgeTable(accountEntry.source).put(new Long(update.id), update);
			}
			Enumeration e = ContactSource.getListenerTable(accountEntry.source).keys();
			while(e.hasMoreElements()){
				SubscriptionListener sl = (SubscriptionListener)e.nextElement();
				if(updating){
					update.notifyListeners();
				}else{
					sl.onBridgeUpdate(update);
				}
			}
			if ( update.enabled && update.isBusy() == false ) {
				ContactSource.removeBridgeFor(accountEntry.source, update.id );	
			}
		}
	}
	
	/**
	 * Forwards the event to every packet listener, only on the transport thread.
	 */
	protected final void dispatchEvent(EventData e){
		if(isOffThread()) {
			return;
		}
		Enumeration listeners = packetListeners.elements();
		while ( listeners.hasMoreElements()) {
			((PacketListener)listeners.nextElement()).onEvent(e);
		}
	}

	/**
	 * Nothing happens off the transport thread. Otherwise each account source's dirty flag is
	 * cleared at the end of its pass.
	 */
	private void dispatchTransaction( long tid, Vector update) {
		if(isOffThread()) return;
		Enumeration target = accounts.elements();
		while ( target.hasMoreElements()) {
			AccountEntry entry = (AccountEntry) target.nextElement();
			ContactSource.getItems(entry.source).get(new Long(tid));
			Enumeration listeners = ContactSource.getListenerTable(entry.source).keys();
			while(listeners.hasMoreElements()){
				listeners.nextElement();
			}
			ContactSource.clearDirtyFlag(entry.source);
		}
	}

	/**
	 * For each group listener's roster, a group not found under RosterKey(id) is stored under
	 * RosterKey(id, -1) and announced to the roster listeners. A known group instead has the new
	 * member ids merged in. An OutOfMemoryError during this is swallowed.
	 */
	protected final void dispatchGroupUpdate(GroupAdmin update){
		if(isOffThread()) return;
		Enumeration groupListenerTable = groupListeners.elements();
		while(groupListenerTable.hasMoreElements()){
			GroupListener listener = (GroupListener)groupListenerTable.nextElement();	
			GroupAdmin group = update;
			if(group != null){
				// Add the group to the roster
				GroupRoster roster = listener.roster;
				try {
					if(!roster.getGroupTable().containsKey(
							new RosterKey(
									group.id )
							)){
						RosterKey key = 
							new RosterKey(group.id,-1L);
						roster.getGroupTable().put(
							key,
							group
						);

						// Alert the roster listeners of the new group.
						Enumeration e = roster.getListeners( ).keys();
						while(e.hasMoreElements()){
							((RosterListener)e.nextElement()).onMessage(group);
						}
					}else{
						RosterKey key = new RosterKey(group.id);
						GroupAdmin group2
							= (GroupAdmin)roster.getGroupTable().get(key);
						Enumeration e = group.memberTable.keys();
						while(e.hasMoreElements()){
							group2.addMemberId(((Long)e.nextElement()).longValue());
						}
					}
				} catch(OutOfMemoryError e) {
				}					
			}
		}
	}
	
	/**
	 * Update a group with new participants. 
	 * @param ca An instance of GroupAdmin containing existing participants.
	 * @param c An array of contacts to add.
	 */
	protected final void dispatchGroupMembers( GroupAdmin ca, Contact[] c ){
		// The contacts are added and refreshed once per registered group listener, so with no
		// listeners the group is left unchanged.
		if(isOffThread()) return;
		//Notify listeners
		Enumeration groupListenerTable = groupListeners.elements();
		while(groupListenerTable.hasMoreElements()){
			groupListenerTable.nextElement();	
			Contact[] contacts = c;
			GroupAdmin group = ca;
			for(int i = 0;i < contacts.length;++i){
				Contact peer = contacts[i];
				group.addMemberId(peer.id);
				group.addContact(peer);
			}
			
			/**
			 * Trigger updating the contact.
			 */
			ContactManager.getInstance().refreshContacts(c, ca);
		}
	}
	
	/**
	 * Update a group with a new participant. 
	 * 
	 * @param ga An instance of GroupAdmin containing existing participants.
	 * @param user An additional contact.
	 */
	protected final void dispatchGroupMember( GroupAdmin ga, Contact user ){
		// The contact is refreshed once per registered group listener; with none, nothing happens.
		if(isOffThread()) return;
		//Notify listeners
		Enumeration groupListenerTable = groupListeners.elements();
		while(groupListenerTable.hasMoreElements()){
			groupListenerTable.nextElement();	
			/**
			 * Trigger updating the contact.
			 */
			ContactManager.getInstance().refreshContact(user, ga );
		}
	}
	
	/**
	 * Null is ignored, and the listener is its own key, so adding it twice keeps one entry.
	 */
	final public void addConnectionListener( Callback l ) {
		if( l != null ) {
			connectionListeners.put( l, l );
		}
	}
	
	/**
	 * Determine if the notification requested will be dispatched
	 * off the event processing thread.
	 * @return true if called from a thread other than the transport thread.
	 */
	private boolean isOffThread(){
		// The notify and dispatch helpers that call this drop their work when it returns true,
		// rather than handing it to the transport thread.
		if(transport.getTransportThread() != Thread.currentThread()){
			return true;
		}
		return false;
	}
	
	final protected void notifyOnlineStatus( Event status ) {
		if(isOffThread()) return;
		Enumeration e = connectionListeners.elements();
		while(e.hasMoreElements()){
			Callback l = ((Callback)e.nextElement());
			l.setStatus( status );
		}
	}
	
	/**
	 * Runs on the caller's thread with no thread check, unlike the other connection notifications.
	 */
	private void notifyAllDisconnected() {
		Enumeration e = connectionListeners.elements();
		while(e.hasMoreElements()){
			Callback l = ((Callback)e.nextElement());
			l.onDisconnect();
		}
	}

	/**
	 * Has no thread check, so state listeners hear changes from any thread.
	 */
	final protected void notifyStateChanged( int newState ) {
		Enumeration e = stateListeners.elements();
		while(e.hasMoreElements()){
			((StateListener)e.nextElement()).onState(newState);
		}
	}

	/**
	 * handleLogonResponse passes the server's VERSION-DATA as the clientVersion argument.
	 */
	final protected void notifyUpgrade( String newVersion, String clientVersion, String changeLog, boolean mandatory )
	{
		if(isOffThread()) return;
		Enumeration e = connectionListeners.elements();
		while(e.hasMoreElements()){
			Callback l = ((Callback)e.nextElement());
			l.onUpgrade( newVersion, clientVersion, changeLog, mandatory );
		}
	}

	final protected void notifyContacts(Contact[] c){
		if(isOffThread()) return;
		Enumeration e = contactListeners.elements();
		while(e.hasMoreElements()){
			((ContactListener)e.nextElement()).onContacts(c);
		}
	}
	
	/**
	 * Only on the transport thread, each contact listener gets the contact through onContact.
	 */
	final protected void notifyContact(Contact c, String message ){
		if(isOffThread()) return;
		Enumeration e = contactListeners.elements();
		while(e.hasMoreElements()){
			((ContactListener)e.nextElement()).onContact(c);
		}
	}
	
	/**
	 * Has no thread check, so message listeners run on whichever thread delivered the packet.
	 */
	private void notifyMessage(Message m){
		Enumeration e = messageListeners.elements();
		while(e.hasMoreElements()){
			((MessageListener)e.nextElement()).onMessage(m);
		}
	}
	
	public final void setChatRegistry( ChatRegistry registry ){
		this.chatRegistry = registry;
	}
	
	/**
	 * Set the contact list table.
	 * @param contacts The contact list table.
	 */
	public final void setContacts( ContactRegistry contacts ){
		this.contacts = contacts;
	}
	
	/**
	 * Set the transport layer.
	 * @param transport The transport layer implementation.
	 */
	public final void setTransport(Transport transport){
		// The transport also decides which thread isOffThread treats as the event thread.
		this.transport = transport;
	}
	
	/**
	 * Set the class responsible for creating protocol packets.
	 * @param packetFactory The packet factory.
	 */
	public final void setPacketFactory(PacketFactory packetFactory){
		this.packetFactory = packetFactory;
	}
	
	/**
	 * Set the application type for this connection.
	 * @param appType
	 */
	public final void setAppType(String appType){
		this.appType = appType;
	}
	
	/**
	 * Set the operator for this connection.
	 * @param operator
	 */	
	public final void setOperator(String operator){
		this.operator = operator;
	}
	
	/**
	 * Set the device data for this connection.
	 * @param versionData
	 */
	public final void setVersionData(String versionData){
		this.versionData = versionData;
	}

	/**
	 * Track send received response. Packets awaiting server ok are put in a table.
	 * @param packet
	 */
	protected final void trackPacket(Packet packet){
			// Keyed by MESG-ID, so a later packet with the same id replaces the earlier entry;
			// handleResponse removes the entry when the request is answered.
			long idx = packet.getLong("MESG-ID");
			synchronized(pendingPackets){
				pendingPackets.put(new Long(idx), packet);
			}
	}
}
