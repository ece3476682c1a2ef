// Stand-in for the JSR-179 LocationProvider, which MicroEmulator 2.0.4 lacks. There is no GPS here: the
// fix is the position that the system properties "location.latitude" and "location.longitude" name
// (decimal degrees). Without them the provider reports that no fix can be had.
package javax.microedition.location;

public abstract class LocationProvider {
    public static LocationProvider getInstance(Criteria criteria) throws LocationException {
        return new LocationProvider() {
            public Location getLocation(int timeout) throws LocationException {
                String latitude = System.getProperty("location.latitude");
                String longitude = System.getProperty("location.longitude");
                if (latitude == null || longitude == null) {
                    throw new LocationException("no position");
                }
                return new Location(new QualifiedCoordinates(Double.parseDouble(latitude.trim()),
                        Double.parseDouble(longitude.trim()), 0));
            }

            public void reset() {
            }
        };
    }

    public abstract Location getLocation(int timeout) throws LocationException, InterruptedException;

    public abstract void reset();
}
