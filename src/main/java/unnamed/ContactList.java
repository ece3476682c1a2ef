/*
 * A scroll area that returns its title from toString, or "no_name" when the title is null, and
 * passes key codes on to moveFocus. Its bar is 12 pixels wide in secure mode and 8 otherwise. The
 * background is a white-to-light-blue gradient.
 */
package unnamed;

/**
 * A named scroll area that paints its own striped scrollbar.
 */
public final class ContactList extends ScrollArea {
	private String name;
	int selectY;
	int selectX;
	int kind;

	public ContactList(Component view, String title) {
		super(view);
		baseOffset = 0;
		if (ClientUtil.isSecureMode()) {
            barSize = 12;
        } else {
            barSize = 8;
        }
		if (title != null) {
			name = title;
		} else {
			name = "no_name";
		}
	}


	public final void setContainer(Panel form) {
		super.setContainer(form);
	}

	public final void setParent(Component parent) {
		super.setParent(parent);
	}

	public final void setSelection(int x, int y) {
		selectX = x;
		selectY = y;
	}

	public final boolean handleKeyCode(int keyCode) {
		return super.moveFocus(keyCode);
	}

	public final String toString() {
		return name;
	}

	protected final void paintDecoration(GraphicsWrapper g) {
		final int w = barSize;
		final int h = ContactList.this.getHeight();
		final int x = getWidth() - w;

		final int width = getWidth();
		final int dy = ContactList.this.thumbPos;
		final int dh = ContactList.this.thumbLength;
		if (isActive()) {
			g.setColor(0xCDE0EF);
			// Lines on every second row across the bar column form the striped track. Nothing is
			// drawn while the area is inactive.
			for (int y = 0; y < h; y += 2) {
				g.drawLine(x, y, width, y);
			}

			// The thumb is filled darker while dragging, then outlined in black at thumbPos with
			// length thumbLength.
			if (dragging) {
				g.setColor(0x898C95);
			} else {
				g.setColor(0xCEDFEF);
			}
			g.fillRect(x, dy, w - 1, dh - 1);
			g.setColor(0x000000);
			g.drawRect(x, dy, w - 1, dh - 1);
		}
	}

	protected final void paintBackground(GraphicsWrapper g) {
		ImageUtil.fillGradient(g, 0, getWidth(), 0, getHeight(), 0xFFFFFF, 0xE1EAF2);
	}
}
