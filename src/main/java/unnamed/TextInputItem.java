/*
 * Menu command that holds an input model.
 */
package unnamed;

public final class TextInputItem extends MenuCommand {
	public InputModel	model;

  public TextInputItem(String s) {
  	super(s, 4, 2, 15);
  }
}
