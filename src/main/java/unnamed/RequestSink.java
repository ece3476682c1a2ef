package unnamed;

/**
 * This is a sink for outgoing requests and error codes, with an explicit open, flush and close
 * lifecycle.
 */
public interface RequestSink {

  void send(ErrorCode code);

  void send(String url);

  void open();

  void close();

  void flush();

  void sendRequest(String url, String label, String custom, boolean isGet);

}
