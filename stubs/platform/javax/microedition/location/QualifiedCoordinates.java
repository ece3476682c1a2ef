// Stand-in for the JSR-179 QualifiedCoordinates class, which MicroEmulator 2.0.4 lacks.
package javax.microedition.location;

public class QualifiedCoordinates extends Coordinates {
    public QualifiedCoordinates(double latitude, double longitude, float altitude) {
        super(latitude, longitude, altitude);
    }
}
