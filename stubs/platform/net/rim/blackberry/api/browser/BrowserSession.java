// Stand-in for the BlackBerry browser session: there is no browser here, so it records the page asked for.
package net.rim.blackberry.api.browser;

public class BrowserSession {
    private String page;

    public void displayPage(String url) {
        page = url;
    }

    public void showBrowser() {
        System.out.println("BrowserSession: " + page);
    }
}
