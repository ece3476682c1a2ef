/*
 * Keeps a Scroller's offset and a ScrollBar's thumb in step. Every move goes through scrollTo,
 * which clamps the target to 0..extent-visible, records which end was reached, moves the track and
 * recomputes the thumb. Keys, pointer presses and drags each compute a target. Drags need
 * startDrag, then handleDrag calls, then endDrag. snapToEdge re-applies the recorded end.
 */
package unnamed;

public final class ScrollController {
	private int thumbMargin = 20; // largest jump towards a target just outside the view
	/**
	 * Distance moved per key step, and per pointer step when the target is not near the view.
	 */
	private int stepSize = 7;

	private boolean dragging;
	/**
	 * dragStart is the start position plus the offset, so the new offset is simply dragStart - y.
	 * dragDelta keeps the largest distance from dragOrigin.
	 */
	private int dragStart, dragDelta, dragOrigin;

	boolean enabled;
	/**
	 * Value 1 is always active; value 2 is active only while the content overflows.
	 */
	int state;

	/**
	 * 0 means neither end, 1 means the start, and 2 means the end, as set by scrollTo.
	 */
	private int edge = 0;
	/** the scrolled content */
	private final Scroller track;
	/** the scrollbar showing the position in the content */
	private final ScrollBar thumb;


	public ScrollController(final Scroller track,
	                        final ScrollBar thumb) {
		this.track = track;
		this.thumb = thumb;
		this.state = 2;
	}


	public final boolean isActive() {
		return this.state == 1
		    || this.state == 2 && hasOverflow();
	}

	public final boolean hasOverflow() {
		return this.track.getExtent() > this.thumb.getVisibleSize();
	}

	public final void scrollTo(int destX,
	                           final int code) {
		// Does nothing while either size is zero. Code 2 treats destX as the wanted end of the
		// view. Example: extent 300, visible 100 and destX 250 give 150.
		if (this.thumb.getVisibleSize() > 0 && this.track.getExtent() > 0) {
			switch (code) {
				case 1:
					break;
				case 2:
					destX -= this.thumb.getVisibleSize();
					break;
				default:
					break;
			}
			if (destX < 0) {
				destX = 0;
			} else if (destX > this.track.getExtent() - this.thumb.getVisibleSize()) {
				destX = this.track.getExtent() - this.thumb.getVisibleSize();
			}
			// The end test comes first, so content no longer than the view records edge 2.
			if (destX == this.track.getExtent() - this.thumb.getVisibleSize()) {
				this.edge = 2;
			} else if (destX == 0) {
				this.edge = 1;
			} else {
				this.edge = 0;
			}
			this.track.scrollBy(destX);
			this.updateThumb();
		}
	}

	public final int getOffset(final int code) {
		switch (code) {
			case 2:
				// Code 2 gives the end of the view, not its start.
				return this.track.getOffset() + this.thumb.getVisibleSize();
			default:
				return this.track.getOffset();
		}
	}

	protected final void updateThumb() {
		int y = 0;
		if (this.track.getExtent() > 0) {
			// Scales the offset to track length. Example: track length 80, offset 150 and extent
			// 300 place the thumb at 40.
			y += (int) ((double) (this.thumb.getTrackLength() * this.track.getOffset())
			            / this.track.getExtent());
		}
		this.thumb.setThumbPosition(y);
	}

	/**
	 * Snaps the state of the scrollbar to the edges,
	 * to keep the endpoints at the top/bottom of view.
	 */
	public final void snapToEdge() {
		switch (this.edge) {
			case 1:
				this.scrollTo(0, 1);
				return;
			case 2:
				// MAX_VALUE minus the visible size is clamped by scrollTo to the last position.
				this.scrollTo(Integer.MAX_VALUE, 2);
				break;
			default:
				break;
		}
	}

	public final boolean handleKey(final int code) {
		final int basePos = this.track.getOffset();
		// Code 16 hits scrollTo's default case, so the target is a start position. Each branch
		// runs only when not already at that end, and false means no move was possible.
		if (code == 1 && basePos > 0) {
			this.scrollTo
				(Math.max(0,
				          basePos - this.stepSize),
				 16);
			return true;
		} else if (code == 6
			&& basePos + this.thumb.getVisibleSize() < this.track.getExtent()) {
			this.scrollTo
				(Math.min
					(this.track.getExtent() - this.thumb.getVisibleSize(),
					 basePos + this.stepSize),
				 16);
			return true;
		}
		return false;
	}

	public final boolean handlePointer(final int x,
	                                   final int y,
	                                   final int width,
	                                   final int code) {
		final int handleSize = this.thumb.getVisibleSize();
		final int basePos = this.track.getOffset();
		final boolean upThumb = y < handleSize && y > 0;
		final boolean mainThumb = x > 0 && x < handleSize;
		final boolean underThumb = y < handleSize + this.thumbMargin && y > 0;
		final boolean midThumb = x > 0 - this.thumbMargin && x < handleSize;
		boolean confirm = false;
		if (code == 6) {
			// Example: handle size 100, offset 50, y=110, width 15 and x=95 give min(70, 75) = 70.
			if (!upThumb && x >= handleSize - this.stepSize) {
				confirm = underThumb;
				if (confirm) {
					// scroll down to reveal the target
					this.scrollTo
						(Math.min
							(basePos + this.thumbMargin,
							 basePos + y + width - this.thumb.getVisibleSize()),
						 1);
					return true;
				} else {
					// scroll down by one step
					this.scrollTo(basePos + this.stepSize, 1);
					// The one-step fallback returns false, while every other path returns true.
					return confirm;
				}
			} else {
				return true;
			}
		} else if (code == 1) {
			// Moves back by at most thumbMargin, to offset + x - width.
			if (!mainThumb && y <= 0 + this.stepSize) {
				confirm = midThumb;
				if (confirm) {
					// scroll up to reveal the target
					this.scrollTo
						(Math.max
							(basePos - this.thumbMargin,
							 basePos + (x - width)),
						 1);
					return true;
				} else if (y > 0 + this.stepSize) {
					return true;
				} else {
					// scroll up by one step
					this.scrollTo(basePos - this.stepSize, 1);
					return confirm;
				}
			}
			return true;
		}
		return true;
	}

	public final boolean handleDrag(final int y) {
		if (this.dragging) {
			this.dragDelta = Math.max(Math.abs(this.dragOrigin - y),
			                          this.dragDelta);
			final int newPos = this.dragStart - y;
			this.scrollTo(newPos, 1);
			return true;
		} else {
			return false;
		}
	}

	public final boolean hasDragged() {
		// More than 2 pixels of movement from the origin counts as a drag rather than a tap.
		return this.dragDelta > 2;
	}

	public final boolean startDrag(final int position) {
		// Refuses to start while disabled or while the content fits the view.
		if (this.enabled && hasOverflow()) {
			this.dragOrigin = position;
			this.dragStart = position + this.track.getOffset();
			this.dragging = true;
			return true;
		} else {
			return false;
		}
	}

	public final boolean endDrag() {
		// Reports whether a drag was in progress, and clears both the flag and dragDelta.
		final boolean done = this.dragging;
		this.dragDelta = 0;
		this.dragging = false;
		return done;
	}
}
