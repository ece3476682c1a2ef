/*
 * Runs ChatConnection's static reader loop on a separate thread for the given connection.
 */
package unnamed;

final class CallbackThread extends Thread {

  private final ChatConnection connection;

  CallbackThread(ChatConnection connection) {
    this.connection = connection;
  }

  public void run() {
    ChatConnection.runReader(connection);
  }

}
