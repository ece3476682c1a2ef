/*
 * Pairs a settable MIDlet reference with a final Object created once per instance and never
 * replaced.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class Theme {
    public final Object lock = new Object();
    public MIDlet midlet;
}
