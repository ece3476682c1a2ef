// Stand-in for the BlackBerry browser API, which no registry serves: hands pages to a BrowserSession.
package net.rim.blackberry.api.browser;

public final class Browser {
    private static final BrowserSession session = new BrowserSession();

    public static BrowserSession getDefaultSession() {
        return session;
    }
}
