package unnamed;

/**
 * Callback interface for chat connection events: messages, status changes, notices, disconnects
 * and errors.
 */
public interface ChatListener2 {

	void onMessage(GroupAdmin connectionAddress);

	void onStatusChange(GroupAdmin connectionAddress);

	void onNotice(String name);

	void onDisconnect();

	void onError(String errorMsg);

}
