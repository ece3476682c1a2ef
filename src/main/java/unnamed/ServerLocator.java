/*
 * Lazily created singleton that maps a server code to a lookup URL and fetches it on a background
 * HttpRequestThread. Only codes -1 to -4 give a URL; any other code does nothing.
 */
package unnamed;

public final class ServerLocator {
    private static ServerLocator instance = null;
    private HttpRequestThread worker = null;

    public static ServerLocator getInstance() {
        if (instance == null) {
            instance = new ServerLocator();
        }

        return instance;
    }

    public final void startLookup(int server) {
        String url = null;
        switch (server) {
            case -4:
                url = "http://127.0.0.1/im";
                break;
            case -3:
                url = "http://127.0.0.1/im";
                break;
            case -2:
                url = "http://127.0.0.1/im";
                break;
            case -1:
                url = "http://127.0.0.1/im";
                break;
            default:
                break;
        }

        // A thread starts only if none has run or the last one has finished, so calling
        // startLookup(-2) twice in quick succession starts a single thread.
        if ((url != null) && ((worker == null) || (!worker.isAlive()))) {
            worker = new HttpRequestThread(url);
            worker.start();
        }
    }

    private ServerLocator() {
    }
}
