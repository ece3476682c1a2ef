/*
 * Lays components out in horizontal bands, one per iteration of the outer loop, each holding
 * this.rows consecutive components. The first slot of a band gets 40% of the width, and later
 * slots are shifted by whole label widths and get 60%. Every placed component is also recorded in
 * the cells grid. Each band starts below the tallest bordered child of the previous band.
 */
package unnamed;

public final class GridLayout extends GridLayout2 implements ViewLayout {

    public GridLayout(int columns) {
        super(false, 2, columns);
    }

    public final void layoutChildren(Component[] components, int count, int startX, int spacing, int width, int height) {
        // Example: width 200 gives labelWidth 80 and fieldWidth 120.
        int labelWidth = (int) ((float) width / 100.0F * 40.0F);
        int fieldWidth = (int) ((float) width / 100.0F * 60.0F);
        if (components != null) {
            // The first band starts at twice the spacing from the top.
            int rowY = spacing << 1;

            for (int col = 0; col < this.columns; ++col) {
                for (int i = 0; i < this.rows; ++i) {
                    // Components are taken in order, band by band: with 2 rows, components 2 and 3
                    // form the second band.
                    int index = col * this.rows + i;
                    // Fills cells from components; cells past count are left empty.
                    this.cells[i][col] = index < count ? components[index] : null;
                }

                int maxColHeight = 0;

                for (int i = 0; i < this.rows; ++i) {
                    int index;
                    if ((index = col * this.rows + i) < count) {
                        Component child = components[index];
                        // The inset is applied on both sides. Example: startX 2 and border 1 with
                        // labelWidth 80 give x 3 and width 74; slot 1 starts at x 83 with width
                        // 114.
                        int inset = (child.border == null ? 0 : child.border.getSize()) + startX;
                        int childX = inset + i * labelWidth;
                        int cellWidth;
                        if (i == 0) {
                            cellWidth = labelWidth;
                        } else {
                            cellWidth = fieldWidth;
                        }

                        child.setBounds(childX, rowY, cellWidth - (inset << 1), child.getPrefHeight());
                        // The band height counts borders on both sides, so a 20-pixel child with a
                        // 1-pixel border adds 22 plus spacing.
                        if (child.getHeight() + (child.getBorderWidth() << 1) > maxColHeight) {
                            maxColHeight = child.getHeight() + (child.getBorderWidth() << 1);
                        }
                    }
                }

                rowY += maxColHeight + spacing;
            }

        }
    }
}
