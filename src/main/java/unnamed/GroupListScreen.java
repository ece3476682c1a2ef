/*
 * Tab bar that shows groups either as one tab each, in flatMode as set by the constructor, or as a
 * single "Groups" tab holding one selected group. In the second mode, groups maps names to
 * components and groupMenu is refilled from it after every change. showGroup swaps the selected
 * component inside groupList. With no groups, the non-focusable emptyLabel fills the tab.
 */
package unnamed;

public final class GroupListScreen extends TabBar {

    public OrderedMap groups = new OrderedMap();
    public Component groupList = new Component(new FormLayout());
    private Component selectedGroup;
    public Component emptyLabel;
    public ChoiceScreen groupMenu;
    public boolean flatMode;

    public GroupListScreen() {
        super(true, true);
        this.emptyLabel = new LabelItem("No Groups - (!! hardcoded string, will need translating)");
        this.groupMenu = new ChoiceScreen(this);
        this.flatMode = true;
        this.emptyLabel.setFocusable(false);
    }

    /**
     * Removes the named group: in flat mode its tab, otherwise its map entry, then shows the first
     * remaining group or the empty label.
     */
    public final void showGroupFilter(String groupName) {
        if (this.flatMode) {
            super.removeTabByLabel(groupName);
        } else {
            this.groups.remove(groupName);
            this.groupMenu.setItems(this.groups);
            if (this.groups.map.size() == 0) {
                this.showGroup((String) null);
            } else {
                this.groupMenu.onShow4();
                this.showGroup((String) this.groups.keys().nextElement());
            }
        }
    }

    public final void addGroup(String groupName, Component widget) {

        if (this.flatMode) {
            this.replaceTab(widget, groupName, null);
        } else {
            this.groups.put(groupName, widget);
            this.groupMenu.setItems(this.groups);
            // Only the first added group is shown automatically; later ones only extend the menu.
            if (this.groups.map.size() == 1) {
                this.groupMenu.onShow4();
                this.showGroup(groupName);
            }
        }
    }

    public final void showGroup(String str) {

        if (str == null) {
            this.replaceTab(this.emptyLabel, "Groups", null);
        } else {
            // The previous selection is detached first, so groupList holds one group at a time.
            if (this.selectedGroup != null) {
                this.groupList.removeChild(this.selectedGroup);
            }

            this.selectedGroup = (Component) this.groups.map.get(str);
            this.groupList.insertChild(this.selectedGroup, -1);
            this.groupList.validate();
            this.replaceTab(this.groupList, "Groups", null);
        }
    }
}
