package unnamed;

/**
 * Tab panel of another build's main screen: its groups page (groupList), a row for each group of
 * the user, and the tab list (tabs2) that the groups tab's cell fills again when it is reset.
 * The build's screen is not in the tree, so nothing makes one.
 */
public abstract class GroupTabPanel extends TabPanel {

    public Component groupList;

    public GroupTabPanel tabs2;

    public abstract void populate();
}
