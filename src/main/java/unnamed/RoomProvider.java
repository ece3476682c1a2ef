package unnamed;

/**
 * Provides access to the GroupSummary for the current room/conversation.
 */
public interface RoomProvider {
    GroupSummary getRoom();
}
