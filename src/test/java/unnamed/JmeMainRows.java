package unnamed;

/**
 * Finds what JmeMain shows, and moves the focus to it as the keys or a tap do, so that a command
 * reaches it.
 */
final class JmeMainRows {
    private JmeMainRows() {
    }

    /** The first component of the type under the root that shows the member, or null. */
    static <T extends ContactListItem> T row(Component root, Class<T> type, long memberId) {
        synchronized (Component.lock) {
            if (type.isInstance(root) && ((ContactListItem) root).getContact().id == memberId) {
                return type.cast(root);
            }
            for (Component child : root.getChildren()) {
                T found = row(child, type, memberId);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }
    }

    /** The first component of the type under the root, or null. */
    static <T> T find(Component root, Class<T> type) {
        synchronized (Component.lock) {
            if (type.isInstance(root)) {
                return type.cast(root);
            }
            for (Component child : root.getChildren()) {
                T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }
    }

    /** Waits up to thirty seconds for the row in the screen shown. */
    static <T extends ContactListItem> T waitForRow(Class<T> type, long memberId) throws InterruptedException {
        T found = null;
        for (int i = 0; i < 300 && (found = row(MainController.getInstance().getCurrentPanel(), type, memberId)) == null; i++) {
            Thread.sleep(100);
        }
        return found;
    }

    /** The point in the middle of the component, on the screen. */
    static int[] middle(Component item) {
        synchronized (Component.lock) {
            int[] point = {item.getWidth() / 2, item.getHeight() / 2};
            for (Component c = item; c != null; c = c.getParent()) {
                point[0] += c.getX();
                point[1] += c.getY();
            }
            return point;
        }
    }

    /** Focuses the component in each of its parents. */
    static void focus(Component item) {
        synchronized (Component.lock) {
            for (Component c = item; c.getParent() != null; c = c.getParent()) {
                c.getParent().setFocus(c);
            }
        }
    }
}
