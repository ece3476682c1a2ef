package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Selects the minimal set of widgets to repaint and paints them onto the given graphics.
 * Each widget is only painted once, since we paint widget subtrees starting from the highest nodes.
 */
public final class SceneRenderer
{
	/**
	 * Topmost registered ancestors queued for this pass; it grows by doubling and pendingCount
	 * returns to 0 after each render.
	 */
	private static Component[] pending;
	
	/**
	 * Used as a set of widgets; marker is the shared value because Hashtable rejects null values.
	 */
	private static final Hashtable registered;
	
	private static int pendingCount;

	private static final Object marker;
	
	static
	{
		pending = new Component[8];
		
		registered = new Hashtable();
		
		pendingCount = 0;

		marker = new Object();
	}

	/**
	 * Registers a widget to be updated the next time we repaint the scene.
	 * @param component The widget to repaint.
	 */
	public static void register(final Component component)
	{
		// Uses the same lock as renderAll, so a widget registered during a render waits for the
		// next pass.
		synchronized (Component.lock)
		{
			registered.put(component, marker);
		}
	}

	/**
	 * Sets contentX/Y to the widget's absolute position and a dirty rectangle clipped by every
	 * ancestor; dirtyMaxX/Y hold width and height, not edges.
	 */
	private static void layout(final Component widget)
	{
		// Cleared first because the walk below uses null to mean "no painting ancestor found yet".
		widget.focusBackup = null;
		widget.contentX = 0;
		widget.contentY = 0;
		widget.contentWidth = 0;
		widget.contentHeight = 0;
		int prev2LeftMargin = 0;
		int curLeftMargin = 0;
		int prev2TopMargin = 0;
		int curTopMargin = 0;
		int prev2RightMargin = 0;
		int curRightMargin = 0;
		int prev2BottomMargin = 0;
		int curBottomMargin = 0;
		for (Component component2 = widget; component2 != null; component2 = component2.parent)
		{
			widget.contentX += component2.posX;
			widget.contentY += component2.posY;
			final int borderInset = component2.getBorderInset();
			prev2LeftMargin -= component2.posY - borderInset;
			curLeftMargin = Math.max(curLeftMargin, prev2LeftMargin);
			prev2TopMargin -= component2.posX - borderInset;
			curTopMargin = Math.max(curTopMargin, prev2TopMargin);
			if (component2.parent != null)
			{
				prev2RightMargin += component2.height + component2.posY - component2.parent.height + borderInset;
				curRightMargin = Math.max(prev2RightMargin, curRightMargin);
				prev2BottomMargin += component2.width + component2.posX - component2.parent.width + borderInset;
				curBottomMargin = Math.max(prev2BottomMargin, curBottomMargin);
			}
			// Only the nearest widget with a colour set is kept; it is laid out too so its own
			// offsets are ready for painting.
			if (widget.focusBackup == null)
			{
				widget.contentWidth += component2.posX;
				widget.contentHeight += component2.posY;
				// We need to layout a widget if it sets colors other than -1 for either colorset in Component.colors 
				if (component2.colors[component2.isFocusedLeaf() ? 0 : 2] != -1)
				{
					widget.focusBackup = component2;
					if (component2 != widget)
					{
						layout(widget.focusBackup);
					}
				}
			}
		}

		widget.dirtyMinY = -prev2LeftMargin + curLeftMargin;
		widget.dirtyMinX = -prev2TopMargin + curTopMargin;
		widget.dirtyMaxY = PanelCanvas.screen.height - (-prev2RightMargin + curRightMargin) - widget.dirtyMinY;
		widget.dirtyMaxX = PanelCanvas.screen.width - (-prev2BottomMargin + curBottomMargin) - widget.dirtyMinX;
	}

