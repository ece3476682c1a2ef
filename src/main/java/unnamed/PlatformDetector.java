/*
 * Reads the microedition.platform system property once when the class loads, and getPlatform
 * returns it unchanged. The static block lower-cases the name and checks it for vendor fragments.
 * Only when none match does it probe for vendor classes by name, and neither check changes the
 * stored value.
 */
package unnamed;

public final class PlatformDetector
{
    private static String platformName = System.getProperty("microedition.platform");

    static
    {
        // A missing property is treated as an empty name, so only the class probes can match.
        String name = platformName != null ? platformName.toLowerCase() : "";
        // The Motorola probe runs only when no other platform matched; its result is not used
        if (!((name.startsWith("rim wireless")) || (
                containsText(name, "nokia")) || (
                containsText(name, "siemens_sx1")) || (
                containsText(name, "sendo x")) || (
                containsText(name, "panasonic x700")) || (
                containsText(name, "sonyericsson")) || (
                containsText(name, "symbian os")) || (containsText(name,
                "samsung")) || (hasAnyClass("com.samsung.util",
                new String[]{"AudioClip", "LCDLight", "SM", "SMS",
                        "Vibration"}))))

                hasAnyClass("com.motorola", new String[] {
                        "phonebook.PhoneBookRecord", "Dialer",
                        "phone.Dialer", "graphics.j3d.Light",
                        "lwt.ComponentScreen", "game.GameScreen",
                        "funlight.FunLight", "multimedia.Lighting",
                        "io.ConnectorEvent", "extensions.ScalableJPGImage"
                });
    }

    public static String getPlatform()
    {
        return platformName;
    }

    /**
     * Plain substring test, case-sensitive, so callers pass the lower-cased name.
     */
    private static boolean containsText(String text, String searchFor)
    {
        return text.indexOf(searchFor) != -1;
    }

    /**
     * Returns true as soon as any package.class name loads through Class.forName; any exception
     * counts as the class being absent.
     */
    private static boolean hasAnyClass(String packageName, String[] classNames)
    {
        for (int i = 0; i < classNames.length; ++i)
            try
            {
                Class.forName(new StringBuffer().append(packageName).append(".").append(classNames[i]).toString());
                return true;
            } catch (Exception e)
            {// Fail silently
            }
        return false;
    }
}
