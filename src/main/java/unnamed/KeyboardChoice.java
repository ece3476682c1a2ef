/*
 * Choice field offering three keyboard types: 9-Key, Qwerty and Touch Screen.
 */
package unnamed;

final class KeyboardChoice extends ChoiceField {

	public KeyboardChoice()
	{
		super(new String[] {"9-Key", "Qwerty", "Touch Screen"}, 0);
	}
}
