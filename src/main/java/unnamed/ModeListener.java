package unnamed;

/**
 * receives input mode changes
 */
public interface ModeListener
{
	/**
	 * TextEntryBox treats -1 as removing its popup and 0 to 4 as labels.
	 */
	void setInputMode( int p_Mode ); //number of the mode
}
