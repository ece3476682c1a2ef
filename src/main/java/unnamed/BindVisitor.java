package unnamed;

/**
 * Visitor passing the group to each listener's onGroupAdded.
 */
final class BindVisitor implements Filter {
	
	private final GroupSummary target;
	
	BindVisitor(final GroupSummary target) {
		this.target = target;
	}
	
	/**
	 * Calls onGroupAdded on every candidate and returns true, so none is filtered out.
	 */
	public final boolean matches(final Object candidate) {
		final GroupEventListener listener = (GroupEventListener) candidate;
		listener.onGroupAdded(this.target);
		return true;
	}
}
