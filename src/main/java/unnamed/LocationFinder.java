/*
 * Asks the platform location API for one position fix and wraps it as a GeoPoint, returning null
 * when no fix arrives.
 */
package unnamed;

import javax.microedition.location.Coordinates;
import javax.microedition.location.Criteria;
import javax.microedition.location.Location;
import javax.microedition.location.LocationException;
import javax.microedition.location.LocationProvider;

public final class LocationFinder extends CellIdProbe {
	public final GeoPoint getLocationInfo() {
		try {
			Criteria criteria = new Criteria();
			criteria.setHorizontalAccuracy(Criteria.NO_REQUIREMENT);
			LocationProvider provider = LocationProvider.getInstance(criteria);
			try {
				// Blocks up to 60 seconds for a fix; a timeout surfaces as LocationException and
				// so yields null.
				Location location = provider.getLocation(60);
				Coordinates coordinates = location.getQualifiedCoordinates();
                // Longitude is passed before latitude.
                return new GeoPoint(null, coordinates.getLongitude(), coordinates.getLatitude(), null, 500D, null, null, null);
			} catch (InterruptedException e) {
			}
		} catch (LocationException e) {
		}
		return null;
	}

	public final boolean isSupported() {
		return true;
	}

}
