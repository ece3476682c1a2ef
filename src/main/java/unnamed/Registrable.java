/*
 * Every instance adds itself to one shared static registry when constructed, and nothing here
 * removes it.
 */
package unnamed;

import java.util.Vector;

abstract class Registrable {
  private static final Vector registry = new Vector();
  protected PacketHandler target;

  static Vector getRegistry() {
    return registry;
  }

  public final void setTarget(PacketHandler target) {
    this.target = target;
  }

  abstract void update();

  public Registrable() {
    registry.addElement(this);
  }
}
