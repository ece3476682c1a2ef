package unnamed;

/**
 * Display label for a user status (Online, Away, Busy or Invisible).
 */
final class StatusLabel {

    ChatMessage status;
    private String label;

    /**
     * Creates a new status label.
     *
     * @param status the status to describe
     */
    public StatusLabel(ChatMessage status) {
        this.status = status;
        // Statuses are compared by reference; any other status leaves label null, so toString
        // returns null.
        if (status == Statuses.ONLINE) {
            label = "Online";
        } else if (status == Statuses.AWAY) {
            label = "Away";
        } else if (status == Statuses.BUSY) {
            label = "Busy";
        } else if (status == Statuses.INVISIBLE) {
            label = "Invisible";
        }
    }

    /**
     * Returns the descriptive label for this status.
     *
     * @return the status label
     */
    public final String toString() {
        return label;
    }
}
