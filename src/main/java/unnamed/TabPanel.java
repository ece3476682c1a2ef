/*
 * Shows a strip of tabs above one content area; each tab is a ListCell in tabs holding its
 * content, title, icons, key, width and start position. Adding, removing or re-iconing a tab runs
 * layoutTabs, which measures the widths, start positions and strip height. paintBackground then
 * draws the strip, shifting it to keep the selected tab in view, and records each tab's on-screen
 * x for the hit test in onKeyPressed. selectTab makes the chosen tab's content the only child, and
 * only that child is painted or may take focus. show and hide reset and advance a scrolling title
 * for the selected tab.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Graphics;

public class TabPanel extends Component implements Lifecycle {

    
    /**
     * Chooses how layoutTabs sizes each tab: 0 from the title only, 2 from title plus thumbnail, 1
     * from the thumbnail only, and any other value a flat 6 pixels. Placement 2 also draws the
     * icon and title side by side.
     */
    public int tabPlacement;

    
    /**
     * Position in tabs of the shown tab. paintChildren, blocksFocus and selectTab index tabs with
     * it without a range check, so it must stay below tabs.size() while any tab exists.
     */
    public int selectedIndex;

    
    public Vector tabs;

    
    /**
     * Right edge of the strip area, width - 3. With leftMargin it gives the usable width from
     * getContentWidth: width 240 gives 237 - 3 = 234.
     */
    private int contentWidthLimit;
    private int leftMargin;
    /**
     * scrolling and scrollOffset drive the selected tab's scrolling title. hide turns scrolling on
     * and moves the offset; show turns it off and zeroes it.
     */
    private boolean scrolling;
    private int scrollOffset;
    /**
     * Height of the tab strip; content is laid out below it. It starts at 1.5 font heights, and
     * layoutTabs only ever raises it, for tall icons.
     */
    private int tabHeight;


    public TabPanel() {
        this(2);
    }

    
    public TabPanel(int tabPlacement) {

        this.tabs = new Vector();
        this.selectedIndex = 0;
        this.tabPlacement = tabPlacement;
        // Integer maths: a font height of 12 gives 12 + 6 = 18.
        this.tabHeight = getLayout().getFontHeight() + getLayout().getFontHeight() / 2;
        this.leftMargin = 3;
        // Uses whatever width the component holds at construction; onContentChanged recomputes
        // this limit and the margin from the current width.
        this.contentWidthLimit = width - 3;
    }

    public final void addTab(Component content, String title, Image icon) {
        // Passes tabs.size() as the new tab's key, so keys match positions only while nothing has
        // been removed.
        insertTabWithIcons(tabs.size(), content, title, icon, null);
    }

    public final void insertTab(long index, Component content, String title) {
        insertTabWithIcons(index, content, title, null, null);
    }

    
    /**
     * The long index becomes the tab's key, which getContentById, removeTabById, selectTabById and
     * setTabIcon match on; the tab itself is always appended at the end. The content is wrapped in
     * a ScrollBar parented to this panel and given the current display. focusChildAt runs for the
     * first tab added.
     */
    public final void insertTabWithIcons(long index,
                                         Component content,
                                         String title,
                                         Image icon,
                                         Image selectedIcon) {
        Component c2;
        (c2 = new ScrollBar(content, (byte) 0)).parent = this;
        c2.requestLayout();
        if (display != null) {
            c2.setDisplay(display);
        }
        ListCell cell = new ListCell(this, index, c2, title, icon, selectedIcon);
        tabs.addElement(cell);
        if (tabs.size() == 1) {
            focusChildAt(selectedIndex);
        }
        layoutTabs();
    }

    
    /**
     * Like insertTab, but the content is stored as given: no ScrollBar wrapper, and no parent or
     * display is set here.
     */
    public final void appendTab(long index, Component content, String title) {
        ListCell c2 = new ListCell(this, index, content, title, null, null);
        this.tabs.addElement(c2);
        if (this.tabs.size() == 1) {
            focusChildAt(this.selectedIndex);
        }
        layoutTabs();
    }

    
    /**
     * A status shows as a tab of its own, titled with its key, until removeStatus takes it away.
     * The tab's id is the key's hash on a base of 2^62, clear of the ids of contacts and groups
     * (RecordWriter.idOf).
     */
    public final void addStatus(String key, Component status) {
        insertTab(4611686018427387904L + key.hashCode(), status, key);
    }

    /**
     * After a removal, selectedIndex is selected again so that whatever it now points at becomes
     * the shown child. With no tabs left this is skipped, since selectTab would index an empty
     * Vector.
     */
    public final void removeStatus(String key) {
        long id = 4611686018427387904L + key.hashCode();
        if (getContentById(id) != null) {
            removeTabById(id);
            if (this.tabs.size() > 0) {
                selectTab(selectedIndex);
            }
        }
    }

    /**
     * For each tab this computes its width by tabPlacement, stores its start x, and may grow
     * tabHeight. Then, if every tab at the widest width fits, all tabs get equal widths. With no
     * tabs or no width yet the sizes are left alone, but the panel is still validated and
     * repainted.
     */
    public final void layoutTabs() {

        if (this.tabs.size() > 0 && this.width > 0) {

            int maxTabWidth = 0;
            int startX;
            int sum;
            int total;
            for (int i = 0; i < this.tabs.size(); i++) {
                ListCell rightCell = null;

                if (i != 0) {
                    rightCell = (ListCell) this.tabs.elementAt(i - 1);
                }


                // Titles are capped at the usable width only when that width is positive.
                total = getContentWidth();

                ListCell current = (ListCell) this.tabs.elementAt(i);

                int x = this.tabPlacement;
                current.width = 0;
                switch (x) {
                    case 0:
                    case 2:
                        // An empty title leaves width 0. A non-empty one is at least as wide as
                        // "WWW" plus 6: a 40 px title with "WWW" at 24 px gives 46.
                        if (current.title.length() > 0) {
                            current.width = Math.max(
                                    current.panel.getLayout().stringWidth(current.title) + 6,
                                    current.panel.getLayout().stringWidth("WWW") + 6);


                            if (total > 0) {
                                current.width = Math.min(current.width, total);
                            }
                        }
                        // Placement 2 falls through to add the thumbnail: with a 16 px thumbnail,
                        // 46 becomes 46 + 22 = 68.
                        if (x != 2) {
                            break;
                        }
                    case 1:
                        if (current.thumbnail != null) {
                            current.width += current.thumbnail.getWidth() + 6;
                            break;
                        }
                        break;
                    default:
                        current.width += 6;
                        break;
                }


                // each tab starts one pixel after the previous one
                if (rightCell == null) {
                    current.height = 1;
                } else {

                    // The cell's height field stores the tab's start x, which paintBackground
                    // reads back. Widths 46 and 30 give starts 1 and 48.
                    current.height = rightCell.height + rightCell.width + 1;

                }


                int tabWidth = ((ListCell) this.tabs.elementAt(i)).width;

                if (maxTabWidth < tabWidth) {
                    maxTabWidth = tabWidth;
                }


                ListCell candidate = (ListCell) this.tabs.elementAt(i);

                int iconHeight = 0;
                if (candidate.thumbnail != null) {
                    iconHeight = candidate.thumbnail.getHeight();
                }


                int tabHeight;

                // An icon plus 6 taller than the strip raises the strip to icon + 12, so an 18 px
                // strip with a 16 px icon becomes 28. tabHeight never shrinks here, even after the
                // icon is gone.
                if ((tabHeight = iconHeight + 6) > this.tabHeight) {
                    this.tabHeight = iconHeight + 12;
                }
            }

            // spread the tabs evenly when they all fit
            int availableSpace = getContentWidth() - 1;
            // Width 240 gives an available width of 233, so 3 tabs get 233 / 3 - 1 = 76 each, with
            // starts 1, 78 and 155.
            if (maxTabWidth * this.tabs.size() < availableSpace) {
                int evenWidth = availableSpace / this.tabs.size() - 1;
                for (total = 0; total < this.tabs.size(); total++) {
                    ListCell distributeTab = (ListCell) this.tabs.elementAt(total);
                    sum = evenWidth * total + 1 * (total + 1);
                    startX = sum;
                    distributeTab.height = startX;
                    distributeTab.width = evenWidth;
                }
            }
        }

        // A single tab is selected here so that its content becomes the shown child, even when it
        // was added through appendTab.
        if (this.tabs.size() == 1) {
            selectTab(this.selectedIndex);
        }
        ScrollingTextThread.getInstance().add(this);
        validate();
        repaint();
    }

    
    /**
     * Tab width less a 3 px border on each side: the room left for the title.
     */
    private int getInnerWidth(int index) {
        return ((ListCell) this.tabs.elementAt(index)).width - 6;
    }

    
    public final Component getSelectedContent() {
        if (this.selectedIndex >= 0 && this.selectedIndex < this.tabs.size()) {
            // parent holds the tab's content component, which is the ScrollBar wrapper for tabs
            // added through insertTabWithIcons.
            return ((ListCell) this.tabs.elementAt(this.selectedIndex)).parent;
        }
        return null;
    }

    
    /**
     * Linear search on the key; the first match wins, and null is returned when none matches.
     */
    public final Component getContentById(long index) {
        for (int i = 0; i < this.tabs.size(); i++) {
            if (((ListCell) this.tabs.elementAt(i)).key == index) {
                return ((ListCell) this.tabs.elementAt(i)).parent;
            }
        }
        return null;
    }

    
    public final Component getContentAt(int index) {
        if (index >= 0 && index < this.tabs.size()) {
            return ((ListCell) this.tabs.elementAt(index)).parent;
        }
        return null;
    }

    
    private int getContentWidth() {
        return this.contentWidthLimit - this.leftMargin;
    }

    
    /**
     * Every tab's content, shown or not, gets the area below the strip, so a tab that is switched
     * in already has its bounds.
     */
    protected final void layoutChildren(int width, int height) {
        for (int i = 0; i < this.tabs.size(); i++) {
            ((ListCell) this.tabs.elementAt(i)).parent.setBounds(0,
                    this.tabHeight, width, height - this.tabHeight);
        }
    }

    
    /**
     * Hit test on the strip: event.index must lie strictly between 0 and tabHeight, and
     * event.bottom strictly inside a tab's x range, from tab.index to tab.index + width as written
     * by the last paintBackground. Hitting another tab selects it and consumes the event. Hitting
     * the selected tab resets it but still returns false.
     */
    protected final boolean onKeyPressed(Bounds event) {
        if (event.index > 0 && event.index < this.tabHeight) {
            for (int i = 0, n = this.tabs.size(); i < n; i++) {
                ListCell tab = (ListCell) this.tabs.elementAt(i);
                int equal1;
                int equal2 = (equal1 = tab.index) + tab.width;
                if (event.bottom > equal1 && event.bottom < equal2) {
                    if (i != this.selectedIndex) {
                        selectTab(i);
                        invalidate();
                        repaint();
                        return true;
                    }
                    tab.reset();
                }
            }
        }
        return false;
    }

    
    /**
     * Codes 5 and 2 always move to the next and previous tab. Codes 6 and 1 do so only while
     * GlobalRef.instance.enabled is set; otherwise any non-zero code goes to the selected
     * content's moveFocus. A changed selection consumes the event, an unchanged one with code 1
     * resets the selected cell and consumes it, and anything else goes to the superclass.
     */
    protected final boolean onPointerPressed(CommandState event) {
        int previousIndex = this.selectedIndex;
        if (event.y == 5) {
            selectNext();
        } else if (event.y == 2) {
            selectPrevious();
        } else if (GlobalRef.instance.enabled) {
            if (event.y == 6) {
                selectNext();
            } else if (event.y == 1) {
                selectPrevious();
            }
        } else if (event.y != 0) {
            ((ListCell) this.tabs.elementAt(this.selectedIndex)).parent.moveFocus(event.y);
        }
        if (previousIndex != this.selectedIndex) {
            // The strip shows the new selection, as after a tap.
            invalidate();
            return true;
        }
        if (previousIndex == this.selectedIndex && event.y == 1) {
            ((ListCell) this.tabs.elementAt(this.selectedIndex)).reset();
            return true;
        }
        return super.onPointerPressed(event);
    }

    
    /**
     * Only the selected tab's content reaches the superclass check. Any other component is
     * blocked, and so is every component when there are no tabs.
     */
    final boolean blocksFocus(Component component) {
        if (this.tabs.size() > 0) {
            if (component != ((ListCell) this.tabs.elementAt(this.selectedIndex)).parent) {
                return true;
            }
            return super.blocksFocus(component);
        }
        return true;
    }

    
    /**
     * Paints only the selected content, then its display's overlay on top. At least one tab must
     * exist, since elementAt is not range-checked here.
     */
    protected final void paintChildren(GraphicsWrapper graphicsObject) {

        Component content = ((ListCell) this.tabs.elementAt(this.selectedIndex)).parent;

        content.paintTo(graphicsObject);
        ViewStack pd;
        if ((pd = content.getDisplay()) != null) {
            pd.paintOverlay();
        }
    }

    
    /**
     * Draws the strip on one translated origin in order: background, each tab, the overflow
     * arrows, then the baseline. The clip is saved first and restored before the baseline, because
     * the clipRect calls only narrow it. Each tab's on-screen x is stored in tab.index here for
     * onKeyPressed. This method is synchronized with show and hide, so the scroll offset cannot
     * change mid-paint.
     */
    protected final synchronized void paintBackground(GraphicsWrapper graphicsObject) {

        int cx = graphicsObject.graphics.getClipX();
        int cy = graphicsObject.graphics.getClipY();
        int cw = graphicsObject.graphics.getClipWidth();
        int ch = graphicsObject.graphics.getClipHeight();
        int availableWidth = getContentWidth();


        // tabs are right-aligned when the size limit is 4
        boolean alignLeft = AppSettings2.getConnPosition() != Graphics.LEFT;


        // one pixel gap between tabs, none for a single tab
        int gap = this.tabs.size() == 1 ? 0 : 1;
        int tabsWidth = gap;

        int selectedCenter = 0;


        // tabsWidth totals widths plus gaps, and selectedCenter is the selected tab's middle along
        // that total. Widths 60, 60 and 60 with gap 1 give tabsWidth 184, and for tab 1 the centre
        // is 123 - 30 = 93.
        for (int i = 0; i < this.tabs.size(); i++) {
            ListCell current = (ListCell) this.tabs.elementAt(i);


            tabsWidth += current.width + gap;
            if (i == this.selectedIndex) {
                selectedCenter = tabsWidth - current.width / 2;
            }
        }


        graphicsObject.clipRect(0, 0, getWidth(), this.tabHeight);

        // Half the usable width: the point the selected tab's centre is shifted to.
        int visibleTabWidth = availableWidth / 2;

        int selectedTabStart = 0;

        int selectedTabEnd = 0;


        graphicsObject.setColor(0);
        graphicsObject.fillRect(0, 0, getWidth(), this.tabHeight);
        GraphicsUtil.fillGradient(graphicsObject, 0, getWidth(), 1, 12, 5197652, 3289655);


        graphicsObject.clipRect(this.leftMargin, 0, availableWidth, this.tabHeight);


        boolean overflow = tabsWidth > availableWidth;
        boolean rightArrow = false;
        boolean leftArrow = false;
        int shift = 0;
        // The shift never passes the end of the strip: usable 200, total 320 and centre 250 give
        // max(100 - 250, -120) = -120, so only the left arrow shows.
        if (overflow) {
            // keep the selected tab centred where possible
            if (selectedCenter > visibleTabWidth) {
                shift = Math.max(visibleTabWidth - selectedCenter, -(tabsWidth - availableWidth));
            }
            leftArrow = shift < 0;
            rightArrow = shift > -(tabsWidth - availableWidth);
        }

        // When not aligned left, the strip ends one pixel before contentWidthLimit.
        int originX = this.leftMargin;
        if (!alignLeft) {
            originX = this.contentWidthLimit - (Math.min(availableWidth, tabsWidth) + 1);
        }


        graphicsObject.translate(originX, 0);
        graphicsObject.translate(shift, 0);


        graphicsObject.translate(gap, 0);

        // posBefore starts at the gap, so the later translate(-posBefore) also undoes the
        // translate by gap above.
        int posBefore = gap;

        for (int i = 0; i < this.tabs.size(); i++) {

            ListCell tab = (ListCell) this.tabs.elementAt(i);

            String tabTitle = ((ListCell) this.tabs.elementAt(i)).title;

            Image tabIcon;


            // The selected tab shows its icon field when that is set. Every other tab, and the
            // selected one without an icon, shows thumbnail.
            if (this.tabs.elementAt(this.selectedIndex) == tab &&
                    ((ListCell) this.tabs.elementAt(i)).icon != null) {
                tabIcon = ((ListCell) this.tabs.elementAt(i)).icon;

            } else {
                tabIcon = ((ListCell) this.tabs.elementAt(i)).thumbnail;
            }


            int w = tab.width;

            graphicsObject.setColor(16777215);

            int y1 = 2;

            // The selected tab is drawn one pixel taller (y1 of 1 instead of 2), and its x span is
            // kept for the light part of the baseline.
            if (this.selectedIndex == i) {

                y1 = 1;

                selectedTabStart = tab.height + (shift + originX);
                selectedTabEnd = selectedTabStart + tab.width;
                GraphicsUtil.fillGradient(graphicsObject, 1, w, 2, this.tabHeight, 13421772, 15791352);

            } else {

                GraphicsUtil.fillGradient(graphicsObject, 1, w, 3, this.tabHeight / 2, 9934751, 8487306);
                GraphicsUtil.fillGradient(graphicsObject, 1, w, this.tabHeight / 2, this.tabHeight, 6974058, 8947848);
            }


            // Panel x of the tab's left edge, read by onKeyPressed; it is current only after a
            // paint.
            tab.index = posBefore + originX + shift;


            graphicsObject.setColor(0);
            graphicsObject.drawLine(2, y1, w - 2, y1);
            graphicsObject.drawLine(0, y1 + 2, 0, this.tabHeight - 1);
            graphicsObject.drawLine(w, y1 + 2, w, this.tabHeight - 1);
            graphicsObject.drawLine(1, y1 + 1, 1, y1 + 1);
            graphicsObject.drawLine(w - 1, y1 + 1, w - 1, y1 + 1);


            graphicsObject.setColor(this.selectedIndex == i ? 15791352 : 11842745);
            graphicsObject.drawLine(3, y1 + 1, w - 3, y1 + 1);
            graphicsObject.drawLine(1, y1 + 3, 1, this.tabHeight - 2);
            graphicsObject.drawLine(w - 1, y1 + 3, w - 1, this.tabHeight - 2);
            graphicsObject.drawLine(2, y1 + 2, 2, y1 + 2);
            graphicsObject.drawLine(w - 2, y1 + 2, w - 2, y1 + 2);
            graphicsObject.setColor(this.selectedIndex == i ? 0 : 16777215);
            int innerWidth = getInnerWidth(i);


            // Without an icon the title is drawn. With an icon, the title appears only in
            // placement 2 and only if it is non-empty; otherwise the icon alone is centred.
            if (tabIcon == null) {


                if (this.scrolling && this.selectedIndex == i) {


                    // the title is drawn twice so the scrolling text wraps around
                    int textPixelWidth = Math.max(w, layout.stringWidth(tabTitle) + 30);
                    // scrollOffset is zero or negative after show and hide, so the Java remainder
                    // is too: offset -35 with width 100 draws copies at -32 and 68.
                    int startX = this.scrollOffset % textPixelWidth;
                    int clipX = graphicsObject.graphics.getClipX();
                    int clipW = graphicsObject.graphics.getClipWidth();
                    // The clip is narrowed to the title area and restored right after the two
                    // draws, keeping the current y clip.
                    graphicsObject.clipRect(3, graphicsObject.graphics.getClipY(), innerWidth,
                            graphicsObject.graphics.getClipHeight());


                    for (int ci = 0; ci < 2; ci++) {
                        layout.drawString(graphicsObject, tabTitle, startX + 3, this.tabHeight - 5, Graphics.LEFT | Graphics.BOTTOM);
                        startX += textPixelWidth;
                    }
                    graphicsObject.setClip(clipX, graphicsObject.graphics.getClipY(), clipW,
                            graphicsObject.graphics.getClipHeight());


                } else {
                    GraphicsUtil.drawEllipsizedTextAuto(graphicsObject, layout,
                            tabTitle, w / 2, this.tabHeight - 5, innerWidth, 33);
                }

            } else if (tabIcon != null && tabTitle.length() > 0 && this.tabPlacement == 2) {

                // Icon, 6 px gap and title are centred as one group: tab width 80, title 30 and
                // icon 16 give iconX 40 - 26 = 14, with the text at 36.
                int iconX = w / 2 - (layout.stringWidth(tabTitle) + tabIcon.getWidth() + 6) / 2;
                graphicsObject.drawImage(tabIcon, iconX,
                        this.tabHeight / 2, Graphics.LEFT | Graphics.VCENTER);
                int textX = iconX + 6 + tabIcon.getWidth();

                layout.drawString(graphicsObject, tabTitle, textX, this.tabHeight - 5, Graphics.LEFT | Graphics.BOTTOM);

            } else {

                graphicsObject.drawImage(tabIcon, w / 2, this.tabHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            }

            // The origin moves right by one tab and gap; posBefore keeps the running sum for the
            // undo after the loop.
            posBefore += w + gap;

            graphicsObject.translate(w + gap, 0);

        }


        // Undoes the per-tab, shift and origin translations in turn, then moves to the left margin
        // for the arrows.
        graphicsObject.translate(-posBefore, 0);
        graphicsObject.translate(-shift, 0);
        graphicsObject.translate(-originX, 0);
        // Arrow width is tabHeight / 1.5, so an 18 px strip gives 12 px.
        int arrowWidth = (int) (this.tabHeight / 1.5F);
        graphicsObject.translate(this.leftMargin, 0);
        // The right arrow sits at the right end of the usable area and points right. The left
        // arrow below sits at the left end and points left.
        if (rightArrow) {
            int arrowX = availableWidth - arrowWidth;
            GraphicsUtil.fillGradient(graphicsObject, arrowX, arrowWidth + arrowX, 3, this.tabHeight / 2, 9934751, 8487306);
            GraphicsUtil.fillGradient(graphicsObject, arrowX, arrowWidth + arrowX, this.tabHeight / 2, this.tabHeight, 6974058, 8947848);
            graphicsObject.setColor(16777215);
            int tipX = availableWidth - arrowWidth / 2 - 1;
            int tipY = (this.tabHeight - 4) / 2;
            graphicsObject.fillTriangle(tipX - 2, tipY - 4, tipX - 2, tipY + 5, tipX + 2, tipY);
            graphicsObject.setColor(0);
            graphicsObject.drawLine(arrowX + arrowWidth - 1, 3, arrowX + arrowWidth - 1, this.tabHeight);
            graphicsObject.drawLine(arrowX, 2, arrowX + arrowWidth, 2);
            graphicsObject.drawLine(arrowX - 1, 3, arrowX - 1, this.tabHeight);
            graphicsObject.setColor(11842745);
            graphicsObject.drawLine(arrowX + arrowWidth - 2, 3, arrowX + arrowWidth - 2, this.tabHeight);
            graphicsObject.drawLine(arrowX, 3, arrowX + arrowWidth - 2, 3);
        }
        if (leftArrow) {
            GraphicsUtil.fillGradient(graphicsObject, 0, arrowWidth, 3, this.tabHeight / 2, 9934751, 8487306);
            GraphicsUtil.fillGradient(graphicsObject, 0, arrowWidth, this.tabHeight / 2, this.tabHeight, 6974058, 8947848);
            graphicsObject.setColor(16777215);
            int tipX = arrowWidth / 2;
            int tipY = (this.tabHeight - 4) / 2;
            graphicsObject.fillTriangle(tipX + 2, tipY - 4, tipX + 2, tipY + 5, tipX - 2, tipY);
            graphicsObject.setColor(0);
            graphicsObject.drawLine(0, 3, 0, this.tabHeight);
            graphicsObject.drawLine(0, 2, arrowWidth, 2);
            graphicsObject.drawLine(arrowWidth, 3, arrowWidth, this.tabHeight);
            graphicsObject.setColor(11842745);
            graphicsObject.drawLine(1, 3, 1, this.tabHeight);
            graphicsObject.drawLine(1, 3, arrowWidth - 1, 3);
        }
        graphicsObject.translate(-this.leftMargin, 0);
        // Restoring the clip saved at the start lets the baseline span the full width.
        graphicsObject.setClip(cx, cy, cw, ch);
        graphicsObject.setColor(0);
        // The baseline 5 px above the strip bottom is black except over the selected tab, which
        // joins that tab to the light band beneath.
        graphicsObject.drawLine(0, this.tabHeight - 5, getWidth(), this.tabHeight - 5);
        graphicsObject.setColor(15791352);
        graphicsObject.drawLine(selectedTabStart, this.tabHeight - 5, selectedTabEnd, this.tabHeight - 5);
        graphicsObject.setColor(15791352);
        graphicsObject.fillRect(0, this.tabHeight - 4, getWidth(), 3);
        graphicsObject.setColor(0);
        graphicsObject.drawLine(0, this.tabHeight - 1, getWidth(), this.tabHeight - 1);
    }

    
    /**
     * Removes only the first tab with the key. Removing the selected tab falls back to tab 0; a
     * tab removed before the selected one leaves the same tab selected.
     */
    public final void removeTabById(long id) {

        for (int i = 0; i < this.tabs.size(); i++) {

            if (((ListCell) this.tabs.elementAt(i)).key == id) {

                this.tabs.removeElementAt(i);
                if (this.selectedIndex == i) {
                    this.selectedIndex = 0;
                    if (this.tabs.size() > 0) {
                        // selectTab(0) would throw on an empty Vector, hence the size check.
                        selectTab(0);
                    }
                } else if (this.selectedIndex > i) {
                    // The selected tab keeps its place.
                    this.selectedIndex--;
                }
                layoutTabs();
                return;
            }
        }
    }

    
    /**
     * True only while the selected tab's title is wider than the tab less its 6 px border.
     */
    public final boolean isActive() {
        if (this.selectedIndex < this.tabs.size()) {
            if (layout.stringWidth(((ListCell) this.tabs.elementAt(this.selectedIndex)).title) > getInnerWidth(this.selectedIndex)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops at the first tab, with no wrap-around.
     */
    public final void selectPrevious() {
        int n;
        if ((n = this.selectedIndex - 1) >= 0) {
            selectTab(n);
        }
    }

    
    /**
     * Stops at the last tab, with no wrap-around.
     */
    private void selectNext() {
        int n;
        if ((n = this.selectedIndex + 1) < this.tabs.size()) {
            selectTab(n);
        }
    }

    
    /**
     * Passes the display to every tab's content, not only the shown one.
     */
    public final void setDisplay(ViewStack pd) {
        this.display = pd;
        for (int i = 0; i < this.tabs.size(); i++) {
            ((ListCell) this.tabs.elementAt(i)).parent.setDisplay(pd);
        }
    }

    
    /**
     * The first tab with the key is selected; an unknown key changes nothing.
     */
    public final void selectTabById(long id) {
        for (int i = 0; i < this.tabs.size(); i++) {
            ListCell tab;
            if ((tab = (ListCell) this.tabs.elementAt(i)).key == id) {
                selectTab(i);
                new StringBuffer().append("Set tab ").append(tab.key).append(".").toString();
                return;
            }
        }
        new StringBuffer().append("Couldn't set tab ").append(id).append(".").toString();
    }

    
    /**
     * Recomputes the margins from the current width before laying out, since the constructor used
     * the width at construction.
     */
    public final void onContentChanged() {
        this.leftMargin = 3;
        this.contentWidthLimit = this.width - 3;
        layoutTabs();
        validate();
        super.onContentChanged();
    }

    
    /**
     * Stops the scrolling title and returns it to its start.
     */
    public final synchronized void show() {
        this.scrolling = false;
        this.scrollOffset = 0;
        invalidate();
    }


    /**
     * Each call turns scrolling on and moves the title 5 px further left; the repaint shows the
     * new offset.
     */
    public final synchronized void hide() {
        this.scrolling = true;
        this.scrollOffset -= 5;
        invalidate();
    }

    
    /**
     * No range check: selectedIndex is set before elementAt, so an out-of-range index throws with
     * selectedIndex already changed.
     */
    public final void selectTab(int index) {
        this.selectedIndex = index;
        ListCell tab;
        tab = (ListCell) this.tabs.elementAt(this.selectedIndex);
        // A message's tab icon reselects on the connection's thread: a key between the two steps found no content.
        synchronized (Component.lock) {
        // Under Component.lock, removing the old child and adding the new one act as a single step
        // for other holders of the lock.
        removeAll();
        appendChild(tab.parent);
        }
        // The tab strip shows the new selection too.
        invalidate();
    }

    
    /**
     * Only the first matching tab changes. Layout runs again because tab widths and the strip
     * height depend on the thumbnail.
     */
    public final void setTabIcon(long key, Image icon) {

        for (int i = 0; i < this.tabs.size(); i++) {
            if (((ListCell) this.tabs.elementAt(i)).key == key) {
                ((ListCell) this.tabs.elementAt(i)).thumbnail = icon;
                layoutTabs();
                return;
            }
        }
    }
}
