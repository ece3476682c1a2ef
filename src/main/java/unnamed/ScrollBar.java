/*
 * Vertical scroll container for one target component. It moves the target by setting its y to
 * minus offset and draws a bar with a thumb at the right, or at the left when side is 4. validate
 * sizes the bar, lays out the target with or without room for it and sizes the thumb; scrollTo
 * bounds the offset and moves the thumb. Pointer input drags the thumb, pages through track clicks
 * or drags the content, with release speed going to a VelocityTracker shared by all instances.
 */
package unnamed;

public class ScrollBar extends Component implements Selectable {
    private static int minThumb = 8;
    private static int minStep = 8;
    private static int maxStep = 15;
    protected Component target;
    private int offset = 0;
    private int step = 8;
    private int thumbPos;
    private int thumbSize;
    /**
     * 2 shows the bar only while content overflows; 1 always shows it. validate switches to 1 when
     * layout keeps flipping.
     */
    private int state;
    /**
     * setZOrder forwards to the parent only when this is true, so only such bars stay stuck to the
     * end.
     */
    private boolean alwaysVisible;
    /**
     * Half the screen height, the amount a page key or a track click scrolls. For a 320 px screen
     * this is 160.
     */
    private int pageStep;
    /**
     * Four screen heights, 1280 for a 320 px screen: focus targets within this distance beyond the
     * view are scrolled to instead of paged.
     */
    private int dragStep;
    /**
     * 4 puts the bar at the left; any other value puts it at the right.
     */
    private int side = 8;
    private boolean enabled = true;
    /**
     * When set, releasing a content drag computes a fling velocity.
     */
    private boolean inertia;
    /**
     * dragging is true for any pointer drag; flinging is set only when the thumb itself is
     * grabbed.
     */
    private boolean dragging;
    private boolean flinging;
    private boolean grabEnabled;
    /**
     * For a thumb drag, pointer y minus the thumb top. For a content drag, pointer y minus target
     * y, that is start y plus the start offset.
     */
    private int grabOffset;
    /**
     * Largest distance from startPos during a content drag; more than 2 px makes isActive true.
     */
    private int maxDrift;
    private int startPos;
    /**
     * Shared by every instance; onShow hands it to the bar being shown.
     */
    private static VelocityTracker velocityTracker;

    public ScrollBar(Component target, byte unused) {
        this(target);
    }

    private ScrollBar(Component target) {
        this(target, false);
    }

    public ScrollBar(Component target, boolean alwaysVisible) {
        this.pageStep = PanelCanvas.screenHeight() / 2;
        this.dragStep = PanelCanvas.screenHeight() << 2;
        this.target = target;
        this.state = 2;
        this.alwaysVisible = alwaysVisible;
        this.insertChild(target, 100);
        target.requestLayout();
        this.grabEnabled = true;
        this.inertia = true;
        this.setGap(0, 0);
    }

    private boolean canScroll() {
        // The bar, dragging and keyboard paging apply only when the target is taller than the
        // view.
        return this.target.getHeight() > super.height;
    }

    public final void scrollToEnd() {
        // Anchor 32 treats the position as the bottom edge, so the target height lands on the last
        // page. zOrder 32 then marks the bar as stuck to the end.
        this.scrollTo(this.target.height, 32);
        this.setZOrder(32);
    }

    public final boolean isAtEnd() {
        return this.offset == this.target.height - super.height;
    }

    public final boolean isActive() {
        boolean active;
        if (this.flinging) {
            active = true;
        } else {
            active = this.maxDrift > 2;
        }

        return active;
    }

