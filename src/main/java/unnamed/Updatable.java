/*
 * Each Updatable adds itself on construction to one static Vector, which getRegistry returns.
 * Subclasses supply update and may hold an EventSink listener.
 */
package unnamed;

import java.util.Vector;

public abstract class Updatable {

  public EventSink listener;

  private static Vector registry;

  static {
    registry = new Vector();
  }

  public Updatable() {
    registry.addElement(this);
  }

  static Vector getRegistry() {
    return registry;
  }

  abstract void update();

  public final void setListener(EventSink listener) {
    this.listener = listener;
  }

}