	/**
	 * Renders the registered widgets.
	 * @param g Graphics to render with.
	 * @param focus The view stack to render with.
	 */
	static void renderAll(final GraphicsWrapper g, final ViewStack focus)
	{
		synchronized (Component.lock)
		{
			if (registered.size() == 0)
			{
				return;
			}

			entries:
			for (final Enumeration e = registered.keys(); e.hasMoreElements();)
			{
				final Component ancestor = (Component)e.nextElement();
				Component component = ancestor;
				Component prev = ancestor;
				Component child = ancestor;
				// Walk up the parents; skip this widget if a parent blocks the child below it.
				while ((component = component.parent) != null)
				{
					// Each registered ancestor replaces prev, so a subtree is queued once through
					// its highest registered node.
					if (registered.containsKey(component))
					{
						prev = component;
					}

					if (component.blocksFocus(child))
					{
						continue entries;
					}
					child = component;
				}

				// Prev is now the topmost registered ancestor.
				if (prev instanceof ViewStack && !prev.focused || prev.display == null)
				{
					// The condition reads as (unfocused ViewStack) or (no display); either drops
					// this entry.
					continue;
				}

				// Only add prev to the list if it is not already there.
				for (int i = 0; i < pendingCount; ++i)
				{
					if (pending[i] == prev)
					{
						continue entries;
					}
				}

				// The count rises before storing, and the array doubles when it reaches the
				// length, e.g. the 8th entry grows 8 slots to 16.
				if (++pendingCount >= pending.length)
				{
					final Component[] newPending = new Component[pending.length << 1];
					System.arraycopy(pending, 0, newPending, 0, pendingCount - 1);
					pending = newPending;
				}

				pending[pendingCount - 1] = prev;
			}
			// Skipped or blocked widgets are dropped as well and are painted only if registered
			// again.
			registered.clear();
			
			if (pendingCount == 0)
			{
				return;
			}

			// Determine which active children need to be rerendered.
			int minMinX = Integer.MAX_VALUE;
			int maxMaxX = Integer.MIN_VALUE;
			int minMinY = Integer.MAX_VALUE;
			int maxMaxY = Integer.MIN_VALUE;
			
			boolean greater = false;
			{
				// Starts at 1, so the bottom stack entry never makes greater true;
				// hasActiveChildren is left set from the last child checked.
				int i = 1;
				end:
				for (; i < focus.children2.size(); ++i)
				{
					focus.notifyPending = ((Component)focus.children2.elementAt(i)).childCount > 0;
					if (focus.notifyPending)
					{
						greater = true;
						break end;
					}
				}
			}
			
			if (greater)
			{
				// Figure out where in the stack we should start rendering.
				final Component[] pending = SceneRenderer.pending;
				final int max = pendingCount;
				int index = Integer.MAX_VALUE;
				for (int j = 0; j < max; ++j)
				{
					if (focus.indexOf(pending[j]) != -1)
					{
						index = Math.min(focus.indexOf(pending[j]), index);
					}
				}
				
				// When no pending widget is in the stack, rendering starts from the bottom of the
				// stack.
				if (index == Integer.MAX_VALUE)
				{
					index = 0;
				}
				
				for (int i3 = 0; i3 < pendingCount; ++i3)
				{
					final Component pend;
					layout(pend = SceneRenderer.pending[i3]);
					minMinX = Math.min(pend.dirtyMinX, minMinX);
					maxMaxX = Math.max(pend.dirtyMinX + pend.dirtyMaxX, maxMaxX);
					minMinY = Math.min(pend.dirtyMinY, minMinY);
					maxMaxY = Math.max(pend.dirtyMinY + pend.dirtyMaxY, maxMaxY);
				}
				
				// One clip covering the union of all dirty rectangles, then the stack repaints
				// once from index.
				g.setClip(minMinX, minMinY, maxMaxX - minMinX, maxMaxY - minMinY);
				focus.paintChildrenFrom(g, index);
			}
			else
			{
				// Otherwise each pending widget on a focused display paints alone within its own
				// rectangle, and the previous clip is restored after.
				for (int i = 0; i < pendingCount; ++i)
				{
					Component component;
					if ((component = pending[i]).getDisplay().isFocused())
					{
						layout(component);
						final int prevClipX;
						final int prevClipY;
						final int prevClipW;
						final int prevClipH;
						prevClipX = g.graphics.getClipX();
						prevClipY = g.graphics.getClipY();
						prevClipW = g.graphics.getClipWidth();
						prevClipH = g.graphics.getClipHeight();
						minMinX = Math.min(component.dirtyMinX, minMinX);
						maxMaxX = Math.max(component.dirtyMinX + component.dirtyMaxX, maxMaxX);
						minMinY = Math.min(component.dirtyMinY, minMinY);
						maxMaxY = Math.max(component.dirtyMinY + component.dirtyMaxY, maxMaxY);
						g.clipRect(component.dirtyMinX, component.dirtyMinY, component.dirtyMaxX, component.dirtyMaxY);
						// Painting starts at the coloured ancestor found by layout, when it is not
						// the widget itself.
						if (component.focusBackup != component && component.focusBackup != null)
						{
							component = component.focusBackup;
						}
						g.translate(component.contentX - component.posX, component.contentY - component.posY);
						component.paintTo(g);
						g.translate(-(component.contentX - component.posX), -(component.contentY - component.posY));
						// Clears any translation left over by paintTo so the next widget starts
						// from the origin.
						if (g.graphics.getTranslateX() != 0 || g.graphics.getTranslateY() != 0)
						{
							g.translate(-g.graphics.getTranslateX(), -g.graphics.getTranslateY());
						}
						g.setClip(prevClipX, prevClipY, prevClipW, prevClipH);
					}
				}
			}

			// Ends every pass with no translation and a full-screen clip.
			g.translate(-g.graphics.getTranslateX(), -g.graphics.getTranslateY());
			g.setClip(0, 0, PanelCanvas.screen.width, PanelCanvas.screen.height);
			pendingCount = 0;
		}
	}
}
