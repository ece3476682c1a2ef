package unnamed;

final class ChannelRunnable implements Runnable {
	private final ChannelHolder owner;

	ChannelRunnable(ChannelHolder owner) {
		this.owner = owner;
	}

	/**
	 * Reads owner.channel afresh on each run and applies the focus resolved for that channel.
	 */
	public final void run() {
		Focus.apply(owner.channel,
				Focus.resolve(owner.channel));
	}
}
