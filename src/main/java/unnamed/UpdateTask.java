/*
 * Timer task that clears the text screen's pending state, invalidates its bounds, then refreshes
 * the owner's title.
 */
package unnamed;

import java.util.TimerTask;

final class UpdateTask extends TimerTask
{

	UpdateTask(TextInputScreen textInputScreen)
	{
		owner = textInputScreen;
	}

	public final void run()
	{
		TextInputScreen.clearPending(owner);
		owner.invalidateBounds();
		((Component) owner).owner.refreshTitle();
	}

	private final TextInputScreen owner;
}
