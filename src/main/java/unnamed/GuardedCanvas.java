package unnamed;

final class GuardedCanvas extends TabBar 
{
  private final MessageComposeScreen host;
  
  GuardedCanvas(MessageComposeScreen host) {
    super(false, false);
    this.host = host;
  }
  
  /**
   * Commands are refreshed after every key so the host's soft keys match the new state.
   */
  protected final void handleKey(int keyCode) {
    super.handleKey(keyCode);
    host.refreshCommands();
  }  
}
