/*
 * Gives a bridge its display text: a fixed default name when there is no bridge, else the service
 * name or bridge id, followed by the username.
 */
package unnamed;

public final class BridgeLabel {
	Bridge bridge;

	public BridgeLabel(final Bridge bridge) {
		this.bridge = bridge;
	}

	public final String toString() {
		if (this.bridge == null) {
			return "Chatline";
		}
		final ServiceEntry lookup;
		if ((lookup = SharedSessionController.getInstance().getItem((int) this.bridge.bridgeType)) != null) {
			return new StringBuffer().append(lookup.name).append(" - ").append(this.bridge.username).toString();
		}
		return new StringBuffer().append("bridge id=").append(this.bridge.bridgeType).append(" - ").append(this.bridge.username).toString();
	}
}
