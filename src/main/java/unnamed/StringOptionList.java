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
}
