/*
 * Callbacks for chat message items, status changes and closing.
 */
package unnamed;

public interface InputListener {

  public abstract boolean onItem(int event, ChatMessage eventData);

  public abstract void onStatus(int status);

  public abstract void onClose();
}
