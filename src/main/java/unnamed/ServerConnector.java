/*
 * Lazily created single reporter that maps error codes -4 to -1 to a report address and starts a
 * background ErrorReportThread to send it.
 */
package unnamed;

/**
 * Reports error codes to the server.
 * 
 */
public final class ServerConnector {

  private static ServerConnector instance = null;

  public static ServerConnector getInstance() {
    if (instance == null) {
      instance = new ServerConnector();
    }
    
    return instance;
  }

  private ServerConnector() {}

  private ErrorReportThread serverThread = null;

  public final void reportErrorCode(int code) {
    String url = null;
    // Codes outside -4 to -1 leave url null and are ignored.
    switch (code) {
      case -4: url = "http://127.0.0.1/im"; break;
      case -3: url = "http://127.0.0.1/im"; break;
      case -2: url = "http://127.0.0.1/im"; break;
      case -1: url = "http://127.0.0.1/im"; break;
    }
    if (url == null)
      return;
    // At most one report thread runs; a code that arrives while one is alive is dropped rather
    // than queued.
    if (serverThread == null || !serverThread.isAlive()) {
      serverThread = new ErrorReportThread(url);
      serverThread.start();
    }
  }

}
