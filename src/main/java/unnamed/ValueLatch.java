package unnamed;

/**
 * remembers the first item bound to it
 */
public final class ValueLatch
{
	CheckBoxItem target = null;
	private boolean pending = true;
	private boolean dirty /* = false */ ;

	/**
	 * only the first bound item is told it is selected
	 */
	public final void bind( CheckBoxItem p )
	{
		// The flag passed is true only on the first bind.
		p.joinGroup ( this , this.pending );

		//the first item bound becomes the target
		if ( this.pending )
		{
			// Later binds never replace the target.
			target = p;
			this.pending = false;
		}
	}
}
