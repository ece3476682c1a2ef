/*
 * Declares the operations an implementation must provide: messaging, contact and member changes,
 * group and room membership, status, location and bounds updates, packet handling, and connect,
 * reset, flush and close. Only lookupId returns a value; every other method is void.
 */
package unnamed;

import java.util.Hashtable;

public interface ProtocolListener {

    void reset();

    void sendMessage(String nonce, String payload, StatusCode code, String extra);

    void removeEntry(long entryId);

    void setNickname(long nickId, String newNick);

    void setStatus(String status, String statusCode);

    void deleteItem(long itemId);

    void removeMember(long memberId);

    void requestList(String listType);

    void sendRequest(String reqType, String data);

    void leaveGroup(long groupId);

    void sendMail(String account, String mail);

    void sendInvite(long roomId, long userId, Role role);

    void flush();

    void setRating(long ratingId, int rating, double score);

    void setBalance(long accountId, int balanceType, double balance);

    void subscribe(StatusCode code);

    void sendToUser(String userId, StatusCode statusCode, String message);

    void removeContact(long contactId);

    void addMember(long memberId, StatusCode role);

    void updateEntry(long entryId, String key, String value);

    void replaceEntry(long entryId, String key, String value);

    void joinRoom(long roomId, long channelId);

    void leaveRoom(long roomId, long channelId);

    void ban(long banId);

    void unban(long unbanId);

    void close();

    void handlePacket(Message packet);

    void applyProperties(Hashtable properties);

    long lookupId(long id);

    void sendAction(Session session, String action);

    void updateCoordinates(double latitude, double longitude, double altitude);

    void setBounds(long topLeft, long topRight, long bottomLeft, long bottomRight);

    void setPermissions(boolean a, boolean b, boolean c, long[] ids);

    void connect();

    /**
     * ResourceCallback is the interface that ResponseHandler3 implements, receiving raw bytes in
     * onResponse.
     */
    void fetchData(String url, ResourceCallback callback);
}
