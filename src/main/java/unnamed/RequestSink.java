package unnamed;

/**
 * Told of the session's state: a new status (send with a StatusCode), a sign-in refused with the
 * server's reason (send with a String), an update offered (sendRequest), a lost connection
 * (flush), a reset (close) and an idle connection (open).
 */
public interface RequestSink {

  void send(StatusCode code);

  void send(String url);

  void open();

  void close();

  void flush();

  void sendRequest(String url, String label, String custom, boolean isGet);

}
