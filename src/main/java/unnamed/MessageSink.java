package unnamed;

public final class MessageSink extends Screen2 {

	private Screen sink;

	public MessageSink(Screen sink_) {
		sink = null;
		sink = sink_;
	}

	protected final void onNotify(ServiceHandle service, String message) {
		// Each notification becomes a position carrying the service id, timestamped in whole
		// seconds.
		sink.onPosition(new GeoPoint("", 1000D,
				1000D, message, -1.0D, message, message, service.id,
				System.currentTimeMillis() / 1000L));
	}
}
