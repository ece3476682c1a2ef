package unnamed;

final class ChannelRunnable implements Runnable {
	private final KeyPollThread owner;

	ChannelRunnable(KeyPollThread owner) {
		this.owner = owner;
	}

	/**
	 * Reads owner.owner afresh on each run and applies the focus resolved for that channel.
	 */
	public final void run() {
		PanelCanvas.apply(owner.owner,
				PanelCanvas.resolve(owner.owner));
	}
}
