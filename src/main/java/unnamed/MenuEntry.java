/*
 * Menu command preset with the constants 4, 2 and 15, carrying an assignable owner chat screen.
 */
package unnamed;

public final class MenuEntry extends MenuCommand {

	public ChatScreen owner;

	public MenuEntry(String chars) {
		super(chars, 4, 2, 15);		
	}
}
