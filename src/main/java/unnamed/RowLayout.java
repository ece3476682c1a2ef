/*
 * Stacks children top to bottom, each placed below the previous one with gap n2. Widths are
 * narrowed by border size and side margin n. A child whose index is 100 stretches to fill the
 * remaining height, and one whose index is 200 ignores the side margin. It also moves keyboard
 * focus between visible children, or into a container.
 */
package unnamed;

public final class RowLayout implements LayoutManager {
    private boolean wrap;

    public RowLayout() {
        this(false);
    }

    public RowLayout(final boolean wrap) {
        this.wrap = wrap;
    }

    public final void layout(final Component[] array, final int childCount, final int n, final int n2, final int n3, final int n4) {
        int n5 = n2;
        for (int i = 0; i < childCount; ++i) {
            final Component component = array[i];
            final int n6 = (component.border == null) ? 0 : component.border.getSize();
            if (i > 0) {
                final Component component2;
                final int n7 = ((component2 = array[i - 1]).border == null) ? 0 : component2.border.getSize();
                // The next top is the previous bottom plus the gap and the previous border. For
                // example, y 10, height 20, border 2 and gap 4 give 36.
                n5 = component2.height + component2.y + n2 + n7;
            }
            int n8 = component.getPrefHeight();
            if (component.index == 100) {
                // The height grows to fill n4 minus the top, both border sides and one gap, but it
                // never drops below the preferred height. For example, 200-(50+4+4) gives 142.
                final int max = Math.max(n8, n4 - (n5 + (n6 << 1) + n2));
                n8 = max;
            }
            if (component.index == 200) {
                component.setBounds(n6, n5 + n6, n3 - (n6 << 1), n8);
            } else {
                // Shift binds looser than plus, so the width is reduced by twice the sum of border
                // and margin.
                component.setBounds(n6 + n, n5 + n6, n3 - (n6 + n << 1), n8);
            }
        }
    }

    /**
     * Direction 6 moves to the next child and 1 to the previous, cycling around when wrap is set.
     * Invisible children are skipped in turn. A component not in the array acts as index -1.
     */
    public final Component findNextFocusable(final Component[] array, final int n, final Component component, final int n2) {
        int i = 0;
        int n3 = -1;
        int n4 = -1;
        while (i < n) {
            if (array[i] == component) {
                n3 = i;
                break;
            }
            ++i;
        }
        // Any direction other than 6 or 1 leaves the target at -1, so the method returns null.
        if (n2 == 6) {
            n4 = n3 + 1;
            if (this.wrap && n4 >= n) {
                n4 = 0;
            }
        } else if (n2 == 1) {
            n4 = n3 - 1;
            if (this.wrap && n4 < 0) {
                n4 = n - 1;
            }
        }
        if (n > 0) {
            if (n4 >= 0 && n4 < n) {
                int k = 0;
                // k counts the steps taken, so a row of children that are all hidden ends in null
                // instead of looping forever.
                while (!array[n4].isVisible()) {
                    if (++k >= n) {
                        return null;
                    }
                    n4 += (n2 == 6) ? 1 : -1;
                    if (this.wrap) {
                        // Adding n before the modulo turns -1 into n-1 when stepping backward past
                        // the first child.
                        n4 = (n4 + n) % n;
                    }
                    if (n4 < 0 || n4 >= n) {
                        return null;
                    }
                }
                return array[n4];
            }
        }
        return null;
    }

    /**
     * Direction 1 picks the last visible child and 6 the first. With no children, no visible child
     * or another direction, it falls back to focusOwner.
     */
    public final Component findFocusTarget(final Component component, final int n) {
        if (component.children != null && component.childCount > 0) {
            if (n == 1) {
                for (int i = component.childCount - 1; i >= 0; --i) {
                    if (component.children[i].isVisible()) {
                        return component.children[i];
                    }
                }
            } else if (n == 6) {
                for (int j = 0; j < component.childCount; ++j) {
                    if (component.children[j].isVisible()) {
                        return component.children[j];
                    }
                }
            }
        }
        return component.focusOwner;
    }
}
