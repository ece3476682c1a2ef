/*
 * Forwards a chosen country and message to the given screen as a GeoPoint that carries the country
 * code.
 */
package unnamed;

public final class MessageSink extends LocationPickerScreen {

	private Screen sink;

	public MessageSink(Screen sink_) {
		sink = null;
		sink = sink_;
	}

	protected final void onAreaEntered(Country country, String message) {
		sink.setGeoLocation(new GeoPoint("", 1000D,
				1000D, message, -1.0D, message, message, country.getCode()));
	}
}
