package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Group panel that draws an extra icon when the group is hidden.
 */
public final class TitledGroupPanel extends MessageItem {

	/**
	 * The group shown by this panel.
	 */
	private final GroupSummary group;

	/**
	 * Constructor for class.
	 *
	 * @param group the group shown by this panel.
	 */
	public TitledGroupPanel(GroupSummary group) {
		super(group);
		this.group = group;
	}

	/**
	 * Paints the background and, for hidden groups, the hidden icon.
	 *
	 * @param g Graphics object used for the drawing.
	 */
	protected final void paintBackground(GraphicsWrapper g) {
		super.paintBackground(g);

		if (group.isHidden()) {
			// Drawn after the base background so the hidden icon sits on top, at x getIconSize()
			// and y 0.
			g.drawImage(ImageSet.instance.getGroupIcon(), getIconSize(), 0, Graphics.TOP | Graphics.RIGHT);
		}
	}
}
