/*
 * Docks children into regions chosen by each child's index: -2 along the top, 0 along the bottom,
 * -4 at the left, 2 at the right and -1 filling the rest. layoutChildren places top and bottom
 * first, then left and right, then the center, because each stage reads the edges the earlier ones
 * leave. findChild, findSibling and getNode use the same codes to pick which child gets focus when
 * moving in a direction.
 */
package unnamed;

public final class DockLayout implements ViewLayout {

    public final void layoutChildren(Component[] children, int childCount, int x,
            int y, int width, int height) {

        int dockTop = y;
        // Starts as the lower limit of the free area, height - y; for example y=5 and height=100
        // give 95.
        int dockTopEdge = y + (height - (y << 1));
        int dockLeftEdge = x;
        // The right limit likewise starts at width - x; for example x=5 and width=200 give 195.
        int dockRightEdge = x + (width - (x << 1));

        Component leftChild = null;
        Component rightChild = null;

        // The first pass places only top and bottom children. Left and right are just remembered,
        // because their height depends on both vertical edges found here. A later child with the
        // same index overwrites the earlier one's edge or reference.
        for(int i = 0; i < childCount; ++i){
            int childHeight = children[i].getPrefHeight();
            int childBorderSize = children[i].border == null ? 0 : children[i].border.getSize();
            
            if(children[i].index == -2){
                children[i].setBounds(x + childBorderSize, y + childBorderSize, width - (x << 1) - (childBorderSize << 1), childHeight);
                // Example: y=5, border 2, height 20 give posY=7, so dockTop=7+20+2+5=34.
                dockTop = children[i].posY + children[i].height + childBorderSize + y;
            }

            if(children[i].index == 0){
                children[i].setBounds(x + childBorderSize, y + (height - (y << 1)) - childBorderSize - childHeight, width - (x << 1) - (childBorderSize << 1), childHeight);
                // Example: y=5, height=100, border 2, childHeight 20 give posY=5+90-2-20=73, so
                // dockTopEdge=73-2-5=66.
                dockTopEdge = children[i].posY - childBorderSize - y;
            }

            if(children[i].index == -4) {
                leftChild = children[i];
            }

            if(children[i].index == 2) {
                rightChild = children[i];
            }
        }

        // Left and right span from dockTop to dockTopEdge, so they can only be placed after the
        // first loop has set both edges.
        if(leftChild != null) {
            int childBorderSize = leftChild.border == null ? 0 : leftChild.border.getSize();
            leftChild.setBounds(x + childBorderSize, dockTop + childBorderSize, leftChild.getPrefWidth(), dockTopEdge - dockTop - (childBorderSize << 1));
            
            dockLeftEdge = leftChild.posX + leftChild.width + childBorderSize + x;
        }

        if(rightChild != null) {
            int childBorderSize = rightChild.border == null ? 0 : rightChild.border.getSize();
            rightChild.setBounds(dockRightEdge - childBorderSize - rightChild.getPrefWidth(), dockTop + childBorderSize, rightChild.getPrefWidth(), dockTopEdge - dockTop - (childBorderSize << 1));
            dockRightEdge = rightChild.posX - childBorderSize - x;
        }

        // The center must be placed last because it reads all four edges. Its size goes negative
        // when the docked children use more than the available room.
        for(int i = 0; i < childCount; ++i){
            if(children[i].index == -1) {
                int childBorderSize = children[i].border == null ? 0 : children[i].border.getSize();
                children[i].setBounds(dockLeftEdge + childBorderSize, dockTop + childBorderSize, dockRightEdge - dockLeftEdge - (childBorderSize << 1), dockTopEdge - dockTop - (childBorderSize << 1));
            }
        }
    }

    /**
     * Returns the next focusable child after the region of widget in direction dir, or null.
     * Directions 6 and 1 step forward and back. Directions 5 and 2 add or subtract 3, moving left
     * (-4) to center (-1) to right (2) and back; this never applies to top or bottom.
     */
    public final Component findChild(Component[] widgets, int widgetCount, Component widget, int dir) {

        int ix = widget.index;
        int start = ix;

        if(dir == 6) {
            // Walks top, left, center, right, bottom and skips any region without a focusable
            // child. Stepping past bottom returns null.
            if(GlobalRef.instance.sequentialFocus) {
                int tidx = ix;
                for(int offset = ix; offset < 3; ++offset) {
                    switch (tidx) {
                        case -2:
                            tidx = -4;
                            break;
                        case -4:
                            tidx = -1;
                            break;
                        case -1:
                            tidx = 2;
                            break;
                        case 2:
                            tidx = 0;
                            break;
                        case 0:
                            return null;
                        default:
                            break;
                    }
                    for(int child = 0; child < widgetCount; ++child) {
                        if(widgets[child].index == tidx && widgets[child].isFocusable()) {
                            return widgets[child];
                        }
                    }
                }
            } else {
                // Left or right jumps to bottom (0). Other indices add one, so top -2 becomes
                // center -1 and center -1 becomes bottom 0.
                if(ix == -4 || ix == 2) {
                    ix = 0;
                } else {
                    ++ix;
                }
            }
        } else if(dir == 1) {
            if(GlobalRef.instance.sequentialFocus) {
                int tidx = ix;
                // Walks bottom, right, center, left, top in reverse. Stepping past top returns
                // null.
                for(int offset = ix; offset > -5; --offset) {
                    switch(tidx) {
                        case -2:
                            return null;
                        case -4:
                            tidx = -2;
                            break;
                        case 2:
                            tidx = -1;
                            break;
                        case -1:
                            tidx = -4;
                            break;
                        case 0:
                            tidx = 2;
                            break;
                        default:
                            break;
                    }
                    for(int child = 0; child < widgetCount; ++child) {
                        if(widgets[child].index == tidx && widgets[child].isFocusable()) {
                            return widgets[child];
                        }
                    }
                }
            } else {
                // Left or right jumps to top (-2). Other indices subtract one, so bottom 0 becomes
                // center -1.
                if(ix == -4 || ix == 2) {
                    ix = -2;
                } else {
                    --ix;
                }
            }
        }

        if(ix != -2 && ix != 0) {
            if(dir == 5) {
                ix+=3;
            } else if(dir == 2) {
                ix-=3;
            }
        }

        // An unchanged index means no move, so null is returned rather than a child of the same
        // region.
        if(start != ix) {
            for(int child = 0; child < widgetCount; ++child) {
                if(widgets[child].index == ix && widgets[child].isFocusable()) {
                    return widgets[child];
                }
            }
        }

        return null;
    }

