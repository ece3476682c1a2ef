/*
 * Static holder for application-wide settings: init stores the version, build number and debug and
 * test flags and marks the holder initialized, and the getters return them. Before init, the build
 * number reads -1, the flags false and the version null.
 */
package unnamed;

public final class Device {
   private static int buildNumber = -1;
   private static boolean initialized = false;
   private static boolean debugMode = false;
   private static String appVersion;
   private static boolean testMode = false;

   public static int getBuildNumber() {
      return buildNumber;
   }

   public static boolean isInitialized() {
      return initialized;
   }

   public static boolean isDebugMode() {
      return debugMode;
   }

   public static void init(String appVersion, int buildNumber, boolean debugMode, boolean testMode, String value) {
      Device.appVersion = appVersion;
      Device.buildNumber = buildNumber;
      initialized = true;
      Device.debugMode = debugMode;
      Device.testMode = testMode;

      try {
         Double.parseDouble(value);
      } catch (Exception e) {
      }

   }

   public static boolean isTestMode() {
      return testMode;
   }

   public static String getAppVersion() {
      return appVersion;
   }
}
