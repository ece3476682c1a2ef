/*
 * Gets the device position once through the JSR-179 location API and returns it as a
 * CoordinateUpdate, with longitude first, then latitude, then 500.0. A location error or an
 * interrupted wait gives null instead. The reader always reports itself as ready.
 */
package unnamed;

import javax.microedition.location.Coordinates;
import javax.microedition.location.Criteria;
import javax.microedition.location.LocationException;
import javax.microedition.location.LocationProvider;

public final class GpsLocator extends CellInfoReader
{
    public final CoordinateUpdate getRenderer() {
    	CoordinateUpdate coordinates = null;
        try {
            final Criteria criteria = new Criteria();
            criteria.setHorizontalAccuracy(0);
            final LocationProvider instance = LocationProvider.getInstance(criteria);
            try {
                // getLocation waits up to 60 seconds for a fix.
                final Coordinates qualifiedCoordinates = instance.getLocation(60).getQualifiedCoordinates();
                coordinates = new CoordinateUpdate(qualifiedCoordinates.getLongitude(), qualifiedCoordinates.getLatitude(), 500.0);
            }
            catch (InterruptedException ex) {}
        }
        catch (LocationException ex2) {}
        
        return coordinates;
    }
    
    public final boolean isReady() {
        return true;
    }
}
