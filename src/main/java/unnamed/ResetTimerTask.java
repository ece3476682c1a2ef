/*
 * TimerTask that, when run, writes -10 into its form's search offset.
 */
package unnamed;

import java.util.TimerTask;

final class ResetTimerTask extends TimerTask {
	private final SearchResultsForm owner;

	ResetTimerTask(SearchResultsForm sr_sform) {
		this.owner = sr_sform;
	}

	public final void run() {
		// mark search as expired
		this.owner.searchState.searchOffset = -10;
	}
}