    /**
     * Picks the child to focus when moving toward point (posX, posY). A child under the point
     * wins. For 16 or 32 the top or bottom child comes next, then center, left or right when its
     * widened horizontal span covers posX, and finally the opposite edge child. For 4 or 8 the
     * order is left or right, then center, top and bottom by vertical span, then the opposite
     * side. Any other direction gives null.
     */
    public final Component findSibling(Component widget, int moveDirection, int posX, int posY) {

        Component child = widget.findChildAt(posX, posY);

        if(child != null) {
            return child;
        }

        if(moveDirection == 16 || moveDirection == 32) {
            Component top = findChildByIndex(widget, -2);
            Component bottom = findChildByIndex(widget, 0);

            child = moveDirection == 16 ? top : bottom;
            if(child != null) {
                return child;
            }

            child = findChildByIndex(widget, -1);
            if(overlapsVertically(child, posX)) {
                return child;
            }

            Component left = findChildByIndex(widget, -4);
            if(overlapsVertically(left, posX)) {
                return left;
            }

            Component right = findChildByIndex(widget, 2);
            if(overlapsVertically(right, posX)) {
                return right;
            }

            if(moveDirection == 16) {
                return bottom;
            } else {
                return top;
            }

        } else if(moveDirection == 4 || moveDirection == 8) {

            Component left = findChildByIndex(widget, -4);
            Component right = findChildByIndex(widget, 2);

            child = moveDirection == 4 ? left : right;

            if(overlapsHorizontally(child, posY)) {
                return child;
            }

            child = findChildByIndex(widget, -1);
            if(overlapsHorizontally(child, posY)) {
                return child;
            }

            Component top = findChildByIndex(widget, -2);
            if(overlapsHorizontally(top, posY)) {
                return top;
            }

            Component bottom = findChildByIndex(widget, 0);
            if(overlapsHorizontally(bottom, posY)) {
                return bottom;
            }

            if(moveDirection == 4) {
                return right;
            } else {
                return left;
            }
        }

        return null;
    }

    /**
     * With no children, focusChild is returned. For dir 1 the bottom child is tried first, and for
     * dir 6 the top child. If it is absent and focus sits at the opposite edge, the center child
     * is used; otherwise focusChild is kept.
     */
    public final Component getNode(Component widget, int dir) {

        if(widget.children == null || widget.childCount <= 0) {
            return widget.focusChild;
        }

        int activeIdx = -1;
        if(widget.focusChild != null) {
            activeIdx = widget.focusChild.index;
        }

        int idx1, idx2;

        if(dir == 1 || dir == 6) {
            if(dir == 1) {
                idx1 = 0;
                idx2 = -2;
            } else if(dir == 6) {
                idx1 = -2;
                idx2 = 0;
            } else if(dir == 2) {
                idx1 = 2;
                idx2 = -4;
            } else {
                idx1 = -4;
                idx2 = 2;
            }

            Component idx1Child = findChildByIndex(widget, idx1);
            if(idx1Child != null) {
                return idx1Child;
            }

            if(activeIdx == idx2) {
                Component child = findChildByIndex(widget, -1);
                if(child != null) {
                    return child;
                }
            }

            return widget.focusChild;
        } else {
            return widget.focusChild;
        }
    }

    /**
     * Null gives false. Otherwise posY must lie strictly inside the vertical extent widened by
     * gapY and border width on each side. Example: posY 10, gapY 2, border 1 and height 20 cover
     * the open range 7 to 33.
     */
    private static boolean overlapsHorizontally(Component widget, int posY) {

        if(widget == null) {
            return false;
        }

        if(widget.posY - widget.gapY - widget.getBorderWidth() < posY
                && widget.posY + widget.height + widget.getBorderWidth() + widget.gapY > posY) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean overlapsVertically(Component widget, int posX) {

        if(widget == null) {
            return false;
        }

        if(widget.posX - widget.gapX - widget.getBorderWidth() < posX
                && widget.posX + widget.width + widget.getBorderWidth() + widget.gapX > posX) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the first child with this index, or null; the children array must hold at least
     * childCount entries.
     */
    private static Component findChildByIndex(Component widget, int index) {

        for(int i = 0; i < widget.childCount; ++i) {
            if(widget.children[i].index == index) {
                return widget.children[i];
            }
        }

        return null;
    }
}
