package unnamed;

public interface Statuses {
    /**
     * TextUtil compares these by reference, so callers must pass these instances.
     */
    ChatMessage OFFLINE = new ChatMessage(0, "offline");
    ChatMessage ONLINE = new ChatMessage(1, "online");
    ChatMessage AWAY = new ChatMessage(2, "away");
    ChatMessage INVISIBLE = new ChatMessage(3, "invisible");
    ChatMessage BUSY = new ChatMessage(5, "busy");
    ChatMessage CONNECTING = new ChatMessage(17, "connecting");
}
