package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A component allowing showing several separate children at
 * the same time, with a label above each child.  Only one
 * child may be visible at a time.  Scrolls horizontally
 * depending on the number of tabs.
 */
public class TabBar extends TabView implements Lifecycle {
    /**
     * Images are keyed by title, so tabs with the same title share one image, and a later image
     * for that title replaces the earlier one.
     */
    private Hashtable images = new Hashtable();

    private int itemGap;
    private int leftInset;
    private int rightEdge;
    /**
     * Space kept free for a scroll arrow at one edge; it stays 0 unless the constructor enables
     * arrows.
     */
    private int minArrowWidth;
    private boolean flat;

    private static TaskRunner tabRegistry = TaskRunner.getInstance();

    /**
     * While set, paint scrolls the selected tab's title by scrollOffset instead of centring it.
     */
    private boolean animating;
    private int scrollOffset;

    /**
     * Constructs a TabBar.  If <i>arrows</i> is true and the
     * active id is not -1, leaves space for drawing scroll
     * arrows.
     * @param arrows whether to leave space for directional arrows
     * @param flat whether to use a flat style
     */
    public TabBar(boolean arrows, boolean flat) {
        itemGap = 1;

        setColor(7, 0x000000);

        lookIndex = 1;
        applyLook();

        this.flat = flat;
        if(arrows && (AppSettings2.getConnPosition() != -1)) {
            minArrowWidth = 25;
        }

        if(AppSettings2.hasPointerEvents()) {
            tabHeight = getLayout().getFontHeight() + 12;
        }
    }

    public final void setLayout(TextRenderer fs) {
        super.setLayout(fs);

        // The strip height is 12px more than one text line, so it must be recomputed whenever the
        // renderer changes.
        if(AppSettings2.hasPointerEvents()) {
            tabHeight = getLayout().getFontHeight() + 12;
        }
    }

    public final void layoutChildren(int width, int height) {
        // All contents share the same bounds below the strip.
        for(int i = 0; i < tabs.size(); i++) {
            ((Component)tabs.elementAt(i)).setBounds(0, tabHeight, width, height - tabHeight);
        }
    }

    protected final void onContentChanged() {
        super.onContentChanged();
        // At least 8px stays clear at each edge; with the position LEFT the left edge, and with
        // RIGHT the right edge, widens to minArrowWidth when that is larger.
        if(AppSettings2.getConnPosition() == Graphics.LEFT) {
            leftInset = Math.max(8, minArrowWidth);
        } else {
            leftInset = 8;
        }
        if(AppSettings2.getConnPosition() == Graphics.RIGHT) {
            rightEdge = width - Math.max(8, minArrowWidth);
        } else {
            rightEdge = width - 8;
        }

        // Tab widths are capped by getWidth(), so positions are rebuilt on every resize.
        layoutTabs();
    }

    /**
     * Adds a tab of the specified name to the TabBar with
     * the specified Widget as its content.
     * @param c the Widget that will display the content for
     * this tab
     * @param title the title of the tab (to be displayed
     * above the contents)
     * @param tabImage an optional image shown in the tab label
     */
    public final void addTab(Component c, String title, Image tabImage) {
        if (tabImage != null) {
            images.put(title, tabImage);
        }

        NamedScrollArea nss = new NamedScrollArea(c, title, flat ? 1 : 2);

        tabs.addElement(nss);
        tabTitles.addElement(title);

        nss.setParent(this);
        if(display != null) {
            nss.setDisplay(display);
        }

        // Only the first tab added takes focus; later tabs leave focus where it is.
        if(tabs.size() == 1) {
            setFocus(nss);
        }

        layoutTabs();
    }

    /**
     * Adds a tab of the specified name to the TabBar with
     * the specified Widget as its content.
     * @param c the Widget that will display the content for
     * this tab
     * @param title the title of the tab (to be displayed
     * above the contents)
     */
    public final void addTabWithTitle(Component c, String title) {
        addTab(c, title, null);
    }

