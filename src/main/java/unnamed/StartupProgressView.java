package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The text view of a StatusItem: the item's icon, where it has one, and under it the item's text
 * in the item's font, centred across the view.
 */
final class StartupProgressView extends Component {
    private final StatusItem item;

    StartupProgressView(StatusItem item) {
        this.item = item;
    }

    protected final void paintBackground(GraphicsWrapper g) {
        int y = 0;
        if (item.icon != null) {
            g.drawImage(item.icon, width / 2, y, Graphics.HCENTER | Graphics.TOP);
            y += item.icon.getHeight();
        }
        if (item.text != null) {
            g.graphics.setFont(item.font);
            g.drawText(item.text, width / 2, y, Graphics.HCENTER | Graphics.TOP);
        }
    }
}
