package unnamed;

/**
 * Listener for reply menu responses.
 */
final class ReplyListener implements CommandListener2
{

  /**
   * The target to add the reply to.
   */
  private final ReplyTarget target;

  /**
   * Creates a reply listener.
   *
   * @param target the target to add the reply to
   */
  ReplyListener(ReplyTarget target)
  {
    this.target = target;
  }

  /**
   * Passes the selected reply to the target when no command was chosen.
   *
   * @param entry the menu item
   */
  public void onCommand(CommandEvent entry)
  {
    // Entries carrying a command are ignored. Any other entry must hold a CannedReply.
    if (entry.command == null) {
      CannedReply reply = (CannedReply) entry.item;

      target.addReply(reply.text);
    }
  }

}
