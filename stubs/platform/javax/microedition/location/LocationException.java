// Stand-in for the JSR-179 LocationException, which MicroEmulator 2.0.4 lacks.
package javax.microedition.location;

public class LocationException extends Exception {
    public LocationException(String message) {
        super(message);
    }
}
