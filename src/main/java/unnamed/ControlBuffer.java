/*
 * Media Control that only carries a public byte array and has no behavior.
 */
package unnamed;

import javax.microedition.media.Control;

public final class ControlBuffer implements Control {

  public byte[] data;

  public ControlBuffer() {
  }
}
