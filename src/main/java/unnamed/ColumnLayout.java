package unnamed;

/**
 * A layout engine that stacks the displays of components vertically,
 * in the order in which they were added. Height is not controlled.
 * Components are stretched to fill the maximum width of the container.
 */
public final class ColumnLayout implements LayoutManager {

    private boolean wrapFocus;

    public ColumnLayout() {
        this(false);
    }

    /**
     * Creates a column layout.
     *
     * @param wrap true if focus should wrap from the
     * last component to the first component, and vice versa;
     * false otherwise
     */
    public ColumnLayout(boolean wrap) {
        wrapFocus = wrap;
    }

    /**
     * Calculates the positions of the given components.
     *
     * @param children the components to position
     * @param count the number of components
     */
    public final void layoutChildren(Component[] children,
            int count,
            int x,
            int y,
            int width,
            int height) {
        Component child;
        Border b;
        int i, w, h, u = y;

        for (i = 0; i < count; i++) {
            child = children[i];
            b = child.border;
            w = ((b == null) ? 0 : b.getBorderWidth());
            if (i > 0) {
                Component last = children[i - 1];
                Border last_b = last.border;
                int last_w = ((last_b == null) ? 0 : last_b.getBorderWidth());
                // Each child is placed just below the previous one: its top plus height plus
                // border width, offset by y.
                u = last.height + last.posY + y + last_w;
            }
            h = child.getPrefHeight();
            if (child.constraint == 100) {
                // Constraint 100 stretches the child to fill the rest of the height, but never
                // below its preferred height.
                h = Math.max(h, (int) ((height - (u + (w << 1) + y))));
            }
            if (child.constraint == 200) {
                // Constraint 200 ignores x and spans the full width inside the border; other
                // children are indented by x on both sides.
                child.setBounds(w, u + w, width - (w << 1), h);
            } else {
                child.setBounds(w + x, u + w, width - (w + x << 1), h);
            }
        }
    }

    /**
     * Returns the next visible child in the given direction.
     *
     * @param children the components to search
     * @param count the number of components
     * @param focused the currently focused child element
     * @param dir the direction to search
     */
    public final Component findNextFocus(Component[] children,
            int count,
            Component focused,
            int dir) {
        int i, next, steps = 0;

        // Step past invisible components until a visible one is found
        do {
            // Finds the focused child's position on every pass; -1 when it is not a child, so
            // direction 6 then starts at index 0.
            i = -1;
            for (int j = 0; j < count; j++) {
                if (children[j] == focused) {
                    i = j;
                    break;
                }
            }

            next = -1;
            if (dir == 6) {
                next = (i + 1);
                if (wrapFocus && (next >= count)) {
                    next = 0;
                }
            } else if (dir == 1) {
                next = (i - 1);
                if (wrapFocus && (next < 0)) {
                    next = (count - 1);
                }
            }

            // Without wrapping, stepping off either end returns null; a direction other than 1 or
            // 6 also returns null, as does passing every child without finding a visible one.
            if ((count <= 0) || (next < 0) || (next >= count) || (++steps > count)) {
                return null;
            }

            focused = children[next];
        } while (!focused.isVisible());

        return focused;
    }

    /**
     * Returns the child component found from the specified
     * coordinate, scanning in the given direction.
     *
     * @param parent the container whose children should be searched
     */
    public final Component findChildAt(Component parent,
            int dir, int x,
            int y) {
        int j;
        Component child;

        if ((parent.children == null) ||
                (parent.childCount <= 0)) {
            return parent.focusedChild;
        }

        child = null;

        // Direction 16 scans downward and 32 upward from y along column x; the first child hit is
        // returned.
        if (dir == 16) {
            for (j = y; j < parent.height;
                    j++) {
                child = parent.getChildAt(x, j);
                if (child != null) {
                    return child;
                }
            }
        } else if (dir == 32) {
            for (j = y; j >= 0; j--) {
                child = parent.getChildAt(x, j);
                if (child != null) {
                    return child;
                }
            }
        }

        // When no child lies under the scan line, or the direction is unknown, the current focus
        // is kept.
        return parent.focusedChild;
    }

    /**
     * Returns the first visible child element in the given direction.
     *
     * @param parent the container whose children should be searched
     */
    public final Component findFocusable(Component parent, int dir) {

        if ((parent.children == null) ||
                (parent.childCount <= 0)) {
            return parent.focusedChild;
        }

        int i;

        // Direction 1 takes the last visible child and 6 the first; anything else keeps the
        // current focus.
        if (dir == 1) {
            for (i = (parent.childCount - 1); i >= 0; i--) {
                if (parent.children[i].visible) {
                    return parent.children[i];
                }
            }
        } else if (dir == 6) {
            for (i = 0; i < parent.childCount; i++) {
                if (parent.children[i].visible) {
                    return parent.children[i];
                }
            }
        }

        return parent.focusedChild;
    }
}