    /**
     * Replaces the tab of a given name.  The content for the
     * tab is replaced with the widget.
     * @param c the content for the tab
     * @param title the title of the tab
     */
    public final void replaceTab(Component c, String title, Image tabImage) {
        Vector titles = tabTitles;
        Vector tabs = this.tabs;

        if (tabImage != null) {
            images.put(title, tabImage);
        }

        for(int i = 2; i < titles.size(); i++) {
            if(titles.elementAt(i).equals(title)) {
                NamedScrollArea nss = (NamedScrollArea)tabs.elementAt(i);

                nss.removeAll();
                nss.insertChild(c, 100);
                c.requestLayout();
                nss.target = c;
                // The area keeps its size, so no layout reaches the new content unless it starts here.
                nss.validate();
                nss.invalidate();
                layoutTabs();

                return;
            }
        }

        addTab(c, title, tabImage);
    }

    public final int getTabCount() {
        return tabTitles.size();
    }

    private void layoutTabs() {
        for(int i = 0; i < tabs.size(); i++) {
            NamedScrollArea nextItem;
            NamedScrollArea nss = (NamedScrollArea)tabs.elementAt(i);

            String tabTitle = (String)tabTitles.elementAt(i);
            Image tabImage = (Image)images.get(tabTitle);
            int anchorY = 0;

            // Example: title 40px, "WWW" 30px, bar 200px gives max(60, 50) = 60, under the cap of
            // 100; a 16px image then makes 76. The cap comes before the image width, so tabs with
            // images can exceed half the bar.
            if (tabTitle.length() > 0) {
                int mnw = getLayout().stringWidth(tabTitle) + 20;
                int mnwnw = getLayout().stringWidth("WWW") + 20;
                anchorY = Math.max(mnw, mnwnw);

                anchorY = Math.min(getWidth() / 2, anchorY);
            } else {
                anchorY += 32;
            }

            if (tabImage != null) {
                anchorY += tabImage.getWidth();
            }

            if(i == 0) {
                nss.setAnchor(itemGap, anchorY);
            } else {
                nextItem = (NamedScrollArea)tabs.elementAt(i-1);
                // Each tab starts itemGap past the end of the previous one, reading anchorY as its
                // left edge and anchorX as its width, the same way paint reads them.
                nss.setAnchor(nextItem.anchorY + nextItem.anchorX + itemGap, anchorY);
            }
        }
    }

    protected final boolean onKeyReleased(Bounds pe) {
        return onKeyPressed(pe);
    }

    protected final boolean onKeyPressed(Bounds pe) {
        // Only presses strictly inside the strip's height count; the strict comparisons below also
        // exclude a tab's exact left and right edges.
        if((pe.index <= 0) || (pe.index >= tabHeight)) {
            return false;
        }

        int num = tabTitles.size();

        for(int i = 0; i < num; i++) {
            NamedScrollArea nss = (NamedScrollArea)tabs.elementAt(i);
            // anchorHeight is the on-screen left edge written by paint, so hits follow the current
            // scroll position.
            int left = nss.anchorHeight, right = left + nss.anchorX;

            if((pe.bottom > left) && (pe.bottom < right)) {
                // A press on the already selected tab is not consumed.
                if(i != selectedIndex) {
                    setSelectedIndex(i);
                    setFocus(nss);
                    repaint();

                    return true;
                }
            }
        }

        return false;
    }

    public final void selectTab(int index) {
        setSelectedIndex(index);
    }

    /**
     * Sets the selected tab.
     * @param index the index of the tab to select
     */
    public void setSelectedIndex(int index) {
        super.selectTab(index);

        // The registry is static and shared by every TabBar.
        tabRegistry.submit(this);
        repaint();
    }

