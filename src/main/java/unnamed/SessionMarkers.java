/*
 * Provides four fixed marker objects for session end, group invite, and bridge chat or IM end.
 */
package unnamed;

public interface SessionMarkers {
    static Object createSessionEnd() {
        return "SESSION END";
    }

    static Object createGroupInvite() {
        return "GROUP INVITE";
    }

    static Object createBridgeChatEnd() {
        return "BRIDGE CHAT END";
    }

    static Object createBridgeImEnd() {
        return "BRIDGE IM END";
    }

    /**
     * Interface fields are implicitly static final, so each marker is built once.
     */
    Object bridgeChatEnd = createBridgeChatEnd();
    Object bridgeImEnd = createBridgeImEnd();
    Object groupInvite = createGroupInvite();
    Object sessionEnd = createSessionEnd();
}
