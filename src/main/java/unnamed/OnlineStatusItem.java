package unnamed;

/**
 * Pairs an online status with its display label.
 */
final class OnlineStatusItem {

  StatusCode status;

  private String label;

  // ------------------------------------------------------------------------
  // CONSTRUCTORS
  // ------------------------------------------------------------------------

  /**
   * Creates an item for the given status.
   * 
   * @param category
   *          the status this item represents
   */
  public OnlineStatusItem(StatusCode category) {
    this.status = category;

    // Statuses other than these four leave label null, and toString then returns null.
    if (category == AudioChannel.ONLINE) {
      this.label = Strings.get("onlineStatusOnline");
    } else if (category == AudioChannel.AWAY) {
      this.label = Strings.get("onlineStatusAway");
    } else if (category == AudioChannel.BUSY) {
      this.label = Strings.get("onlineStatusBusy");
    } else if (category == AudioChannel.INVISIBLE) {
      this.label = Strings.get("onlineStatusInvisible");
    }
  }

  // ------------------------------------------------------------------------
  // PUBLIC METHODS
  // ------------------------------------------------------------------------

  public final String toString() {
    return this.label;
  }
}
