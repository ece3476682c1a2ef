/*
 * Connection listener that ignores every event except a status change to false, on which it
 * deletes all conversations of its owning MessageManager.
 */
package unnamed;

final class NoOpConnectionListener
  implements ConnectionListener2
{
  private final MessageManager owner;

  private NoOpConnectionListener(MessageManager owner, byte marker)
  {
    this.owner = owner;
  }

  public final void onItem(NamedIdentifier item)
  {
  }

  public final void onError(String error)
  {
  }

  public final void onStatus(boolean status) {
    if (!status) {
      this.owner.deleteAllConversations();
    }
  }

  public final void onReady()
  {
  }

  public final void onUpdate(String group, String contact, String value)
  {
  }

  public final void onStop()
  {
  }

  /**
   * The package-visible constructor delegates to the private one with a zero marker.
   */
  NoOpConnectionListener(MessageManager owner)
  {
    this(owner, (byte) 0);
  }
}
