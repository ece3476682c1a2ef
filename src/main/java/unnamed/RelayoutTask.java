package unnamed;

/**
 * Re-applies the current layout of the owner's action.
 */
final class RelayoutTask implements Runnable {
	private final ActionOwner owner;

	RelayoutTask(ActionOwner actions) { owner = actions; }
	/**
	 * This reads the action's current layout and applies it again.
	 */
	public final void run() { CommandAction.applyLayout(owner.action, CommandAction.getLayout(owner.action)); }
}
