/*
 * Time helpers based on a shared static microsecond offset.
 */
package unnamed;

public final class TimeUtil {

  public static long offsetMicros;
  
  public static String formatMicros(long micros) {
    long millis;
    long frac;
    
    millis = micros / 1000000L;
    frac = (micros % 1000000L);
    
    // Whole units plus six zero-padded fraction digits: 1234567 gives "1.234567"; a remainder of
    // 42 becomes "1000042" and then "000042".
    return new StringBuffer().append(millis)
      .append(".").append(String.valueOf(frac + 1000000L).substring(1)).toString();
  }
  
  public static long toLocalMillis(long serverTime) {
    // Scales by 1000 and then adds offsetMicros as is.
    return (serverTime * 1000L) + offsetMicros;
  }

}
