package unnamed;

/**
 * Tells each visited listener that the member's entry was removed; it filters none out.
 */
final class TargetBinder implements Filter {
	private final Member target;

	public TargetBinder(Member member) {
		this.target = member;
	}

	public final boolean matches(Object o) {
		((ObjectListener) o).onRemoved(target);
		return true;
	}
}
