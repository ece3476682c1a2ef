// Stand-in for the JSR-179 Coordinates class, which MicroEmulator 2.0.4 lacks; only the members the code calls.
package javax.microedition.location;

public class Coordinates {
    private final double latitude;
    private final double longitude;

    public Coordinates(double latitude, double longitude, float altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
