package unnamed;

public final class MenuEntry extends MenuCommand {

	public MessageCollection owner;

	public MenuEntry(String chars) {
		super(chars, 4, 2, 15);		
	}
}
