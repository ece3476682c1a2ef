package unnamed;

/**
 * Holds a shared MediaSource instance.
 */
public final class AppContext
{
    /**
     * Shared instance read elsewhere, for example by TabPanel; it must be set before those reads.
     */
    public static MediaSource instance;
}
