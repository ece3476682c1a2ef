package unnamed;

/**
 * Registers the open menus with the session, so a change of the connection state recolors their
 * entries (ListNavigator.onStatusChanged).
 */
public final class NavigatorRegistry {
    private static NavigatorRegistry instance;

    public static synchronized NavigatorRegistry getInstance() {
        if (instance == null) {
            instance = new NavigatorRegistry();
        }
        return instance;
    }

    public final void register(ListNavigator menu) {
        Context.getInstance().addStatusListener(menu);
    }

    public final void unregister(ListNavigator menu) {
        Context.getInstance().removeStatusListener(menu);
    }
}
