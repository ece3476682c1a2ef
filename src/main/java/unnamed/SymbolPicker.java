/*
 * Shows a fixed table of characters in a ten-column grid. On any command except cancel, it passes
 * the focused character to the listener through setHint, then returns to the screen shown before.
 * Space and newline appear under short names taken from a table that maps in both directions.
 */
package unnamed;

import java.util.Hashtable;

public final class SymbolPicker extends BaseFormScreen {

	private static char[] SYMBOLS;
	/**
	 * Holds character-to-name and name-to-character pairs; carriage return has both, though it is
	 * not in SYMBOLS.
	 */
	private static Hashtable SYMBOL_NAMES;
	private Widget2 listener3;

	private ViewStack returnTarget;

	static {
		SYMBOLS = new char[] { '.', ',', '?', '!', '\'', '\"', '(', ')', '@', '\\', '/', ':',
				'_', ';', '+', '-', '*', '=', '%', '&', '<', '>', (char) 163, '$', (char) 165,
				(char) 167, '\u20ac', (char) 164, '[', ']', '{', '}', '~', '#', ' ', '\n', (char) 216, (char) 248, (char) 197,
				(char) 229, (char) 916, (char) 934, (char) 915, (char) 923, (char) 937, (char) 928,
				(char) 936, (char) 931, (char) 920, (char) 926, (char) 198, (char) 230, (char) 223,
				(char) 161, (char) 191, '^', '|' };
		SYMBOL_NAMES = new Hashtable();
		SYMBOL_NAMES.put(new Character(' '), "SP");
		SYMBOL_NAMES.put("SP", new Character(' '));
		SYMBOL_NAMES.put(new Character('\n'), "NL");
		SYMBOL_NAMES.put("NL", new Character('\n'));
		SYMBOL_NAMES.put(new Character('\r'), "CR");
		SYMBOL_NAMES.put("CR", new Character('\r'));
	}

	public SymbolPicker(AppController appController) {
		super("Symbol Table", appController, "/large/Group.png");
		returnTarget = appController.getDisplayedScreen();
		int length;
		// Rows round up: the 57 symbols fill 5 rows plus one partial row, giving 6.
		int rows = SYMBOLS.length / 10;
		if ((length = SYMBOLS.length) % 10 > 0) {
			++rows;
		}
		contentList.setNavigator(new GridLayout2(true, rows, 10));
		for (int index = 0; index < length; ++index) {
			Character c = new Character(SYMBOLS[index]);
			if (SYMBOL_NAMES.containsKey(c)) {
				LabelItem litem = new LabelItem((String) SYMBOL_NAMES.get(c), 1);
				litem.setColor(6, 15400976);
				contentList.appendChild(litem);
			} else {
				contentList.appendChild(new LabelItem(c, 1));
			}
		}
		contentList.addActionListener(this);
		bindCommands(commandIds.okCommand, commandIds.cancelCommand);
	}

	public final void setListener(Widget2 listener) {
		this.listener3 = listener;
	}

	public final void onCommand(CommandEvent commandEvent) {
		if (commandEvent.command != commandIds.cancelCommand) {
			LabelItem focusChild = (LabelItem) contentList.getFocusChild();
			Object value;
			Character character;
			// Named cells store the name string, which is mapped back to its character; other
			// cells hold the Character itself.
			if ((value = focusChild.value) instanceof String) {
				character = (Character) SYMBOL_NAMES.get((String) value);
			} else {
				character = (Character) focusChild.value;
			}
			listener3.setHint(String.valueOf(character));
		}
		screen.displayManager.showPanel(returnTarget);
	}

	/**
	 * Rebinds both the receiver and the return screen, which the constructor otherwise fixes at
	 * creation.
	 */
	public final void activate(Widget2 listener) {
		this.listener3 = listener;
		returnTarget = screen.getDisplayedScreen();
	}
}
