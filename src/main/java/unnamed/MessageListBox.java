/*
 * Non-focusable component that paints a media-type icon for each entry of items, centred across
 * the box at that entry's y.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Graphics;

final class MessageListBox extends Component
{
    Component[] items;
    
    public MessageListBox() {
        super.setColor(7, -1);
        super.setFocusable(false);
    }
    
    @Override
    protected final void paintBackground(final GraphicsWrapper graphicsWrapper) {
        // Starts at index 1, so items[0] is never drawn. It stops at the first null or the end,
        // and does nothing while items is null.
        for (int i = 1; this.items != null && i < this.items.length && this.items[i] != null; ++i) {
            // Each entry from index 1 on must be an AudioMessageItem or the cast throws.
            final AudioMessageItem audioMessageItem = (AudioMessageItem)this.items[i];
            final Component widget = audioMessageItem;
            final ChatMessage message = audioMessageItem.getMessage();
            Image image = null;
            // Media type 1 loads the text icon, 3 the voice icon and 2 the image icon; the icon is
            // loaded on every paint.
            if (message.mediaType == 1) {
                image = GraphicsUtil.loadImage("/small/Text.png");
            }
            else if (message.mediaType == 3) {
                image = GraphicsUtil.loadImage("/small/Voice.png");
            }
            else if (message.mediaType == 2) {
                image = GraphicsUtil.loadImage("/small/Image.png");
            }
            // Each icon is centred across the box at its item's y.
            graphicsWrapper.drawImage(image, super.width / 2, widget.getY(), Graphics.HCENTER | Graphics.TOP);
        }
    }
}
