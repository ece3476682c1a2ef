/*
 * A filter that hands its GeoPoint to onMessageEvent of each SessionListener it gets, always
 * returning true.
 */
package unnamed;

final class TargetAction implements Filter {

	private final GeoPoint target;

	TargetAction(GeoPoint target) {
		this.target = target;
	}

	public final boolean matches(Object value) {
		final SessionListener l = (SessionListener) value;
		l.onMessageEvent(target);
		return true;
	}
}
