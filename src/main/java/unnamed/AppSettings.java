/*
 * Static facade over one SettingsStore named "appsettings" that keeps keyboard layouts, wizard and
 * ping flags, audio, font, input and display locales, and the distance unit. Each setter writes
 * one key. Getters for keys that may be absent catch the store's exception and return a default.
 * Locales are stored as their code strings and rebuilt with Language.forTag.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class AppSettings {
    private static SettingsStore store = new SettingsStore("appsettings");

    public static void clearAll() {
        store.save();
    }

    public static void setKeyboardPortrait(String type) {
        (new StringBuffer()).append("Storing keyboard portrait type: ").append(type).toString();
        store.setString("keyboardportrait", type);
    }

    public static String getKeyboardPortrait() {
        return store.getString("keyboardportrait");
    }

    public static void setKeyboardLandscape(String type) {
        (new StringBuffer()).append("Storing keyboard landscape type: ").append(type).toString();
        store.setString("keyboardlandscape", type);
    }

    public static String getKeyboardLandscape() {
        return store.getString("keyboardlandscape");
    }

    public static void setWizardShown() {
        (new StringBuffer()).append("Storing shown wizard: ").append(true).toString();
        store.setBoolean("shownwizard", true);
    }

    /** Forgets that the wizard was shown, so the start takes the welcome path again. */
    public static void resetConfiguration() {
        store.setBoolean("shownwizard", false);
    }

    public static boolean isWizardShown() {
        try {
            // An unset flag reads as false, so a fresh store counts as the wizard not yet shown.
            return store.getBoolean("shownwizard");
        } catch (NoSuchElementException e) {
            return false;
        }
    }

    public static void setAudio(String value) {
        store.setString("aud", value);
    }

    public static String getAudio() {
        return store.getString("aud");
    }

    public static void setPinged() {
        store.setBoolean("pinged", true);
    }

    public static void setFont(int font) {
        store.setInt("font", font);
    }

    public static int getFont() {
        try {
            // Any failure, a missing key included, yields -1.
            return store.getInt("font");
        } catch (Exception e) {
            return -1;
        }
    }

    public static Language getInputLocale() {
        return readLocale("inputlocale");
    }

    public static void setInputLocale(Language language) {
        writeLocale("inputlocale", language);
    }

    public static Language getDisplayLocale() {
        return readLocale("displaylocale");
    }

    public static void setDisplayLocale(Language language) {
        writeLocale("displaylocale", language);
        // Stored beside the code so isDisplayLocaleAuto can tell that AUTO was chosen; that read
        // defaults to false when this was never written.
        store.setBoolean("lastdisplaylocaleauto", Language.AUTO.equals(language));
    }

    public static boolean isDisplayLocaleAuto() {
        boolean auto = false;

        try {
            auto = store.getBoolean("lastdisplaylocaleauto");
        } catch (NoSuchElementException e) {
        }

        return auto;
    }

    private static Language readLocale(String key) {
        String tag;
        // A null string from the store maps to a null Language rather than a default.
        return (tag = store.getString(key)) == null ? null : Language.forTag(tag);
    }

    private static void writeLocale(String key, Language language) {
        // language must be non-null, and its getCode() result is what readLocale later parses.
        store.setString(key, language.getCode());
    }

    public static int count() {
        // Reads the number of entries straight from the store's data field.
        return store.data.size();
    }

    public static void setDistanceKm() {
        // Unit code 0 means kilometres and 1 means miles, as these two setters define it.
        store.setInt("distanceLocale", 0);
    }

    public static void setDistanceMiles() {
        store.setInt("distanceLocale", 1);
    }

    public static int getDistanceLocale() {
        try {
            // Falls back to 1, miles, when the key is unset or unreadable.
            return store.getInt("distanceLocale");
        } catch (Exception e) {
            return 1;
        }
    }
}
