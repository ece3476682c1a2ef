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

	/** Selects the option shown with the given label. */
	public final void setLabel(String label)
	{
		for (int i = 0; i < options.length; i++) {
			if (KeyboardManager.getKeyboardLabels()[i].equals(label)) {
				setSelectedIndex(i);
			}
		}
	}
}
