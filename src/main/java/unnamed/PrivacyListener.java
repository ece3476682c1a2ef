package unnamed;

/**
 * LocationSettingsScreen implements all five callbacks but acts only on applySettings.
 */
public interface PrivacyListener
{

    void onContactChanged(Geolocation l);

    void onAlert(Country c, String msg);

    void onStart();

    void onStop();

    /**
     * Called to update the screens with the current access control settings
     */
    void applySettings(AclEntry settings);
}
