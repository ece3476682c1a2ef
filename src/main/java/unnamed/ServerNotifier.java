/*
 * Lazily created singleton that fires a background HTTP request for the event types -1 to -4.
 */
package unnamed;

public final class ServerNotifier {

  private static ServerNotifier instance = null;

  public static ServerNotifier getInstance() {
    if (instance == null) {
      ServerNotifier.instance = new ServerNotifier();
    }
    return ServerNotifier.instance;
  }

  private HttpRequestThread thread = null;

  private ServerNotifier() {
  }

  public final void sendEvent(final int type) {
    String event = null;
    switch (type) {
      case -4:
        event = "http://127.0.0.1/im";
        break;
      case -3:
        event = "http://127.0.0.1/im";
        break;
      case -2:
        event = "http://127.0.0.1/im";
        break;
      case -1:
        event = "http://127.0.0.1/im";
        break;
      // Any other type leaves event null, so nothing is sent.
      default:
        break;
    }
    // An event that arrives while an earlier request thread is still alive is dropped rather than
    // queued.
    if (event != null && 
        (thread == null || !thread.isAlive())) {
      thread = new HttpRequestThread(event);
      thread.start();
    }
  }
}
