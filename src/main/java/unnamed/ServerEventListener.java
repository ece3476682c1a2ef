/*
 * Listens to server, contact and update events but ignores most of them. Errors and contact
 * removals are reported through the ServerNotifier singleton.
 */
package unnamed;

import java.util.Vector;

public final class ServerEventListener implements ServerStateListener, 
ContactEventListener, ContactUpdateListener {

  private ServerNotifier pinger = ServerNotifier.getInstance();

  public final void onStart() {}
  
  public final void onTransfer(int bytes, int error, ContactBase contact) { }
  
  public final void onPause(){}
  
  public final void onStop(){}
  
  public final void onContactEvent(Contact contact, BridgeEvent event) { }
  
  public final void onContactsEvent(Vector contacts, BridgeEvent event) { }
  
  public final void onRequest(ContactBase contact) { }

  public final boolean onError(int error, ErrorInfo contact) {
    // Returning false leaves the error for the caller to handle.
    pinger.sendEvent(-1);
    return false;
  }
  public final void onContactRemoved(Contact contact) {
    pinger.sendEvent(-2);
  }
}
