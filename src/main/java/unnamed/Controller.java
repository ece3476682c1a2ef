/*
 * Keeps the MIDlet passed to its constructor in a public field.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class Controller {
   public MIDlet midlet;

   public Controller(MIDlet midlet) {
      this.midlet = midlet;
   }
}
