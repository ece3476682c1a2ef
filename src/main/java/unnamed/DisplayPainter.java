/*
 * Collects components marked for repaint and redraws them under Component.lock. register records a
 * component; paint later reduces the set to the topmost registered ancestors, drops covered or
 * unowned ones, and either repaints the whole view clipped to the union of their areas or renders
 * each one clipped to its own area. layout supplies the absolute position and the clipped
 * rectangle used by both paths.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class DisplayPainter
{
	private static Component[] pending = new Component[8];
	/**
	 * Used as a set keyed by component; marker is only a non-null value, since Hashtable rejects
	 * null values.
	 */
	private static Hashtable registered = new Hashtable();
	private static int pendingCount = 0;
	private static final Object marker = new Object();

	public static void register(Component component)
	{
		synchronized(Component.lock)
		{
			registered.put(component, marker);
		}
	}

	// Computes the absolute position and the visible dirty area of the component
	private static void layout(Component layoutable)
	{
		layoutable.cachedChild = null;
		layoutable.savedX = 0;
		layoutable.savedY = 0;
		layoutable.savedWidth = 0;
		layoutable.savedHeight = 0;
		int upSum = 0;
		int vUpSum = 0;
		int downSum = 0;
		int vSum = 0;
		int hUpSum = 0;
		int vHUpSum = 0;
		int hDownSum = 0;
		int vHSum = 0;
		for(Component cur = layoutable; cur != null; cur = cur.parent)
		{
			layoutable.savedX += cur.x;
			layoutable.savedY += cur.y;
			int inset = cur.getBorderInset();
			upSum -= cur.y - inset;
			vUpSum = Math.max(vUpSum, upSum);
			downSum -= cur.x - inset;
			vSum = Math.max(vSum, downSum);
			if(cur.parent != null)
			{
				hUpSum += cur.height + cur.y - ((Component) cur.parent).height;
				hUpSum += inset;
				vHUpSum = Math.max(hUpSum, vHUpSum);
				hDownSum += cur.width + cur.x - ((Component) cur.parent).width;
				hDownSum += inset;
				vHSum = Math.max(hDownSum, vHSum);
			}
			// Only the first component up the chain whose styleColors entry is not -1 is cached,
			// and savedWidth and savedHeight sum offsets up to and including it; that ancestor is
			// laid out too so its own dirty fields are valid.
			if(layoutable.cachedChild == null)
			{
				layoutable.savedWidth += cur.x;
				layoutable.savedHeight += cur.y;
				int state = 2;
				if(cur.isFocusedLeaf())
					state = 0;
				if(cur.styleColors[state] != -1)
				{
					layoutable.cachedChild = cur;
					if(cur != layoutable)
						layout(layoutable.cachedChild);
				}
			}
		}

		layoutable.dirtyMinY = -upSum + vUpSum;
		layoutable.dirtyMinX = -downSum + vSum;
		layoutable.dirtyMaxY = ChatCanvas.height - (-hUpSum + vHUpSum) - layoutable.dirtyMinY;
		layoutable.dirtyMaxX = ChatCanvas.width - (-hDownSum + vHSum) - layoutable.dirtyMinX;
	}

	static void paint(Graphics2 g, ChatCanvas canvas, ViewPanel viewPanel)
	{
		synchronized(Component.lock)
		{
			if(registered.size() == 0)
				return;
			Enumeration enumeration = registered.keys();
			nextKey:
			while(enumeration.hasMoreElements())
			{
				Component c;
				Component root = c = (Component) enumeration.nextElement();
				Component prev = c;
				// Climbs to the root, promoting c to the highest registered ancestor; if any
				// ancestor accepts the previous link, the key is skipped entirely.
				while((root = root.parent) != null)
				{
					if(registered.containsKey(root))
						c = root;
					if(root.acceptsChild(prev))
						continue nextKey;
					prev = root;
				}

				if(c instanceof ViewPanel && !c.focused || c.owner == null)
					continue;
				for(int i = 0; i < pendingCount; i++)
					if(pending[i] == c)
						continue nextKey;
				// The count is raised before the capacity check, so the array doubles when the new
				// entry would fill it, e.g. the eighth entry grows 8 slots to 16 before being
				// stored at index 7.
				pendingCount++;
				if(pendingCount >= pending.length)
				{
					Component expanded[] = new Component[pending.length << 1];
					System.arraycopy(pending, 0, expanded, 0, pendingCount - 1);
					pending = expanded;
				}
				pending[pendingCount - 1] = c;
			}
			registered.clear();
			if(pendingCount == 0)
				return;
			int minX = 0x7fffffff;
			int maxX = 0x80000000;
			int minY = 0x7fffffff;
			int maxY = 0x80000000;
			boolean fullPaint = false;
			// Starts at index 1; any later child with layerLevel above 0 forces a full repaint,
			// and scrollable is left holding the last value tested.
			for(int i = 1; i < viewPanel.children2.size(); i++)
			{
				viewPanel.scrollable = ((Component) viewPanel.children2.elementAt(i)).layerLevel > 0;
				if(viewPanel.scrollable)
				{
					fullPaint = true;
					break;
				}
			}

			if(fullPaint)
			{
				for(int i = 0; i < pendingCount; i++)
				{
					Component root = pending[i];
					layout(root);
					minX = Math.min(root.dirtyMinX, minX);
					maxX = Math.max(root.dirtyMinX + root.dirtyMaxX, maxX);
					minY = Math.min(root.dirtyMinY, minY);
					maxY = Math.max(root.dirtyMinY + root.dirtyMaxY, maxY);
				}

				g.setClip(minX, minY, maxX - minX, maxY - minY);
				viewPanel.paintChildren(g, 0);
			} else
			{
				// Components whose owner is not focused are skipped; each other one is clipped to
				// its own dirty rectangle and the previous clip is restored afterwards.
				for(int i = 0; i < pendingCount; i++)
				{
					Component c;
					if(!(c = pending[i]).getOwner().isFocused())
						continue;
					layout(c);
					int clipX = g.graphics.getClipX();
					int clipY = g.graphics.getClipY();
					int clipW = g.graphics.getClipWidth();
					int clipH = g.graphics.getClipHeight();
					minX = Math.min(c.dirtyMinX, minX);
					maxX = Math.max(c.dirtyMinX + c.dirtyMaxX, maxX);
					minY = Math.min(c.dirtyMinY, minY);
					maxY = Math.max(c.dirtyMinY + c.dirtyMaxY, maxY);
					g.clipRect(c.dirtyMinX, c.dirtyMinY, c.dirtyMaxX, c.dirtyMaxY);
					// Renders from the cached coloured ancestor when there is one, translated to
					// the absolute origin of its parent (savedX minus its own x).
					Component selLeaf = c.cachedChild != c && c.cachedChild != null ? c.cachedChild : c;
					g.translate(selLeaf.savedX - selLeaf.x, selLeaf.savedY - selLeaf.y);
					selLeaf.render(g);
					g.translate(-(selLeaf.savedX - selLeaf.x), -(selLeaf.savedY - selLeaf.y));
					if(g.graphics.getTranslateX() != 0 || g.graphics.getTranslateY() != 0)
						g.translate(-g.graphics.getTranslateX(), -g.graphics.getTranslateY());
					g.setClip(clipX, clipY, clipW, clipH);
				}

			}
			// Resets translation and full-screen clip and empties the pending list so the next
			// paint starts clean.
			g.translate(-g.graphics.getTranslateX(), -g.graphics.getTranslateY());
			g.setClip(0, 0, ChatCanvas.width, ChatCanvas.height);
			pendingCount = 0;
		}
	}

}
