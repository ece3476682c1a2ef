package unnamed;

import javax.microedition.lcdui.Canvas;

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
        if (key.flags == Canvas.LEFT) {
            page.showNextPage(-1);
        } else if (key.flags == Canvas.RIGHT) {
            page.showNextPage(1);
        }
    }
}
