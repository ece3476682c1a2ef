package unnamed;

/**
 * Border-style layout that places children by their index value: -2 along the top, 0 along the
 * bottom, -4 on the west, 2 on the east and -1 in the remaining centre area.
 */
public final class ItemLayout implements LayoutManager {
    public final void layoutChildren(Widget[] children, int count, int x, int y, int width, int height) {
        // The x and y insets are taken off both sides, so with height 100 and y 5 the inner height
        // is 90.
        int innerHeight = height - (y << 1);
        int innerWidth = width - (x << 1);
        int top = y;
        int bottom = y + innerHeight;
        int left = x;
        int right = x + innerWidth;
        Widget west = null;
        Widget east = null;

        for(int idx = 0; idx < count; ++idx) {
            int prefHeight = children[idx].getPrefHeight();
            int border = children[idx].border == null ? 0 : children[idx].border.getWidth();
            // Top and bottom children are placed in this first pass because the west, east and
            // centre children need the final top and bottom edges.
            if (children[idx].index == -2) {
                children[idx].setBounds(x + border, y + border, innerWidth - (border << 1), prefHeight);
                // Moves the top edge below this child, including its border and the y inset.
                top = children[idx].posY + children[idx].height + border + y;
            }

            if (children[idx].index == 0) {
                // The bottom child sits flush with the bottom of the inner area, inset by its
                // border.
                children[idx].setBounds(x + border, height - y - border - prefHeight, innerWidth - (border << 1), prefHeight);
                bottom = children[idx].posY - border - y;
            }

            // West and east are only remembered here and are sized after the loop, once top and
            // bottom are known. If several children share an index, the last one wins.
            if (children[idx].index == -4) {
                west = children[idx];
            }

            if (children[idx].index == 2) {
                east = children[idx];
            }
        }

        // West and east span the height left between the top and bottom children.
        if (west != null) {
            int border = west.border == null ? 0 : west.border.getWidth();
            west.setBounds(x + border, top + border, west.getPrefWidth(), bottom - top - (border << 1));
            left = west.posX + west.width + border + x;
        }

        if (east != null) {
            int border = east.border == null ? 0 : east.border.getWidth();
            east.setBounds(right - border - east.getPrefWidth(), top + border, east.getPrefWidth(), bottom - top - (border << 1));
            right = east.posX - border - x;
        }

        // The centre children are placed last and fill whatever rectangle the four edges leave.
        for(int idx = 0; idx < count; ++idx) {
            if (children[idx].index == -1) {
                int border = children[idx].border == null ? 0 : children[idx].border.getWidth();
                children[idx].setBounds(left + border, top + border, right - left - (border << 1), bottom - top - (border << 1));
            }
        }

    }

    /**
     * Returns the child that should take focus when moving in a direction from the current child,
     * or null when the move leaves this container. Directions 6 and 1 step through the kinds in a
     * fixed order; directions 5 and 2 shift the kind by 3.
     */
    public final Widget findNextFocus(Widget[] children, int count, Widget current, int direction) {
        int kind;
        int startKind = kind = current.index;
        if (direction == 6) {
            if (AppContext.instance.cycleFocus) {
                int nextKind = kind;

                // Cycle order forward is -2, -4, -1, 2, 0. Invisible or absent kinds are skipped
                // until kind 0 ends the walk.
                for(int step = kind; step < 3; ++step) {
                    switch(nextKind) {
                    case -4:
                        nextKind = -1;
                        break;
                    case -2:
                        nextKind = -4;
                        break;
                    case -1:
                        nextKind = 2;
                        break;
                    case 0:
                        return null;
                    case 2:
                        nextKind = 0;
                        break;
                    default:
                        break;
                    }

                    for(int idx = 0; idx < count; ++idx) {
                        if (children[idx].index == nextKind && children[idx].isVisible()) {
                            return children[idx];
                        }
                    }
                }
            } else if (kind != -4 && kind != 2) {
                ++kind;
            } else {
                kind = 0;
            }
        } else if (direction == 1) {
            if (AppContext.instance.cycleFocus) {
                int nextKind = kind;

                // Cycle order backward is 0, 2, -1, -4, -2. Reaching -2 ends the walk with null.
                for(int step = kind; step > -5; --step) {
                    switch(nextKind) {
                    case -4:
                        nextKind = -2;
                        break;
                    case -2:
                        return null;
                    case -1:
                        nextKind = -4;
                        break;
                    case 0:
                        nextKind = 2;
                        break;
                    case 2:
                        nextKind = -1;
                        break;
                    default:
                        break;
                    }

                    for(int idx = 0; idx < count; ++idx) {
                        if (children[idx].index == nextKind && children[idx].isVisible()) {
                            return children[idx];
                        }
                    }
                }
            } else if (kind != -4 && kind != 2) {
                --kind;
            } else {
                kind = -2;
            }
        }

        // Top (-2) and bottom (0) children have no horizontal neighbour, so directions 5 and 2
        // never shift them. For example, -4 plus 3 gives -1, the centre.
        if (kind != -2 && kind != 0) {
            if (direction == 5) {
                kind += 3;
            } else if (direction == 2) {
                kind -= 3;
            }
        }

        // Returns null when the kind did not change, so focus never lands back on the starting
        // child.
        if (startKind != kind) {
            for(int idx = 0; idx < count; ++idx) {
                if (children[idx].index == kind && children[idx].isVisible()) {
                    return children[idx];
                }
            }
        }

        return null;
    }

