package unnamed;

import java.util.Hashtable;

/**
 * The protocol client as the managers call it.
 */
public interface PacketHandler {
    void cancelBridgeRegister();

    void logon(String user, String password, StatusCode status, String userId);

    void sendContactRemove(long id);

    void sendContactAdd(long id, String message);

    void sendContactAddByName(String name, String message);

    void sendContactAddAccepted(long id);

    void sendContactAddRejected(long id);

    void subscribeGroup(String name);

    void subscribeGroupWithMessage(String name, String password);

    void unsubscribeGroup(long id);

    void createGroup(String name, String description);

    void sendGroupAdmin(long contactId, long groupId, NamedOption role);

    void disconnect();

    void requestGroupHistory(long id, int count, double since);

    void requestPrivateHistory(long id, int count, double since);

    void sendContactDetailStatus(StatusCode status);

    void sendContactDetail(String message, StatusCode status, String name);

    void sendBridgeUpdate(long id);

    void sendBridgeStatus(long id, StatusCode status);

    void sendBridgeContactAdd(long id, String name, String message);

    void inviteContactToGroup(long id, String group, String message);

    void acceptContactAdd(long first, long second);

    void declineContactAdd(long first, long second);

    void sendBridgeOn(long id);

    void sendBridgeOff(long id);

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
