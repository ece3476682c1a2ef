package unnamed;

/**
 * A position by latitude and longitude.
 */
public class GeoLocation {
	public final double latitude;
	public final double longitude;

	public GeoLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