    /**
     * A child under the point always wins. Otherwise directions 4 and 8 look for a child
     * overlapping y, and directions 16 and 32 look for one overlapping x. Any other direction
     * gives null.
     */
    public final Widget findFocusTarget(Widget parent, int direction, int x, int y) {
        Widget hit;
        if ((hit = parent.childAt(x, y)) != null) {
            return hit;
        } else if (direction != 16 && direction != 32) {
            if (direction == 4 || direction == 8) {
                Widget west = findChildByKind(parent, -4);
                Widget east = findChildByKind(parent, 2);
                Widget candidate;
                if (overlapsY(candidate = direction == 4 ? west : east, y)) {
                    return candidate;
                } else if (overlapsY(candidate = findChildByKind(parent, -1), y)) {
                    return candidate;
                } else if (overlapsY(candidate = findChildByKind(parent, -2), y)) {
                    return candidate;
                } else if (overlapsY(candidate = findChildByKind(parent, 0), y)) {
                    return candidate;
                } else {
                    // If nothing overlaps, falls back to the side opposite the one preferred.
                    return direction == 4 ? east : west;
                }
            } else {
                return null;
            }
        } else {
            Widget north = findChildByKind(parent, -2);
            Widget south = findChildByKind(parent, 0);
            Widget candidate;
            // Unlike the horizontal case, an existing top or bottom child is returned without any
            // overlap test.
            if ((candidate = direction == 16 ? north : south) != null) {
                return candidate;
            } else if (overlapsX(candidate = findChildByKind(parent, -1), x)) {
                return candidate;
            } else if (overlapsX(candidate = findChildByKind(parent, -4), x)) {
                return candidate;
            } else if (overlapsX(candidate = findChildByKind(parent, 2), x)) {
                return candidate;
            } else {
                return direction == 16 ? south : north;
            }
        }
    }

    /**
     * The widget's span is widened by its gap and border on both ends. The test is strict, so a
     * point exactly on the edge does not count.
     */
    private static boolean overlapsY(Widget widget, int y) {
        return widget != null && widget.posY - widget.vGap - widget.getBorderWidth() < y && widget.posY + widget.height + widget.getBorderWidth() + widget.vGap > y;
    }

    private static boolean overlapsX(Widget widget, int x) {
        return widget != null && widget.posX - widget.hGap - widget.getBorderWidth() < x && widget.posX + widget.width + widget.getBorderWidth() + widget.hGap > x;
    }

    /**
     * Only directions 1 and 6 are handled. The 2 and default branches inside cannot be reached
     * because of the enclosing test.
     */
    public final Widget findFocusDirection(Widget parent, int direction) {
        if (parent.children != null && parent.childCount > 0) {
            int focusedKind = -1;
            if (parent.focusedChild != null) {
                focusedKind = parent.focusedChild.index;
            }

            if (direction == 1 || direction == 6) {
                int targetKind;
                int fallbackKind;
                if (direction == 1) {
                    targetKind = 0;
                    fallbackKind = -2;
                } else if (direction == 6) {
                    targetKind = -2;
                    fallbackKind = 0;
                } else if (direction == 2) {
                    targetKind = 2;
                    fallbackKind = -4;
                } else {
                    targetKind = -4;
                    fallbackKind = 2;
                }

                Widget target;
                if ((target = findChildByKind(parent, targetKind)) != null) {
                    return target;
                }

                // When focus already sits on the opposite edge, the centre child is chosen
                // instead.
                if (focusedKind == fallbackKind && (target = findChildByKind(parent, -1)) != null) {
                    return target;
                }
            }
        }

        return parent.focusedChild;
    }

    /**
     * Returns the first child with the given index, or null if there is none.
     */
    private static Widget findChildByKind(Widget parent, int kind) {
        for(int idx = 0; idx < parent.childCount; ++idx) {
            if (parent.children[idx].index == kind) {
                return parent.children[idx];
            }
        }

        return null;
    }
}
