package unnamed;

final class GuardedCanvas extends TabBar 
{
  private final MessageComposeScreen host;
  
  GuardedCanvas(MessageComposeScreen host) {
    super(false, false);
    this.host = host;
  }
  
  /**
   * Commands are refreshed after every change of tab so the host's soft keys match the new state.
   */
  public final void setSelectedIndex(int keyCode) {
    super.setSelectedIndex(keyCode);
    host.refreshCommands();
  }  
}