	/**
	* Removes a tab.
	* @param index the index of the tab to remove
	*/
    public final void removeTabAt(int index) {
		tabTitles.removeElementAt(index);
		tabs.removeElementAt(index);

		NamedScrollArea nss1;
		NamedScrollArea nss2 = index > 0 ? (NamedScrollArea)tabs.elementAt(index-1) : null;

		// Later tabs move left to close the gap; their widths stay as they were.
		for(int i = index; i < tabTitles.size(); i++) {
			nss1 = (NamedScrollArea)tabs.elementAt(i);
			nss1.setAnchor(nss2 == null ? itemGap : nss2.anchorY + nss2.anchorX + itemGap, nss1.anchorX);
			nss2 = nss1;
		}

		if(selectedIndex > index || (selectedIndex == index && index > 0)) {
			selectedIndex = selectedIndex - 1;
		}

		if(tabs.size() > 0) {
			setFocus((Component)tabs.elementAt(selectedIndex));
		}
	}

	/**
	* Removes a tab with the specified <i>title</i>
	* @param title the title of the tab
	*/
	public final void removeTabByLabel(String title) {
		for(int i = 0; i < tabTitles.size(); i++) {
			if(tabTitles.elementAt(i).equals(title)) {
				removeTabAt(i);
				return;
			}
		}
	}

    public final Component getSelectedContent() {
        return ((ScrollArea)tabs.elementAt(selectedIndex)).getTarget();
    }

    public final boolean isActive() {
        NamedScrollArea nss = (NamedScrollArea)tabs.elementAt(selectedIndex);

        // True when the whole title is wider than its tab, so it is cut off when drawn.
        if (layout.stringWidth((String)tabTitles.elementAt(selectedIndex)) > nss.anchorX) {
            return true;
        } else {
            return false;
        }
    }

    public final void hide() {
        animating = true;

        // Each call moves the title 5px further left; paint wraps the offset.
        scrollOffset -= 5;

        repaint();
    }

    public final void show() {
        animating = false;
        // Resetting the offset makes the title start from its rest position next time.
        scrollOffset = 0;

        repaint();
    }

