/*
 * Keeps the running MIDlet in a public field for other code.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class MidletHolder {
	public MIDlet midlet;

	public MidletHolder(MIDlet midlet) {
		this.midlet = midlet;
	}
}
