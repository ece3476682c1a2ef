/*
 * Adapts ScreenCallbacks for a ContactItem2. Only onNetworkEvent acts, telling the owner that the
 * stored contact's model changed; every other callback is empty.
 */
package unnamed;

final class EventAdapter
  implements ScreenCallbacks
{
  private final ContactItem2 owner;
  private Contactable contact;

  public EventAdapter(
      ContactItem2 owner, Contactable contact)
  {
    this.owner = owner;
    this.contact = contact;
  }

  public void onError(Country country, String error)
  {
  }

  public void applySettings(
      StyleFlags flags)
  {
  }

  public void onNetworkEvent(GeoPoint point)
  {
    this.owner.onModelChanged(contact);
  }

  public void onResume()
  {
  }

  public void onDestroy()
  {
  }
}
