/*
 * Listener that ignores roster and item events and reports only two things to the server through
 * ServerConnector: handled messages as code -1 and incoming message text as code -2.
 */
package unnamed;

import java.util.Vector;

/**
 * Reports some errors back to server.
 * 
 */
public final class ServerErrorListener implements ItemCallback,
    RosterListener, MessageHandler {

  private ServerConnector serverInfo =
    ServerConnector.getInstance();

  public final void onStart() {}
  public final void onMessageChanged(int count, int unread, Member member) {}
  public final void onDisconnect() {}
  public final void onGroupsList( Vector categories, 
      GroupSummary parentCategory) {}
  public final void onContactUpdate(User contact,  
      GroupSummary parentCategory) {}
  public final void onContactsList( Vector contacts, 
      GroupSummary parentCategory) {}
  public final void onResult(Member item) {}
  
  /**
   * Every call reports -1 whatever errCode is, then returns false.
   */
  public final boolean handleMessage(int errCode, Message ex) {
    serverInfo.reportErrorCode(-1);
    return false;
  }
  
  public final void onMessageText(User sender, String text) {
    serverInfo.reportErrorCode(-2);
  }
  public final void onPresence(User contact,GroupSummary parentCategory) {
  }

}
