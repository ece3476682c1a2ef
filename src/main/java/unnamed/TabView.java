/*
 * Container that shows one child at a time under a strip of titled tabs. Each child is wrapped in
 * a NamedScrollArea and kept in tabs, with its title at the same index in tabTitles, and every
 * child is sized to the area below tabHeight. Painting, hit testing and focus involve only the tab
 * at selectedIndex. Key flags step the selection or scroll the current tab, and paintBackground
 * slides the strip sideways when it is too wide.
 */
package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;

public class TabView extends Component {
    public Vector tabs;
    public Vector tabTitles;
    /**
     * Font height plus 8 pixels; setLayout recomputes it when the font changes.
     */
    public int tabHeight;
    /**
     * Must index an existing tab, because it is read with elementAt unchecked; with no tabs these
     * reads throw.
     */
    public int selectedIndex;

    public TabView() {
        this.tabs = new Vector();
        this.tabTitles = new Vector();
        this.selectedIndex = 0;
        this.tabHeight = getLayout().getFontHeight() + 8;
        setPreferredSize(100, this.tabHeight + 20);
    }

    public void setLayout(TextRenderer font) {
        super.setLayout(font);
        this.tabHeight = font.getFontHeight() + 8;
    }

    /**
     * Titles count from 1, so the third tab added this way is "Tab 3".
     */
    public final void addChild(Component child) {
        StringBuffer append = new StringBuffer().append("Tab ");
        addTabWithTitle(child, append.append(this.tabs.size() + 1).toString());
    }

    public void addTabWithTitle(Component child, String title) {
        Component child2 = new NamedScrollArea(child, null);
        this.tabs.addElement(child2);
        this.tabTitles.addElement(title);
        child2.parent = this;
        if (this.display != null) {
            child2.setDisplay(this.display);
        }
        // Only the first tab gets focus automatically.
        if (this.tabs.size() == 1) {
            setFocus(child2);
        }
    }

    public final Component findChildAt(int posX, int posY) {
        Component child = (Component) this.tabs.elementAt(this.selectedIndex);
        // The comparisons are strict, so a point on the child's border returns null.
        if (child.posX < posX && child.posX + child.width > posX && child.posY < posY && child.posY + child.height > posY) {
            return child;
        }
        return null;
    }

    public final void setDisplay(ViewStack owner) {
        this.display = owner;
        for (int i = 0; i < this.tabs.size(); i++) {
            ((Component) this.tabs.elementAt(i)).setDisplay(owner);
        }
    }

    public void layoutChildren(int w, int h) {
        for (int i = 0; i < this.tabs.size(); i++) {
            ((Component) this.tabs.elementAt(i)).setBounds(0, this.tabHeight, w, h - this.tabHeight);
        }
    }

    protected final void paintChildren(GraphicsWrapper g) {
        ((Component) this.tabs.elementAt(this.selectedIndex)).paintTo(g);
    }

    /**
     * Every tab except the selected one reports focus as blocked; the selected tab defers to the
     * Component rule.
     */
    final boolean blocksFocus(Component child) {
        if (child != ((Component) this.tabs.elementAt(this.selectedIndex))) {
            return true;
        }
        return super.blocksFocus(child);
    }

    protected final boolean onPointerPressed(CommandState input) {
        int lastSelected = this.selectedIndex;
        // Flags 5 and 2 step the tabs. Flags 6 and 1 step them only with alternateNavigation, and
        // in that mode no flag scrolls; otherwise any other non-zero flag scrolls the current tab.
        // Steps stop at the ends and do not wrap.
        if (input.flags == 5) {
            selectNext();
        } else if (input.flags == 2) {
            selectPrevious();
        } else if (GlobalRef.instance.alternateNavigation) {
            if (input.flags == 6) {
                selectNext();
            } else if (input.flags == 1) {
                selectPrevious();
            }
        } else if (input.flags != 0) {
            ((NamedScrollArea) this.tabs.elementAt(this.selectedIndex)).scrollByKey(input.flags);
        }
        // A changed selection consumes the event; otherwise Component gets it.
        if (lastSelected != this.selectedIndex) {
            return true;
        }
        return super.onPointerPressed(input);
    }

    public final void selectPrevious() {
        int previous = this.selectedIndex - 1;
        if (previous >= 0) {
            selectTab(previous);
        }
    }

