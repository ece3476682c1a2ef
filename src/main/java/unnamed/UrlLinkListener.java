package unnamed;

/**
 * A row that links to a web page: selecting it opens the page.
 */
final class UrlLinkListener implements CommandListener2 {
    private final AppController app;
    private final String url;

    UrlLinkListener(AppController app, String url) {
        this.app = app;
        this.url = url;
    }

    public final void onCommand(CommandEvent event) {
        if (event.command == null) {
            app.openUrl(url, false);
        }
    }
}
