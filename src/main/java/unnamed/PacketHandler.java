package unnamed;

import java.util.Hashtable;

/**
 * The protocol client as the managers call it.
 */
public interface PacketHandler {
    void cancelBridgeRegister();

    void logon(String user, String password, StatusCode status, String userId);

    void sendBridgeOff(long id);

    void sendContactAdd(long id, String message);

    void createGroup(String name, String description);

    void sendBridgeOn(long id);

    void sendBridgeUpdate(long id);

    void subscribeGroup(String name);

    void sendContactAddByName(String name, String message);

    void sendContactRemove(long id);

    void subscribeGroupWithMessage(String name, String password);

    void sendGroupAdmin(long contactId, long groupId, Role role);

    void disconnect();

    void requestGroupHistory(long id, int count, double since);

    void requestPrivateHistory(long id, int count, double since);

    void sendContactDetailStatus(StatusCode status);

    void sendContactDetail(String message, StatusCode status, String name);

    void unsubscribeGroup(long id);

    void sendBridgeStatus(long id, StatusCode status);

    void inviteContactToGroup(long id, String group, String message);

    void sendBridgeContactAdd(long id, String name, String message);

    void acceptContactAdd(long first, long second);

    void declineContactAdd(long first, long second);

    void sendContactAddAccepted(long id);

    void sendContactAddRejected(long id);

    void sendDisableLocationService();

    void sendMessage(ChatMessage message);

    void registerBridgeFields(Hashtable table);

    long registerBridge(long key);

    void sendMyLocation(Country country, String name);

    void sendGps(double longitude, double latitude, double accuracy);

    void sendCellId(long lac, long cellId, long mcc, long mnc);

    void sendLocationServiceAccess(boolean first, boolean second, boolean third, long[] ids);

    void stopSession();

    void setIdentity(IdentityInfo identity);
}
