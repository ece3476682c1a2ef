package unnamed;

/**
 * Left and right keys on the home page move to the tab beside the one shown.
 */
final class KeyNavigation implements ResponseListener {
    private final MenuBuilder page;

    private KeyNavigation(MenuBuilder page) {
        this.page = page;
    }

    static void install(MenuBuilder page) {
        page.addPointerListener(new KeyNavigation(page));
    }

    public final void onResponse(CommandState key) {
        // Game actions: 2 is left, 5 is right.
        if (key.flags == 2) {
            page.showNextPage(-1);
        } else if (key.flags == 5) {
            page.showNextPage(1);
        }
    }
}
