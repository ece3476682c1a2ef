package unnamed;

import java.util.Hashtable;

/**
 * The protocol client as the managers use it.
 */
public interface PacketHandler {
    void logon(String user, String password, StatusCode status, String userId);

    void setIdentity(IdentityInfo identity);

    void stopSession();

    void disconnect();

    void sendContactDetailStatus(StatusCode status);

    void sendContactDetail(String message, StatusCode status, String name);

    void sendMyLocation(Country country, String place);

    void sendLocationServiceAccess(boolean local, boolean gps, boolean cell, long[] contacts);

    void sendDisableLocationService();

    void sendCellId(long lac, long cellId, long mcc, long mnc);

    void sendGps(double longitude, double latitude, double accuracy);

    void sendBridgeOn(long bridgeId);

    void sendBridgeOff(long bridgeId);

    void sendBridgeStatus(long bridgeId, StatusCode status);

    long registerBridge(long type);

    void registerBridgeFields(Hashtable fields);

    void cancelBridgeRegister();

    void subscribeGroup(String name);

    void subscribeGroupWithMessage(String name, String password);

    void createGroup(String name, String description);

    void unsubscribeGroup(long groupId);

    void sendGroupAdmin(long contactId, long groupId, Role role);

    void sendContactAdd(long contactId, String message);

    void sendContactAddByName(String name, String message);

    void sendBridgeContactAdd(long bridgeId, String name, String message);

    void sendContactRemove(long contactId);

    void acceptContactAdd(long bridgeId, long contactId);

    void declineContactAdd(long bridgeId, long contactId);

    void sendContactAddAccepted(long contactId);

    void sendContactAddRejected(long contactId);

    void sendMessage(ChatMessage message);

    void requestPrivateHistory(long contactId, int count, double since);

    void requestGroupHistory(long groupId, int count, double since);
}
