// Stand-in for the JSR-179 Location class, which MicroEmulator 2.0.4 lacks: one fix with its coordinates.
package javax.microedition.location;

public class Location {
    private final QualifiedCoordinates coordinates;

    Location(QualifiedCoordinates coordinates) {
        this.coordinates = coordinates;
    }

    public QualifiedCoordinates getQualifiedCoordinates() {
        return coordinates;
    }
}