    private void selectNext() {
        int next = this.selectedIndex + 1;
        if (next < this.tabs.size()) {
            selectTab(next);
        }
    }

    /**
     * No range check is made, so callers must pass a value from 0 to size-1.
     */
    public void selectTab(int index) {
        this.selectedIndex = index;
        setFocus((Component) this.tabs.elementAt(this.selectedIndex));
    }

    public void paintBackground(GraphicsWrapper g) {
        int clipX = g.graphics.getClipX();
        int clipY = g.graphics.getClipY();
        int clipW = g.graphics.getClipWidth();
        int clipH = g.graphics.getClipHeight();
        int w = getWidth();
        int th = this.tabHeight;
        int tw = 4;
        int selectedTab = this.selectedIndex;
        int currentTabX = 0;
        Vector tabTitles = this.tabTitles;
        // Each tab's width here is its title width plus 20, capped at 80% of the view, with
        // 4-pixel gaps and a 4-pixel start. currentTabX is the selected tab's right end plus 4,
        // minus half its width.
        for (int i = 0; i < tabTitles.size(); i++) {
            int temptw = this.layout.stringWidth((String) tabTitles.elementAt(i)) + 20;
            if (temptw > 0.8 * getWidth()) {
                temptw = (int) (0.8 * getWidth());
            }
            tw += temptw + 4;
            if (i == selectedTab) {
                currentTabX = tw - temptw / 2;
            }
        }
        g.translate(0, 0);
        g.clipRect(0, 0, w, th);
        int margin = w / 2;
        int contentEnd = 0;
        int contentStart = 0;
        int tx = g.graphics.getTranslateX();
        boolean doesNotFit = tw > w;
        // scroll the tab strip so the selected tab stays visible
        int contentScroll = 0;
        // Example: a 200-pixel view with title widths 40, 60 and 50 gives tab widths 60, 80 and 70
        // and a tw of 226. With tab 2 selected, currentTabX is 191, so contentScroll is max(-91,
        // -26) = -26.
        if (doesNotFit && currentTabX > margin) {
            contentScroll = Math.max(margin - currentTabX, -(tw - w));
        }
        g.translate(contentScroll, 0);
        g.translate(4, 0);
        int currentWidth = 4;
        int currentX = 4;
        for (int i = 0; i < tabTitles.size(); i++) {
            String tabTitle = (String) tabTitles.elementAt(i);
            // Drawn tabs are the title width plus 16, uncapped.
            int tabPadding = this.layout.stringWidth((String) tabTitles.elementAt(i)) + 16;
            g.setColor(6523060);
            int xOffset = 2;
            // The selected tab's border sits one pixel higher and its gradient starts one row
            // sooner. Its span is kept for the baseline.
            if (selectedTab == i) {
                xOffset = 1;
                contentStart = currentX;
                contentEnd = currentX + tabPadding;
                GraphicsUtil.fillGradient(g, 1, tabPadding, 2, th - 1, 14542836, 6523060);
            } else {
                GraphicsUtil.fillGradient(g, 1, tabPadding - 1, 3, th - 1, 16777215, 12369345);
            }
            g.setColor(1118481);
            g.drawLine(0, xOffset, tabPadding - 2, xOffset);
            g.drawLine(0, xOffset, 0, th - 1);
            g.drawLine(tabPadding, xOffset + 2, tabPadding, th - 1);
            g.drawLine(tabPadding - 1, xOffset + 1, tabPadding - 1, xOffset + 1);
            g.setColor(0);
            GraphicsUtil.drawEllipsizedTextAuto(g, this.layout, tabTitle, 8, (th - this.layout.getFontHeight()) / 2, tabPadding, Graphics.TOP | Graphics.LEFT);
            currentWidth += tabPadding + 4;
            g.translate(tabPadding + 4, 0);
            currentX += tabPadding + 4;
        }
        // Undoes the per-tab steps plus the initial 4, then returns to the saved translation,
        // which also removes contentScroll.
        g.translate(-currentWidth, 0);
        g.setColor(1118481);
        g.translate(tx - g.graphics.getTranslateX(), 0);
        g.translate(0, 0);
        g.setClip(clipX, clipY, clipW, clipH);
        // The baseline skips contentStart to contentEnd, leaving the selected tab open below.
        g.drawLine(0, th - 1, contentStart, th - 1);
        g.drawLine(contentEnd, th - 1, getWidth(), th - 1);
    }
}
