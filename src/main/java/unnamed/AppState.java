/*
 * Holds shared application state as public mutable fields with no accessors or checks, so any code
 * holding the instance reads and writes them directly; its one static helper reads a MIDlet
 * application property.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class AppState {

    public boolean enabled = false;
    public boolean active = false;
    public MidletHolder currentScreen;

    public String userName;
    public String password;
    public String host;
    public String port;
    public String path;
    public String token;
    public String locale;
    public String language;
    public String version;
    /**
     * Defaults to zero and has no bound enforced here.
     */
    public int retryCount;
    public PanelCanvas connectionHandler;
    public Commands dataStore;
    public ClientController app;
    public StatusIcons screenRouter;
    public SignInHandler sessionManager;
    public EntryCache contactStore;
    public PersistentSettings settingsStore;
    public boolean soundEnabled;
    public boolean vibrateEnabled;
    public boolean notifyEnabled;
    public MessageFactory networkState;
    public LoadingProgress chatCache;
    public ChatConnection displayManager;
    public ObjectRegistry imageLoader;
    public SessionCrypto menuBuilder;
    public ProtocolV1Session formFactory;
    public ResourceRegistry resources;

    public AppState() {
    }

    /**
     * Compares case-sensitively, so only the exact text "true" yields true; a missing property,
     * whose value comes back null, or "TRUE" yields false.
     */
    public static boolean isAppPropertyTrue(MIDlet midlet, String key) {
        return "true".equals(midlet.getAppProperty(key));
    }
}
