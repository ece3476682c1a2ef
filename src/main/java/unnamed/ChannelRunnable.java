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
		Focus.apply(owner.owner,
				Focus.resolve(owner.owner));
	}
}
