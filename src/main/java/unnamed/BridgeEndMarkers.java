/*
 * Defines four shared marker constants, each a fixed string returned by its own static factory
 * method and assigned once when the interface is initialised.
 */
package unnamed;

public interface BridgeEndMarkers {
	
	public static final Object BRIDGE_CHAT_END = createBridgeChatEnd();
	public static final Object BRIDGE_IM_END = createBridgeImEnd();
	public static final Object GROUP_INVITE = createGroupInvite();
	public static final Object SESSION_END = createSessionEnd();
	
	static Object createBridgeChatEnd() {
		return "BRIDGE CHAT END";
	}
	
	static Object createBridgeImEnd() {
		return "BRIDGE IM END";
	}
	
	static Object createGroupInvite() {
		return "GROUP INVITE";
	}
	
	static Object createSessionEnd() {
		return "SESSION END";
	}
	
}
