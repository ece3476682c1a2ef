package unnamed;

public final class MenuEntry extends TextItem {

	public Owner owner;

	public MenuEntry(String chars) {
		super(chars, 4, 2, 15);		
	}
}
