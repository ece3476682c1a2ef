/*
 * Holds one static offset between the server clock and the local clock, converts between the two
 * time bases, and formats second values as text with exactly six fractional digits.
 */
package unnamed;

public final class ServerClock
{
   private static long offsetMillis;
   
   public static String formatSeconds(final double d) {
      final double floor = Math.floor(d);
      final double fraction = d - floor;
      // Rounds the fraction to microseconds. For example, 2.9999996 rounds to 1000000, which
      // carries: micros becomes 0 and whole becomes 3, giving "3.000000".
      long micros = (long)Math.floor(1000000.0 * fraction + 0.5);
      long whole = (long)d;
      if (micros >= 1000000L) {
         micros -= 1000000L;
         whole++;
      }
      // the fraction always takes six digits
      String digits = String.valueOf(micros);
      while (digits.length() < 6) {
         digits = "0" + digits;
      }
      return new StringBuffer().append(whole).append(".").append(digits).toString();
   }

   public static void syncServerTime(final double serverMillis) {
      // The offset is server time minus local time in milliseconds. serverToSeconds adds it and
      // secondsToServerMillis subtracts it, so the two undo each other.
      ServerClock.offsetMillis = (long)serverMillis - System.currentTimeMillis();
   }

   public static double serverToSeconds(final double millis) {
      return (millis + ServerClock.offsetMillis) / 1000.0;
   }

   public static double secondsToServerMillis(final double seconds) {
      return 1000.0 * seconds - ServerClock.offsetMillis;
   }
}
