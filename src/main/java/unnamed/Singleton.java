package unnamed;

public final class Singleton extends PrivateGroupIntegrationListener {

    private static Singleton instance;

    /**
     * Created lazily on the first call and reused by every later call.
     */
    public static Singleton getInstance() {
        if (instance == null) {
            instance = new Singleton();
        }

        return instance;
    }

}
