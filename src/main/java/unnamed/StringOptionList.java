package unnamed;

/**
 * A choice field with a parallel list of option names.
 */
final class StringOptionList extends ChoiceField
{
	String[] options;
	
	public StringOptionList()
	{
		super(KeyboardManager.getKeyboardLabels(), 0);
		this.options = KeyboardManager.getKeyboardNames();
	}

	/** Selects the option with the given name. */
	public final void setLabel(String name)
	{
		for (int i = 0; i < options.length; i++) {
			if (options[i].equals(name)) {
				setSelectedIndex(i);
			}
		}
	}
}
