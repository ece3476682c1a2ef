package unnamed;

/**
 * A service that accounts can be bridged to, known by its type id.
 */
public final class BridgeService {
    public final long id;
    public final String title;

    public BridgeService(long id, String title) {
        this.id = id;
        this.title = title;
    }
}
