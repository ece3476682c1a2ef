/*
 * A geographic point with a fixed accuracy of 500 that compares, hashes and prints by latitude and
 * longitude.
 */
package unnamed;

public final class GpsInfo extends GeoLocation {
   /**
    * Takes longitude first but passes latitude first to GeoLocation.
    */
   public GpsInfo(double longitude, double latitude) {
      super(latitude, longitude);
   }

   /**
    * The constant accuracy is mixed in first, as a fixed seed.
    */
   public final int hashCode() {
      int result = 1;
      long temp = Double.doubleToLongBits(500.0D);
      result = 31 * result + (int)(temp ^ temp >>> 32);
      temp = Double.doubleToLongBits(this.latitude);
      result = 31 * result + (int)(temp ^ temp >>> 32);
      temp = Double.doubleToLongBits(this.longitude);
      return 31 * result + (int)(temp ^ temp >>> 32);
   }

   /**
    * Coordinates are compared by bit pattern, so 0.0 and -0.0 differ while NaN equals NaN,
    * matching hashCode; only GpsInfo instances can be equal.
    */
   public final boolean equals(Object obj) {
      if(this == obj) {
         return true;
      } else if(obj != null && obj instanceof GpsInfo) {
         GeoLocation other = (GpsInfo)obj;
         return Double.doubleToLongBits(500.0D) == Double.doubleToLongBits(500.0D) && Double.doubleToLongBits(this.latitude) == Double.doubleToLongBits(other.latitude) && Double.doubleToLongBits(this.longitude) == Double.doubleToLongBits(other.longitude);
      } else {
         return false;
      }
   }

   public final String toString() {
      return "GPSInfo [Acc=" + 500.0D + ", Lat=" + this.latitude + ", Lon=" + this.longitude + "]";
   }
}
