/*
 * SubMenuCommand built from a title with fixed settings, carrying a NodeHolder.
 */
package unnamed;

public final class SelectorField extends SubMenuCommand
{
	public NodeHolder holder;

	public SelectorField( String title )
	{
		super ( title , 4 , 2 , 15 );
	}
}
