package unnamed;

/**
 * Visitor passing the group to each listener's onGroupUpdated.
 */
final class UnbindVisitor implements Filter {
	
	private final GroupSummary target;
	
	UnbindVisitor(final GroupSummary target) {
		this.target = target;
	}
	
	/**
	 * Calls onGroupUpdated on every candidate and returns true, so none is filtered out.
	 */
	public final boolean matches(final Object candidate) {
		final GroupEventListener listener = (GroupEventListener) candidate;
		listener.onGroupUpdated(this.target);
		return true;
	}
}
