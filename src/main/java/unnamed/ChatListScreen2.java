/*
 * Shows a chat list with a selector of chat services above it; picking an entry swaps in that
 * entry's ChatListScreen. Two screens exist from the start, and only the first is shown. The class
 * registers with the shared session controller. Each handleResult then adds a selector entry and a
 * screen for a bridge, and handleTimestamp takes the entry away again. The selector is only a
 * child while extra entries exist. itemsByName maps each entry label to its screen, and itemsById
 * keeps each bridge so its label can be rebuilt when it is removed.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class ChatListScreen2 extends Component implements CommandListener2, ResultListener2 {
    private final Hashtable itemsById = new Hashtable();
    private final Hashtable itemsByName = new Hashtable();
    private final ChoiceField itemList;

    public ChatListScreen2() {
        PathEntry allItem = new PathEntry(Translations.translate("all_services"));
        PathEntry palringoItem = new PathEntry("Palringo");

        this.itemList = new ChoiceField();
        this.itemList.appendChild(allItem);
        this.itemList.appendChild(palringoItem);
        this.itemList.removeByValue(allItem);

        ChatListScreen allScreen = new ChatListScreen();
        allScreen.initComponents();
        ChatListScreen palringoScreen = new ChatListScreen(-1L);
        palringoScreen.initComponents();

        this.itemsByName.put(allItem.toString(), allScreen);
        this.itemsByName.put(palringoItem.toString(), palringoScreen);

        this.appendChild(allScreen);

        SharedSessionController.getInstance().enqueue(this);

        allItem.addActionListener(this);
        palringoItem.addActionListener(this);
    }

    /**
     * Builds the label used both as the selector text and as the match key in handleTimestamp, so
     * the two must stay in this one format; a service named "X" with username "bob" gives "X
     * (bob)".
     */
    private static String formatTitle(Bridge bridge) {
        ServiceEntry entry = SharedSessionController.getInstance().getItem((int) bridge.bridgeType);
        return entry.name + " (" + bridge.username + ")";
    }

    @Override
    public final void handleList(ServiceEntry serviceEntry, Vector entries) {
    }

    @Override
    public final void handleResult(Bridge bridge) {
        long bridgeId = bridge.bridgeId;
        String title = formatTitle(bridge);
        PathEntry textItem = new PathEntry(title, false);
        ChatListScreen screen = new ChatListScreen(bridgeId);
        screen.initComponents();

        this.itemList.appendChild(textItem);
        this.itemList.updateLayout();
        // Kept so handleTimestamp, which only receives the id, can rebuild the same label and find
        // the entry.
        this.itemsById.put(new Long(bridgeId), bridge);
        // Keyed by label, so two bridges with the same service and username share one key and the
        // later screen replaces the earlier.
        this.itemsByName.put(textItem.toString(), screen);
        textItem.addActionListener(this);

        // show the service selector once there is more than the default choice
        if (this.getChildren()[0] != this.itemList) {
            this.addChild(this.itemList, 0, -1);
        }
    }

    @Override
    public final void handleTimestamp(long bridgeId) {
        // Snapshot of the selector entries taken before any removal, so removing inside the loop
        // does not shift the array being walked.
        Component[] children = this.itemList.items.getChildren();
        Long key = new Long(bridgeId);
        Bridge bridge = (Bridge) this.itemsById.get(key);
        this.itemsById.remove(key);
        String title = formatTitle(bridge);

        for (int i = 0; i < children.length; ++i) {
            PathEntry textItem;
            Object label;

            boolean referenceEquals = children[i] instanceof PathEntry;
            if (referenceEquals) {
                textItem = (PathEntry) children[i];
            } else {
                textItem = null;
            }

            if (textItem != null) {
                label = textItem.text;
            } else {
                label = null;
            }

            // Only the first entry whose text equals the rebuilt label is removed, because of the
            // break below.
            boolean shouldRemove = label != null && label.equals(title);
            if (shouldRemove) {
                this.itemList.removeChild(children[i]);
                break;
            }
        }

        // only the two default choices are left
        if (this.itemList.items.getChildCount() == 2) {
            this.removeChild(this.itemList);
        }

        // Layout is redone on both the selector and this container because an entry, and possibly
        // the whole selector, may have gone.
        this.itemList.invalidate();
        this.itemList.updateLayout();
        this.invalidate();
        this.validate();
    }

    @Override
    public final void handleClear() {
    }

    @Override
    public final void onCommand(CommandEvent event) {
        // The chosen entry's label is the key into itemsByName.
        ChatListScreen screen = (ChatListScreen) this.itemsByName.get(event.item.toString());
        // Assumes the selector is child 0 and the shown screen is child 1. This holds because
        // entries can only be picked while handleResult has placed the selector first.
        this.removeChildAt(1);
        this.appendChild(screen);
        this.validate();
    }
}
