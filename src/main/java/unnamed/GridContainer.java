/*
 * Places a screen's child items into a fixed grid of equal cells and answers focus-navigation
 * queries over it. layoutItems fills cells row by row and records each item in cells, a table that
 * moveFocus reads, so layout must run before focus moves. findItemAt maps a point to a cell and
 * scans outward for the nearest existing item. moveFocus steps one cell in a direction; when
 * mirrored, up and down become backward and forward steps in reading order.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Layout manager for items arranged in a grid.
 * Note: layout must be manually updated if dimensions change.
 */
public class GridContainer implements FocusLayout {


    protected int rows;
    protected int columns;
    private boolean wrapAround;
    /**
     * Indexed [column][row], written by layoutItems and read by moveFocus; cells past the last
     * laid-out item keep whatever was stored there earlier.
     */
    protected BaseScreen[][] cells;

    public GridContainer(boolean wrapAround, int columns, int rows) {
        this.wrapAround = wrapAround;
        this.rows = rows;
        this.columns = columns;
        this.cells = new BaseScreen[columns][rows];
    }


    // -----------------------------------------------------------------
    // FocusLayout interface


    /** Lays out inner items in a grid. */
    public void layoutItems(BaseScreen[] items, int count,
           int spacingH, int spacingV, int width, int height) {
        // Integer division: a width of 100 with 3 columns gives 33 per cell, leaving the last
        // pixel unused.
        int itemWidth = width / columns;
        int itemHeight = height / rows;
        for (int i = 0; i < count; i++) {
            // Row-major placement: with 3 columns, item 4 goes to row 1, column 1; count must not
            // exceed columns times rows, or the cells store goes out of bounds.
            int row = i / columns;
            int column = i % columns;
            int x = column * itemWidth + spacingH / 2;
            int y = row * itemHeight + spacingV / 2;
            BaseScreen item = items[i];
            cells[column][row] = item;
            // The border is subtracted on every side, so the item's box sits inside both the
            // spacing and its border.
            int border = (item.border == null) ? 0 : item.border.size();
            item.setBounds(x + border, y + border,
                itemWidth - spacingH - border * 2, itemHeight - spacingV - border * 2);
        }
    }


    /** Gets the next inner item after the supplied item. */
    public final BaseScreen getNextItem(BaseScreen item, int direction) {
        // Ignores the grid and the direction and follows the item's own nextItem link.
        return item.nextItem;
    }


    /** Finds the inner item at a given position. */
    public final BaseScreen findItemAt(BaseScreen item, int direction,
            int x, int y) {

        // Maps the point to a cell, clamped to the last column: with width 90, 3 columns and x 95,
        // 95 / 30 = 3 becomes min(2, 3) = 2.
        int column = Math.min(columns - 1, x / (item.width / columns));
        int row =  Math.min(rows - 1, y / (item.height / rows));

        // Check rows from the current one downwards
        int itemRowCount =  rows - row;
        // Searches the point's row and every row below it, never the rows above.
        for (int dy = 0; dy < itemRowCount; dy++) {
            int temp;
            int r = row + dy;

            // Find items to the left/right
            // Alternate between the right and the left of the column
            for (int dx = 0, dir = 1;
                    column - dx >= 0 || column + dx < columns;
                    dir = (dir == 0) ? 1 : 0) {

                // Alternates right then left of the start column: from column 2 it tries 2, 1, 3,
                // 0, 4 and so on, each column once.
                if (dir != 0) {
                    temp = column + dx;
                    dx++;
                }
                else {
                    temp = column - dx;
                }

                if (temp >= 0 && temp < columns) {
                    // Assumes row-major order, as layoutItems uses; an index at or past item.count
                    // is an empty cell and is skipped.
                    int cellIndex = (r * columns) + temp;
                    if (cellIndex < item.count) {
                        // Returns the first item found
                        return item.items[cellIndex];
                    }
                }
            }
        }
        return null;
    }


    public final BaseScreen moveFocus(BaseScreen[] items, int count, BaseScreen currentFocus, int direction) {
        // When mirrored, only UP and DOWN are handled, stepping to the previous or next cell and
        // moving to the adjacent row at a row end.
        boolean rtl = Settings.instance.mirrored;
        int col = 0, row = 0;
        // The labelled break leaves both loops as soon as the focused item is found; if it is
        // never found, col ends at columns and the final check returns null.
        search:
        for (col = 0; col < columns; col++) {
            for (row = 0; row < rows; row++) {
                if (cells[col][row] == currentFocus) {
                    // Find new row and column
                    if (!rtl) {
                        switch (direction) {
                            case Canvas.UP:
                                row--;
                                break;
                            case Canvas.LEFT:
                                col--;
                                break;
                            case Canvas.RIGHT:
                                col++;
                                break;
                            case Canvas.DOWN:
                                row++;
                                break;
                            default:
                                // Any other direction returns null at once, before wrapping is
                                // considered.
                                return null;
                        }
                    }
                    else {
                        switch (direction) {
                            case Canvas.UP:
                                col--;
                                break;
                            case Canvas.DOWN:
                                col++;
                                break;
                            default:
                                return null;
                        }
                        // Continue on the next or previous row
                        if (col >= columns) {
                            col = 0;
                            row++;
                        }
                        else if (col < 0) {
                            col = columns - 1;
                            row--;
                        }
                    }
                    break search;
                }
            }
        }

        // Wrap at edges of grid
        if (wrapAround) {
            // At most one axis wraps per move, columns first; a mirrored step past the last cell
            // leaves row equal to rows, which wraps to cell (0, 0).
            if (col < 0) {
                col = columns - 1;
            }
            else if (col >= columns) {
                col = 0;
            }
            else if (row < 0) {
                row = rows - 1;
            }
            else if (row >= rows) {
                row = 0;
            }
        }

        // An empty or unfocusable target cell gives null rather than skipping ahead to the next
        // cell.
        if (row >= 0 && row < rows && col >= 0 && col < columns &&
                cells[col][row] != null && cells[col][row].isFocusable()) {
            return cells[col][row];
        }

        return null;
    }

}
