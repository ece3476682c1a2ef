package unnamed;

/**
 * Reads the location provider once, the cell and, where the provider supports it, a position fix,
 * and sends what it found.
 */
final class LocationScan extends Thread {
	private final ContactController owner;
	private final CellIdProbe provider;
	private final ChatClient client;

	LocationScan(ContactController owner, CellIdProbe provider, ChatClient client) {
		super("LocationScan");
		this.owner = owner;
		this.provider = provider;
		this.client = client;
	}

	public final void run() {
		try {
			CellInfo cell = provider.getCellInfo();
			GeoPoint fix = provider.isSupported() ? provider.getLocationInfo() : null;
			// GeoPoint keeps the longitude in its latitude field and the latitude in its longitude
			// field; GpsInfo takes the longitude first.
			GpsInfo gps = fix == null ? null : new GpsInfo(fix.latitude, fix.longitude);
			if (cell == null && gps == null) {
				owner.notifyLocation(new FinishAction());
			}
			client.process(cell == null ? null : new CellInfo[] { cell }, gps, null);
		} finally {
			owner.scanDone();
		}
	}
}
