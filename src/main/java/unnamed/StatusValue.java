package unnamed;

/**
 * A status as an entry of the sign-in status chooser: it reads as the status's text and equals
 * an entry of the same status.
 */
final class StatusValue {
    final StatusCode status;

    StatusValue(StatusCode status) {
        this.status = status;
    }

    public final String toString() {
        return UiStrings.encodedName(status == Statuses.AWAY ? "statusAway" : status == Statuses.BUSY ? "statusBusy"
                : status == Statuses.INVISIBLE ? "commandInvisible" : "statusOnline");
    }

    public final boolean equals(Object other) {
        return other instanceof StatusValue && ((StatusValue) other).status == status;
    }

    public final int hashCode() {
        return status == null ? 0 : status.getCode();
    }
}
