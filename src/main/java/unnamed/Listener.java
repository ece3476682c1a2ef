/*
 * Declares no members of its own beyond those inherited from Refreshable.
 */
package unnamed;

public interface Listener extends Refreshable {}
