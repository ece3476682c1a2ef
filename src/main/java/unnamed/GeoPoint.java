/*
 * Holds a named place with optional coordinates and contact details, and measures the distance
 * between two places. distanceTo turns the coordinate differences into a central angle, using the
 * private arctangent approximation in place of Math.atan2, and scales it by 6371, the mean Earth
 * radius in kilometres.
 */
package unnamed;

public final class GeoPoint 
{
  public boolean hasCoordinates;
  public double latitude;
  public double longitude;
  public String name;
  public String snippet;
  public String icon;
  public String url;
  public String phone;
  
  public GeoPoint(String name, double lat, double lon, String snippet, double altitude, String phone, String icon, String url) {
    // Altitude only feeds this flag and is not stored; a point at exactly 0,0 with zero altitude
    // counts as having no coordinates.
    hasCoordinates = ( lat != 0 ) || (lon != 0) || ( altitude != 0 );
    this.name = name;
    latitude = lat;
    this.snippet = snippet;
    this.icon = icon;
    this.url = url;
    longitude = lon;
    this.phone = phone;
  }
  
  public final double distanceTo(GeoPoint other) {
    double otherLat = other.latitude;
    double otherLon = other.longitude;
    double thisLat = latitude;
    double thisLon = longitude;
    double R;
    R = 6371;
    double dLon = Math.toRadians(thisLon - otherLon);
    double dLat = Math.toRadians(thisLat - otherLat);
    double a = Math.sin(dLon / 2) * Math.sin(dLon / 2) + Math.cos(Math.toRadians(otherLon)) * Math.cos(Math.toRadians(thisLon)) * Math.sin(dLat / 2) * Math.sin(dLat / 2);
    double sqrtA = Math.sqrt(a);
    double sqrtRest = Math.sqrt(1 - a);
    // 2 * atan2(sqrtA, sqrtRest) built on the local arctangent approximation
    R *= 2 * (sqrtA == 0 && sqrtRest == 0 ? 0 : sqrtRest > 0 ? atan(sqrtA / sqrtRest) : sqrtRest < 0 ? (sqrtA < 0 ? -(Math.PI - atan(sqrtA / sqrtRest)) : Math.PI - atan(-sqrtA / sqrtRest)) : (sqrtA < 0 ? -(Math.PI / 2) : Math.PI / 2));
    return R;
  }

  /**
   * Reduces the argument by sign, by reciprocal and by steps of pi/6, then undoes each step in
   * reverse. Example: atan(1) steps x twice (1 to 0.268 to -0.268), so the result is about -0.262
   * plus two pi/6, about 0.785.
   */
  private static double atan(double x) {
    double accumulated = 0;
    boolean reciprocal = false, 
            reduced = false;
    if ( x < 0) {
      x = -x;
      reduced = true;
    }
    if (x > 1) {
      x = 1/x;
      reciprocal = true;
    }
    // shift the argument down by pi/6 until it is below pi/12
    while ( x > 0.2617993877991494) {
    	// Computes tan(t - pi/6) from x = tan t; the count of steps lets pi/6 be added back once
    	// per step later.
    	x = ((x * Math.sqrt(3) - 1) * (1 / (x + Math.sqrt(3))));
    	accumulated = accumulated + 1;
    }
    double a = x*x;
    a = (0.55913709 / (a + 1.4087812) + 0.60310579 - 0.05160454 * a) * x;
    while ( accumulated > 0 ) {
      a += Math.PI/6;
      accumulated--;
    }
    if ( reciprocal ) a = Math.PI/2 - a;
    if ( reduced ) a = -a;
    return a;
  }
}
