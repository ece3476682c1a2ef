/*
 * Receives chat events: an item at an index, a status change at an index, and an added message.
 */
package unnamed;

public interface ChatListener
{
  void onItem(ChatMessage message, int index);
  void onStatus(int index);
  void onAdd(ChatMessage message);
}
