/*
 * Background thread that asks the platform location API for a provider with no horizontal-accuracy
 * requirement and waits up to 30 seconds for a fix. The fix's longitude and latitude are stored
 * through LocationFinder as a SignalInfo. Every exception is swallowed, so a failed lookup simply
 * leaves no result stored.
 */
package unnamed;

import javax.microedition.location.Coordinates;
import javax.microedition.location.Criteria;
import javax.microedition.location.Location;
import javax.microedition.location.LocationException;
import javax.microedition.location.LocationProvider;

final class LocationFetcher extends Thread {

    public final void run() {
        try {
            // try to fetch the location
            final Criteria criteria = new Criteria();
            criteria.setHorizontalAccuracy(Criteria.NO_REQUIREMENT);
            LocationFinder.setProvider(LocationProvider.getInstance(criteria));
            final Location location = LocationFinder.getProvider().getLocation(30);
            // Reset is called only after a location was returned, since an exception skips
            // straight past it.
            LocationFinder.getProvider().reset();

            final Coordinates coords = location.getQualifiedCoordinates();
            final SignalInfo result =
                    new SignalInfo(coords.getLongitude(),
                                         coords.getLatitude());
            result.toString();
			LocationFinder.setResult(result);
        } catch (InterruptedException ignored) {
        } catch (LocationException ignored) {
        } catch (Exception ignored) {
		}
        // Wake up the waiting thread.
        synchronized (LocationFinder.getLock()) {
            // This sits outside the try, so notify runs whether or not a result was stored. A
            // thread waiting on the lock therefore wakes in both cases.
            LocationFinder.getLock().notify();
        }
    }
}
