package unnamed;

public final class SharedPrivateGroupIntegrationListener extends PrivateGroupIntegrationListener {

    private static SharedPrivateGroupIntegrationListener instance;

    /**
     * Created lazily on the first call and reused by every later call.
     */
    public static SharedPrivateGroupIntegrationListener getInstance() {
        if (instance == null) {
            instance = new SharedPrivateGroupIntegrationListener();
        }

        return instance;
    }

}