    protected final void onShow() {
        // A bar left at the end is moved to the end of the current content.
        if (super.zOrder == 32) {
            this.scrollToEnd();
        }

        VelocityTracker tracker = velocityTracker;
        tracker.owner = this;
        tracker.reset();
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void scrollTo(int position, int anchor) {
        // Anchor 16 takes position as the new top offset and 32 as the new bottom edge. Other
        // anchors keep the offset and only apply the bounds below.
        switch (anchor) {
            case 16:
                this.offset = position;
                break;
            case 32:
                this.offset = position - super.height;
        }

        // Example with a target of 800 and a view of 200: anchor 32 at 900 gives 700, which is cut
        // to 600, the last page; anchor 16 at -20 gives 0.
        if (this.offset < 0) {
            this.offset = 0;
        } else if (this.offset > this.target.height - super.height) {
            this.offset = this.target.height - super.height;
        }

        // Being at the bottom sets zOrder 32, so onShow and requestRepaint keep following the end;
        // anywhere else sets -1.
        if (this.offset == this.target.height - super.height) {
            this.setZOrder(32);
        } else {
            this.setZOrder(-1);
        }

        // The content scrolls by placing the target at y = -offset.
        this.target.setBounds(this.target.posX, -this.offset, this.target.width, this.target.height);
        this.updateThumb();
        this.invalidate();
    }

    public final void setZOrder(int zOrder) {
        if (this.alwaysVisible) {
            super.setZOrder(zOrder);
        }

    }

    protected void layoutChildren(int width, int height) {
        synchronized(lock) {
            boolean showBar;
            // The bar takes step pixels of width when state is 1, or when state is 2 and the
            // content overflows.
            if (this.state != 1 && (!this.canScroll() || this.state != 2)) {
                showBar = false;
            } else {
                showBar = true;
            }

            if (showBar) {
                super.layoutChildren(width - this.step, height);
            } else {
                super.layoutChildren(width, height);
            }

            // A bar at the left (side 4) shifts the target right by step. The y set here is gapY;
            // validateThumb later puts back -offset.
            this.target.setBounds(this.side == 4 ? this.step : super.gapX, super.gapY, this.target.width, this.target.height);
        }
    }

    public final void validate() {
        // Bar width is width/32, kept within 8..15. A width of 240 gives 7, raised to 8; a width
        // of 640 gives 20, cut to 15.
        this.step = super.width / 32;
        if (this.step > maxStep) {
            this.step = maxStep;
        }

        if (this.step < minStep) {
            this.step = minStep;
        }

        synchronized(lock) {
            super.inLayout = true;
            boolean scrollable = this.canScroll();
            this.layoutChildren(super.width, super.height);
            // Adding or removing the bar changes the target's width, and with it possibly its
            // height and whether it overflows, so a second layout follows. If the result still
            // flips, state 1 pins the bar on to stop the back and forth.
            if (scrollable != this.canScroll()) {
                scrollable = this.canScroll();
                this.layoutChildren(super.width, super.height);
            }

            if (scrollable != this.canScroll()) {
                this.state = 1;
                this.layoutChildren(super.width, super.height);
            }

            // A relayout requested during this pass runs validate again before the thumb is
            // computed.
            if (relayoutPending) {
                relayoutPending = false;
                this.validate();
            }

            this.validateThumb();
            super.inLayout = false;
        }
    }

    private void validateThumb() {
        // 16.16 fixed-point ratio of visible height to content height
        long scaledHeight = (long) super.height << 32;
        int ratio = 0;
        if (this.target.getHeight() != 0) {
            ratio = (int) (scaledHeight / this.target.getHeight() >> 16);
        }
        // The thumb is view height times that ratio, plus 1, at least minThumb and at most the
        // view height. Example: a view of 200 over content of 800 gives a ratio of 16384 (0.25),
        // then 50, so the thumb is 51.
        this.thumbSize = Math.max((int) ((long) (super.height << 16) * ratio >> 16) >> 16, 1) + 1;
        if (this.thumbSize > super.height) {
            this.thumbSize = super.height;
        }

        if (this.thumbSize < minThumb) {
            this.thumbSize = minThumb;
        }

        // Content shorter than the view resets the offset to 0. Otherwise an offset past the end,
        // after the content shrinks, is pulled back to the last page.
        if (this.target.getHeight() < super.height) {
            this.offset = 0;
        } else if (this.offset + super.height > this.target.getHeight()) {
            this.offset = this.target.getHeight() - super.height;
        }

        this.target.setBounds(this.target.posX, -this.offset, this.target.width, this.target.height);
        this.updateThumb();
    }

    /**
     * Only a bar stuck at the end acts here: it follows the new end and repaints.
     */
    final void requestRepaint() {
        if (super.zOrder == 32) {
            this.scrollToEnd();
            this.repaint();
        }

    }

    /**
     * Sums posY from component up to the target to get its top within the target, so component
     * must lie inside the target. It scrolls only when the rectangle leaves the view, with a 4 px
     * margin. Example: offset 100, view 200, top 350, height 40: 390 > 300, so anchor 32 at 394
     * gives offset 194.
     */
    public final void scrollRequested(Component component, int x, int y, int width, int height) {
        Component current = component;

        int top;
        for (top = 0; current != this.target; current = current.parent) {
            top += current.posY;
        }

        if (y + top < this.offset) {
            this.scrollTo(y + top - 4, 16);
        } else if (y + top + height > this.offset + super.height) {
            this.scrollTo(y + top + height + 4, 32);
        }

    }

    /**
     * Decides whether focus may move one step (1 up, 6 down), scrolling instead when the next item
     * is far. It first follows focusChild to the deepest focused component, letting each navigator
     * pick the next node in that direction. Then it measures that node's top and bottom relative
     * to this bar.
     */
    final boolean canAccept(Component component, int direction) {
        if (component == null) {
            return false;
        } else {
            Component focused = component;
            while (focused.focusChild != null) {
                if (focused.navigator != null) {
                    Component next;
                    if ((next = focused.navigator.getNode(focused, direction)) == null) {
                        focused = focused.focusChild;
                        continue;
                    }
                    focused = next;
                    continue;
                }
                focused = focused.focusChild;
            }

            int viewHeight = this.height;
            int top = focused.posY;

            for (Component ancestor = focused.parent; ancestor != this; ancestor = ancestor.parent) {
                top += ancestor.posY;
            }

            int bottom = top + focused.height;
            int margin = focused.gapY + focused.getBorderWidth();
            boolean bottomVisible;
            if (bottom < viewHeight && bottom > 0) {
                bottomVisible = true;
            } else {
                bottomVisible = false;
            }

            boolean topVisible;
            if (top > 0 && top < viewHeight) {
                topVisible = true;
            } else {
                topVisible = false;
            }

            boolean bottomNear;
            if (bottom < viewHeight + this.dragStep && bottom > 0) {
                bottomNear = true;
            } else {
                bottomNear = false;
            }

            boolean topNear;
            if (top > 0 - this.dragStep && top < viewHeight) {
                topNear = true;
            } else {
                topNear = false;
            }

            // Up: a visible top, or a bottom more than pageStep into the view, allows the move. A
            // top within dragStep above is scrolled into view with its margin, at most dragStep at
            // once. Anything farther costs one page up and refuses the move.
            if (direction != 6) {
                if (direction == 1) {
                    if (topVisible || bottom > 0 + this.pageStep) {
                        return true;
                    }

                    if (topNear) {
                        this.scrollTo(Math.max(this.offset - this.dragStep, this.offset + (top - margin)), 16);
                        return true;
                    }

                    this.scrollTo(this.offset - this.pageStep, 16);
                    return false;
                }

                // Directions other than 1 and 6 never scroll.
                return true;
            } else if (!bottomVisible && top >= viewHeight - this.pageStep) {
                if (bottomNear) {
                    this.scrollTo(Math.min(this.offset + this.dragStep, this.offset + bottom + margin - viewHeight), 16);
                    return true;
                } else {
                    this.scrollTo(this.offset + this.pageStep, 16);
                    return false;
                }
            } else {
                return true;
            }
        }
    }

    /**
     * Up and down page by pageStep while there is room, bounded at either end. At an end the
     * parent handles the direction.
     */
    public final boolean moveFocus(int direction) {
        if (direction == 1 && this.offset > 0) {
            this.scrollTo(Math.max(0, this.offset - this.pageStep), 16);
            return true;
        } else if (direction == 6 && this.offset + super.height < this.target.getHeight()) {
            this.scrollTo(Math.min(this.target.getHeight() - super.height, this.offset + this.pageStep), 16);
            return true;
        } else {
            return super.moveFocus(direction);
        }
    }

    private void updateThumb() {
        int viewHeight = super.height;
        // thumbPos is view height times offset/content height, in 16.16. Example: view 200, offset
        // 300, content 800 gives ratio 24576 (0.375) and thumbPos 75.
        long scaledOffset = (long) this.offset << 32;
        int ratio = 0;
        if (this.target.height != 0) {
            ratio = (int) (scaledOffset / this.target.height >> 16);
        }
        this.thumbPos = 0 + ((int) ((long) (viewHeight << 16) * ratio >> 16) >> 16);
        this.invalidate();
    }

    protected final boolean onKeyRepeated(Bounds point) {
        if (this.dragging) {
            int thumbTop;
            if (this.flinging) {
                // Thumb drag, with point.index as y: the thumb top is pointer y minus the grab
                // point, and past either end it snaps to the top or to the end. Otherwise the
                // offset is thumbPos scaled by content/view in thousandths: 75*1000/200 = 375,
                // then 375*800/1000 = 300.
                if ((thumbTop = point.index - this.grabOffset) < 0) {
                    this.scrollTo(0, 16);
                } else if (thumbTop + this.thumbSize >= super.height) {
                    this.scrollTo(this.target.height, 32);
                } else {
                    this.thumbPos = point.index - this.grabOffset;
                    this.scrollTo(this.thumbPos * 1000 / super.height * this.target.height / 1000, 16);
                    this.invalidate();
                }

                return true;
            } else {
                // Content drag: offset becomes grabOffset minus pointer y, so moving the pointer
                // up 10 px scrolls 10 px further down. Each move also keeps the last two position
                // and time samples for the fling.
                this.maxDrift = Math.max(Math.abs(this.startPos - point.index), this.maxDrift);
                this.scrollTo(this.grabOffset - point.index, 16);
                VelocityTracker tracker = velocityTracker;
                int position = point.index;
                tracker.previousPosition = tracker.position;
                tracker.previousTime = tracker.time;
                tracker.position = position;
                tracker.time = System.currentTimeMillis();
                ++tracker.sampleCount;
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Starts a content drag only when grabbing is allowed and the content overflows.
     */
    public final boolean accepts(Bounds point) {
        if (this.grabEnabled && this.canScroll()) {
            this.startPos = point.index;
            this.grabOffset = point.index - this.target.posY;
            this.dragging = true;
            return true;
        } else {
            return false;
        }
    }

    protected final boolean onKeyPressed(Bounds point) {
        velocityTracker.reset();
        boolean onBar;
        // point.bottom serves as x. The bar strip is step wide at the left for side 4 and at the
        // right otherwise.
        if (this.side == 4) {
            onBar = point.bottom <= this.step;
        } else {
            onBar = point.bottom >= super.width - this.step;
        }

        if (onBar && this.enabled) {
            // A press below the thumb pages down, above it pages up, and on it starts a thumb
            // drag.
            if (point.index > this.thumbPos + this.thumbSize) {
                this.scrollTo(Math.min(this.target.getHeight() - super.height, this.offset + this.pageStep), 16);
            } else if (point.index < this.thumbPos) {
                this.scrollTo(Math.max(0, this.offset - this.pageStep), 16);
            } else {
                this.dragging = true;
                this.flinging = true;
                this.grabOffset = point.index - this.thumbPos;
            }

            this.invalidate();
        }

        return true;
    }

    protected final boolean onKeyReleased(Bounds point) {
        this.maxDrift = 0;
        VelocityTracker tracker;
        // A content drag with inertia and at least two samples sets velocity in px per ms from the
        // last two samples, taking at least 1 ms, then wakes a thread waiting on the tracker.
        // Example: 120 then 100, 20 ms apart, gives -1.0.
        if (this.dragging && !this.flinging && this.inertia) {
            if ((tracker = velocityTracker).sampleCount >= 2) {
                long elapsed = Math.max(1L, tracker.time - tracker.previousTime);
                tracker.velocity = (double) (tracker.position - tracker.previousPosition) / elapsed;
                synchronized(tracker) {
                    tracker.notify();
                }
            }
        } else if (!this.dragging) {
            // A release without any drag goes to the target unchanged.
            return this.target.onKeyReleased(point);
        }

        this.flinging = false;
        this.dragging = false;
        this.invalidate();
        return true;
    }

    protected void paintBackground(GraphicsWrapper graphics) {
        // Same visibility rule as layoutChildren. It fills the track over the full height and
        // outlines the thumb with rounded ends.
        if (this.state == 1 || this.canScroll() && this.state == 2) {
            int barWidth = this.step;
            int thumbTop = this.thumbPos;
            int thumbLength = this.thumbSize;
            int left;
            if (this.side == 4) {
                left = 0;
            } else {
                left = this.getWidth() - barWidth;
            }

            graphics.setColor(15791352);
            graphics.fillRect(left, 0, barWidth, super.height);
            graphics.setColor(9014421);
            graphics.drawRoundRect(left, thumbTop, barWidth - 1, thumbLength - 1, barWidth - 1, barWidth);
        }

    }

    static int getGrabOffset(ScrollBar scrollBar) {
        return scrollBar.grabOffset;
    }

    static {
        velocityTracker = new VelocityTracker();
    }
}
