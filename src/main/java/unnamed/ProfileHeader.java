package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The view of a topic panel (ProfileForm): its topic, read when painted, in the middle of the
 * panel. The panel marks it inactive when it puts a newer view in or is popped.
 */
public final class ProfileHeader extends Component {
	public String topic = "";
	public boolean active;

	public final void load() {
		active = true;
		repaint();
	}

	protected final void paintBackground(GraphicsWrapper g) {
		GraphicsUtil.drawEllipsizedTextAuto(g, getLayout(), topic, width / 2, (height - getLayout().getFontHeight()) / 2, width - 8, Graphics.HCENTER | Graphics.TOP);
	}
}
