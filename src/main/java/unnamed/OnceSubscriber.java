/*
 * Adds CheckItems to a group; only the first subscriber gets pending true and becomes target, and
 * later ones get false.
 */
package unnamed;

public final class OnceSubscriber {

  CheckItem target;
  private boolean pending;
  private boolean closed;

  public OnceSubscriber() {
    this.pending = true;
    this.closed = false;
    target = null;
  }

  public final void subscribe(CheckItem i) {
    i.setGroup(this, pending);
    if (pending) {
      this.target = i;
      pending = false;
    }
  }
}
