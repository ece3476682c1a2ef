package unnamed;

public final class ResourceLoader extends BaseManager implements ResourceCallback {

    private static ResourceLoader instance;

    final void onReset() {
    }

    /**
     * Created on first call; later calls return the same instance.
     */
    public static ResourceLoader getInstance() {
        if (instance == null) {
            instance = new ResourceLoader();
        }
        return instance;
    }

    /**
     * Goes to the inherited loader with the caller's callback; this class's own onData ignores
     * data.
     */
    public final void load(String source, ResourceCallback callback) {
        loader.load(source, callback);
    }

    public final void onData(byte[] data) {
    }
}
