/*
 * Shows a grid of symbol characters, ten per row, and on confirmation writes the focused one into
 * the output widget as its hint before closing. Space and newline appear under short names taken
 * from nameMap, which maps both ways, so a selected name can be turned back into its character.
 */
package unnamed;

import java.util.Hashtable;

public final class SymbolTable extends BaseScreen2 {

	private static Hashtable nameMap = new Hashtable();

	private static char[] symbols = { '.', ',', '?', '!', '\'', '"', '(', ')', '@', '\\', '/', ':', '_', ';', '+', '-', '*', '=', '%', '&', '<', '>', '£', '$', '¥', '§', '€', '¤', '[', ']', '{', '}', '~', '#', ' ',
			'\n', 'Ø', 'ø', 'Å', 'å', 'Δ', 'Φ', 'Γ', 'Λ', 'Ω', 'Π', 'Ψ', 'Σ', 'Θ', 'Ξ', 'Æ', 'æ', 'ß', '¡', '¿', '^', '|', };

	private Widget2 output;

	public SymbolTable() {
		super("Symbol Table");

		final int length = symbols.length;

		int columns = 10;
		// The 57 symbols give 5 full rows plus a partial one, so rows becomes 6.
		int rows = length / columns;

		if (length % columns > 0) {
			rows += 1;
		}

		rootContainer.setNavigator(new GridLayout2(true, columns, rows));

		for (int i = 0; i < length; i++) {
			Character key = new Character(symbols[i]);

			// A named entry shows its name in a separate color instead of the bare character.
			if (nameMap.containsKey(key)) {
				PathEntry entry = new PathEntry((String) nameMap.get(key), 1);
				entry.setColor(6, 0xeb0010);

				rootContainer.appendChild(entry);
			} else {
				rootContainer.appendChild(new PathEntry(key, 1));
			}
		}

		rootContainer.addActionListener(this);
		bindCommands(menus.okCommand, menus.backCommand);
	}

	public final void onCommand(CommandEvent e) {
		// Back only closes the screen; any other command inserts the focused symbol first.
		if (e.command != menus.backCommand) {
			PathEntry entry = (PathEntry) rootContainer.getFocusChild();

			Object element = entry.text;
			Character selected = null;

			// Text that is a String is a name and is mapped back to its Character; otherwise the
			// text is already a Character.
			if (element instanceof String) {
				selected = (Character) nameMap.get((String) element);
			} else {
				selected = (Character) entry.text;
			}

			output.setHint(String.valueOf(selected));
		}

		app.popPanels();
	}

	/**
	 * Must be called before a symbol is confirmed, because onCommand writes into this widget.
	 */
	public final void setOutput(Widget2 component) {
		output = component;
	}

	static {
		// Each pair is stored both ways: the constructor looks names up by Character, and
		// onCommand looks characters up by name.
		nameMap.put(new Character(' '), "SP"); //$NON-NLS-1$
		nameMap.put("SP", new Character(' ')); //$NON-NLS-1$
		nameMap.put(new Character('\n'), "NL"); //$NON-NLS-1$
		nameMap.put("NL", new Character('\n')); //$NON-NLS-1$
		nameMap.put(new Character('\r'), "CR"); //$NON-NLS-1$
		nameMap.put("CR", new Character('\r')); //$NON-NLS-1$
	}

}
