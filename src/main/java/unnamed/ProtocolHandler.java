package unnamed;

/**
 * Receives each packet the connection reads, by its command, and the connection's state changes.
 */
public interface ProtocolHandler {
    void handleRegUnsupported();

    void handleUrlUnsupported(HttpMessage packet);

    void handlePing();

    void handleLogonResponse(HttpMessage packet);

    void handleSubscribe(HttpMessage packet);

    void handleGroupAdminUnused(HttpMessage packet);

    void handleSessionClose();

    void handleContactUpdate(HttpMessage packet);

    void handleContactName(HttpMessage packet);

    void handleGroupMembers(HttpMessage packet);

    void handleGroupMemberChange(HttpMessage packet);

    void handleGroupInviteUnsupported();

    void handleGroupAdminChange(HttpMessage packet);

    void handleResponse(HttpMessage packet);

    void handleMessageHistory(HttpMessage packet);

    void handleSessionEndUnsupported();

    void handleBridgeList(HttpMessage packet);

    void handleBridgeLeft(HttpMessage packet);

    void handleBridgeDisabled(HttpMessage packet);

    void handleContactStatus(HttpMessage packet);

    void handleBridgeContactRequest(HttpMessage packet);

    void handleMessage(HttpMessage packet);

    void handleSubscribeUnused(HttpMessage packet);

    void handleBridgeChatMessage(HttpMessage packet);

    void handleBridgeImEnd();

    void handleBridgeChatEnd();

    void handleSubProfileUnsupported(HttpMessage packet);

    void handleTimeout();

    void reset();

    void reconnect();
}
