/*
 * Filter that calls onAdded with the stored member on every object it sees, and accepts all of
 * them.
 */
package unnamed;

final class TargetVisitor implements Filter
{
	private Member target;

	public TargetVisitor(Member member)
	{
		this.target = member;
	}

	public final boolean matches(Object o)
	{
		ObjectListener listener = (ObjectListener) o;
		listener.onAdded(target);
		return true;
	}
}
