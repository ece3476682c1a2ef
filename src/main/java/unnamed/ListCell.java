package unnamed;

import javax.microedition.lcdui.Image;

/**
 * One tab of a TabPanel: its key, content, title and icons. The panel keeps the tab's place in
 * the strip in height (start), width and index (painted position).
 */
public class ListCell {
    final TabPanel panel;
    public final long key;
    public Component parent;
    public String title;
    public Image icon;
    public Image thumbnail;
    public int width;
    public int height;
    public int index;

    public ListCell(TabPanel panel, long key, Component parent, String title, Image icon, Image thumbnail) {
        this.panel = panel;
        this.key = key;
        this.parent = parent;
        this.title = title;
        this.icon = icon;
        this.thumbnail = thumbnail;
    }

    /** Called when the selected tab is selected again. */
    public void reset() {
    }
}
