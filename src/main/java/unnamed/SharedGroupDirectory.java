package unnamed;

public final class SharedGroupDirectory extends GroupDirectory {

    private static SharedGroupDirectory instance;

    /**
     * Created lazily on the first call and reused by every later call.
     */
    public static SharedGroupDirectory getInstance() {
        if (instance == null) {
            instance = new SharedGroupDirectory();
        }

        return instance;
    }

}
