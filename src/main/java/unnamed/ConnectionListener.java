package unnamed;

final class ConnectionListener implements ConnectionListener2 {

  private final SessionController controller;

  private ConnectionListener(SessionController controller, byte unused) {
    this.controller = controller;
  }
  
  public final void onStatus(boolean success) {
    // Only a failed status clears the caches. Every outcome, stop, ready or error forgets
    // currentName.
    if (!success) {
      // clear all caches
      controller.clearCaches();
      controller.currentName = null;
    }
  }
  
  public final void onStop() {
    controller.currentName = null;
  }

  public final void onReady() {
    controller.currentName = null;
  }

  public final void onError(String errMsg) {
    controller.currentName = null;
  }

  /**
   * Accept notification of the namespace items changes.
   * 
   * @param item
   */
  public final void onItem(NamedIdentifier item) {
    // not interested
  }

  /**
   * Accept notification of an update.
   *
   * @param realm Realm name of the context, where the item is placed
   * @param logicName name of the NamedIdentifier
   * @param value new value
   */
  public final void onUpdate(String realm, String logicName, String value) {}

  /**
   * Delegates to the private constructor, whose byte argument is ignored.
   */
  ConnectionListener(SessionController sessionController) {
    this(sessionController, (byte) 0);
  }
}
