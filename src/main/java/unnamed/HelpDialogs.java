/*
 * Remembers which numbered help dialogs have been shown, in a persistent "helpdialogs" settings
 * store keyed by the dialog number as a string.
 */
package unnamed;

public final class HelpDialogs
{
    private static PersistentSettings dialogSettings;
    
    static {
        HelpDialogs.dialogSettings = new PersistentSettings("helpdialogs");
    }
    
    public static void resetAll() {
        HelpDialogs.dialogSettings.clear();
    }
    
    public static boolean isShown(final int n) {
        return isShownKey(String.valueOf(n));
    }
    
    public static void markShown(final int n) {
        HelpDialogs.dialogSettings.putBoolean(String.valueOf(n), true);
        // Saved at once so the mark survives a restart.
        HelpDialogs.dialogSettings.save();
    }
    
    private static boolean isShownKey(final String s) {
        try {
            return HelpDialogs.dialogSettings.getBoolean(s);
        }
        catch (Exception ex) {
            // A dialog never marked has no key, so getBoolean throws, and that counts as not
            // shown.
            return false;
        }
    }
}
