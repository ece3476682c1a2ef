package unnamed;

/**
 * A position fix: longitude and latitude in degrees, and its accuracy in metres.
 */
public final class CoordinateUpdate {
    public final double longitude;
    public final double latitude;
    public final double accuracy;

    public CoordinateUpdate(double longitude, double latitude, double accuracy) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.accuracy = accuracy;
    }
}
