package unnamed;

/**
 * Places children in a fixed grid of rows by columns and records each one in cells, so that focus
 * moves and point lookups can map between positions and components. layoutChildren must run before
 * findChild, since findChild only finds children already stored in cells.
 */
public class GridLayout2 implements ViewLayout {
	protected int columns;
	protected int rows;
	private boolean wrapAround;
	protected Component[][] cells;

	public GridLayout2(boolean wrapAround, int rows, int columns) {
		this.wrapAround = wrapAround;
		this.columns = columns;
		this.rows = rows;
		cells = new Component[rows][columns];
	}

	/**
	 * Child i goes to cells[i % rows][i / rows], with x taken from the first index and y from the
	 * second. With rows 2, columns 3, width 200 and height 300, child 3 lands in cells[1][1] with
	 * x = 100 + margin / 2 + border. A numOfChildren above rows * columns overflows cells.
	 */
	public void layoutChildren(Component[] children, int numOfChildren, int margin, int margin2, int width, int height) {
		int cellWidth = width / rows;
		int cellHeight = height / columns;

		for (int i = 0; i < numOfChildren; i++) {
			int col = i / rows;
			int row = i % rows;

			Component child = children[i];

			cells[row][col] = child;

			int borderInset = child.border == null ? 0 : child.border.getSize();
			// The border size is taken off both sides, hence the doubling.
			child.setBounds(row * cellWidth + margin / 2 + borderInset, col * cellHeight + margin2 / 2 + borderInset, cellWidth
					- margin - (borderInset << 1), cellHeight - margin2 - (borderInset << 1));
		}
	}

	public final Component findChild(Component[] children, int numOfChildren, Component currentChild, int direction) {
		boolean vertical = true;

		int row = 0;
		int col = 0;

		outer: for (; row < rows; row++) {
			for (col = 0; col < columns; col++) {
				if (cells[row][col] != currentChild) {
					continue;
				}
				if (vertical) {
					// Codes 1 and 6 step the second index down or up, codes 2 and 5 step the first
					// index; any other code gives null.
					switch (direction) {
						case 1:
							col--;
							break;
						case 2:
							row--;
							break;
						case 5:
							row++;
							break;
						case 6:
							col++;
							break;
						default:
							return null;
					}
				} else {
					switch (direction) {
						case 1:
							row--;
							break;
						case 6:
							row++;
							break;
						default:
							return null;
					}
					if (row >= rows) {
						row = 0;
						col++;
					} else if (row < 0) {
						row = rows - 1;
						col--;
					}
				}
				break outer;
			}
		}

		// A single step can push only one index out of range, so one wrap is enough. A child not
		// found in cells ends the scan with both indexes past the end and still gives null.
		if (wrapAround) {
			if (row < 0) {
				row = rows - 1;
			} else if (row >= rows) {
				row = 0;
			} else if (col < 0) {
				col = columns - 1;
			} else if (col >= columns) {
				col = 0;
			}
		}

		if (col < 0 || col >= columns || row < 0 || row >= rows || cells[row][col] == null
				|| !cells[row][col].isFocusable()) {
			return null;
		}
		return cells[row][col];
	}

	public final Component findSibling(Component component, int direction1, int direction2, int direction3) {
		// The point is mapped to a start cell and clamped to the grid. A component.width below
		// rows, or a height below columns, divides by zero.
		int col = Math.min(rows - 1, direction2 / (component.width / rows));
		int row = Math.min(columns - 1, direction3 / (component.height / columns));

		int i = 0;

		int maxI = columns;
		int maxJ = rows;

		for (int ci = row; ci < maxI; ci++) {
			int j = 0;
			// Probe columns alternately right and left of the start column.
			for (boolean left = true; col - j >= 0 || col + j < maxJ; left = !left) {
				// For start column 2 the probe order is 2, 1, 3, 0, 4.
				i = left ? col + j++ : col - j;
				if (i < 0 || i >= maxJ) {
					continue;
				}

				int index = ci * rows + i;
				if (index >= component.childCount) {
					continue;
				}

				return component.children[index];
			}
		}

		return null;
	}

	public final Component getNode(Component component, int direction) {
		return component.focusChild;
	}
}
