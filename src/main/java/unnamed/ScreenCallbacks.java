package unnamed;

/** Callbacks from the settings manager to a registered screen.
 */
public interface ScreenCallbacks {
    /**
     * Called on registration and with each later settings change.
     */
    void applySettings(StyleFlags settings);
    void onNetworkEvent(GeoPoint event);
    void onResume();
    void onError(Country error, String message);
    void onDestroy();
}