    public final void paintBackground(GraphicsWrapper g) {
        // The clip is narrowed twice below and restored before the bottom lines, which must span
        // the whole width.
        int oldClipX = g.graphics.getClipX();
        int oldClipY = g.graphics.getClipY();
        int oldClipWidth = g.graphics.getClipWidth();
        int oldClipHeight = g.graphics.getClipHeight();

        int availW = rightEdge - leftInset;
        boolean alignLeft = AppSettings2.getConnPosition() != Graphics.LEFT;
        int alignX = leftInset;

        int tabH = tabHeight;
        // total width of all tabs including separators
        int numTabs = 1;
        int activeTab = selectedIndex;
        int activeTabMid = 0;
        Vector titles = tabTitles;
        Vector tabs = this.tabs;
        Hashtable images = this.images;

        // Example: tabs 60 and 40 wide give numTabs = 1 + 61 + 41 = 103, and the second tab's
        // middle is 103 - 20 = 83.
        for(int i = 0; i < titles.size(); i++) {
            NamedScrollArea nss = (NamedScrollArea)tabs.elementAt(i);
            numTabs += nss.anchorX + 1;

            if(i == activeTab) {
                activeTabMid = numTabs - (nss.anchorX / 2);
            }
        }

        g.clipRect(0, 0, getWidth(), tabH);

        int arrowWidth = availW / 2;
        int lineLeft = 0;
        int lineRight = 0;

        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), tabH);

        // separator between tab strip and contents
        g.setColor(0x808080);
        g.drawLine(0, 0, getWidth(), 0);

        GraphicsUtil.fillGradient(g, 0, getWidth(), 1, 12, 0x4F4F54, 0x323237);

        g.clipRect(alignX, 0, availW, tabH);

        // Example: availW 80, numTabs 103, activeTabMid 83 gives tabOffset = max(40 - 83, -(103 -
        // 80)) = -23. The selected tab is centred unless that would pull the last tab in from the
        // right edge. Here only the left arrow shows.
        boolean scrollable = numTabs > availW;
        boolean canScrollRight = false;
        boolean canScrollLeft = false;

        int tabOffset = 0;

        if(scrollable) {
            if(activeTabMid > arrowWidth) {
                tabOffset = Math.max(arrowWidth - activeTabMid,
                                     -(numTabs - availW));
            }
            canScrollLeft = tabOffset < 0;
            canScrollRight = tabOffset > -(numTabs - availW);
        }

        int paintOffset = leftInset;
        // With the position LEFT the strip is right-aligned, so its end meets rightEdge.
        if(!alignLeft) {
            paintOffset = rightEdge - (Math.min(availW, numTabs) + 1);
        }

        g.translate(paintOffset, 0);
        g.translate(tabOffset, 0);

        // Each tab is drawn at origin 0; curOffset sums the per-tab translations so they can be
        // undone after the loop.
        g.translate(1, 0);
        int curOffset = 1;

        for(int i = 0; i < titles.size(); i++) {
            NamedScrollArea nss = (NamedScrollArea)tabs.elementAt(i);
            String title = (String)titles.elementAt(i);
            Image tabImage = (Image)images.get(title);

            int tabW = nss.anchorX;

            g.setColor(0xFFFFFF);
            int tabTop = 2;

            // tab background
            if(activeTab == i) {
                tabTop = 1;
                // lineLeft and lineRight leave a gap in the bottom border under the selected tab,
                // joining it to its content.
                lineLeft = nss.anchorY + (tabOffset + paintOffset);
                lineRight = lineLeft + nss.anchorX;
                GraphicsUtil.fillGradient(g, 1, tabW, 2, tabH, 0xCCCCCC, 0xFFFFFF);
            } else {
                GraphicsUtil.fillGradient(g, 1, tabW, 3, tabH / 2, 0x97979F, 0x81818A);
                GraphicsUtil.fillGradient(g, 1, tabW, tabH / 2, tabH, 0x6A6A6A, 0x888888);
            }

            // bounds for pointer hit testing
            nss.anchorHeight = curOffset + paintOffset + tabOffset;

            // border on top of tab label
            g.setColor(0x000000);
            g.drawLine(2, tabTop, tabW - 2, tabTop);
            g.drawLine(0, tabTop + 2, 0, tabH - 1);
            g.drawLine(tabW, tabTop + 2, tabW, tabH - 1);
            g.drawLine(1, tabTop + 1, 1, tabTop + 1);
            g.drawLine(tabW - 1, tabTop + 1, tabW - 1, tabTop + 1);

            // highlight
            g.setColor((activeTab == i) ? 0xFFFFFF : 0xB4B4B9);
            g.drawLine(3, tabTop + 1, tabW - 3, tabTop + 1);
            g.drawLine(1, tabTop + 3, 1, tabH - 2);
            g.drawLine(tabW - 1, tabTop + 3, tabW - 1, tabH - 2);

            g.drawLine(2, tabTop + 2, 2, tabTop + 2);
            g.drawLine(tabW - 2, tabTop + 2, tabW - 2, tabTop + 2);

            g.setColor((activeTab == i) ? 0x000000 : 0xFFFFFF);
            int textAreaWidth = tabW - 6;

            // display tab label
            if (tabImage == null) {
                if((animating) && (activeTab == i)) {
                    // The period is at least the tab width and leaves 30px after a long title
                    // before its next copy.
                    int minMultiTapWidth = Math.max(tabW, (layout.
                                stringWidth(title)) + 30);
                    // Java's % keeps the sign, so a negative scrollOffset gives a start in
                    // (-period, 0]. For example, period 80 and offset -85 give -5, so the copies
                    // start at -5 and 75 (each plus 3) and the second follows the first out.
                    int animStart = scrollOffset % minMultiTapWidth;
                    int oldCX = g.graphics.getClipX();
                    int oldCW = g.graphics.getClipWidth();
                    // Text is clipped to the area inside the tab's borders.
                    g.clipRect(3, g.graphics.getClipY(), textAreaWidth,
                               g.graphics.getClipHeight());

                    for(int j = 0; j < 2; j++) {
                        layout.drawString(g, title, animStart + 3, tabH - 5,
                                         Graphics.LEFT | Graphics.BOTTOM);
                        animStart += minMultiTapWidth;
                    }

                    g.setClip(oldCX, g.graphics.getClipY(), oldCW,
                                           g.graphics.getClipHeight());
                } else {
                    GraphicsUtil.drawEllipsizedTextAuto(g, layout, title, tabW / 2, (tabH) - 5,
                                     textAreaWidth, (Graphics.
                                HCENTER | Graphics.BOTTOM));
                }
            } else {
                if (tabImage != null && title.length() > 0) {
                    int padding = 6;
                    // The image, 6px padding and title are centred together as one block.
                    int imageW = layout.stringWidth(title) + tabImage.getWidth() + padding;
                    int imageX = tabW / 2 - imageW / 2;
                    g.drawImage(tabImage, imageX, tabH / 2, Graphics.LEFT | Graphics.VCENTER);
                    imageX += padding + tabImage.getWidth();
                    layout.drawString(g, title, imageX, tabH - 5, Graphics.LEFT | Graphics.BOTTOM);

                } else {
                    g.drawImage(tabImage, tabW / 2, tabH / 2, Graphics.HCENTER | Graphics.VCENTER);
                }
            }
            curOffset += tabW + 1;

            g.translate(tabW + 1, 0);
        }

        // Undo the translations in reverse so the arrow boxes are placed relative to leftInset.
        g.translate(-curOffset, 0);
        g.translate(-tabOffset, 0);
        g.translate(-paintOffset, 0);

        // left and right scroll arrow boxes
        g.setColor(0x898C95);
        g.translate(leftInset, 0);

        // Arrow boxes are 14px wide and drawn over the tabs, inside the strip edges.
        if(canScrollRight) {
            int arrowX = availW - 14;
            // light background
            g.setColor(0xDCDCDC);
            g.fillRect(arrowX, 0, 14, tabH - 1);

            // highlights
            g.setColor(0xF0F0F0);
            g.drawLine(arrowX, 0, availW, 0);
            g.drawLine(arrowX, 0, arrowX, tabH - 1);
            g.setColor(0x606060);
            g.drawLine(arrowX, tabH - 1, availW, tabH - 1);
            g.drawLine(availW-1, 0, availW-1, tabH-1);

            // arrow highlight
            g.setColor(0x000000);
            int arrowXMid = availW - 7;
            int arrowYMid = tabH / 2;
            g.fillTriangle(arrowXMid - 3, (arrowYMid) - 6, arrowXMid - 3, (arrowYMid) + 6, arrowXMid + 3, arrowYMid);
            g.setColor(0x606060);
            g.fillTriangle(arrowXMid - 2, (arrowYMid) - 4, arrowXMid - 2, (arrowYMid) + 5, arrowXMid + 2, arrowYMid);
        }

        if(canScrollLeft) {
            g.setColor(0xDCDCDC);
            g.fillRect(0, 0, 14, tabH - 1);

            g.setColor(0xF0F0F0);
            g.drawLine(0, 0, 14, 0);
            g.drawLine(0, 0, 0, tabH - 1);
            g.setColor(0x606060);
            g.drawLine(0, tabH - 1, 14, tabH - 1);
            g.drawLine(14, 0, 14, tabH - 1);

            g.setColor(0x000000);
            int arrowYMid = tabH / 2;
            g.fillTriangle(10, arrowYMid - 6, 10, arrowYMid + 6, 4, arrowYMid);
            g.setColor(0x606060);
            g.fillTriangle(9, arrowYMid - 4, 9, arrowYMid + 5, 5, arrowYMid);
        }

        g.translate(-leftInset, 0);
        g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);

        g.setColor(0x000000);
        g.drawLine(0, tabH - 3, lineLeft, tabH - 3);
        g.drawLine(lineRight, tabH - 3, getWidth(), tabH - 3);
        g.setColor(0xffffff);
        g.drawLine(2, tabH - 2, lineLeft, tabH - 2);
        g.drawLine(lineRight, tabH - 2, getWidth() - 3, tabH - 2);
        g.drawLine(1, tabH - 1, lineLeft, tabH - 1);
        g.drawLine(lineRight, tabH - 1, getWidth() - 2, tabH - 1);
    }
}
