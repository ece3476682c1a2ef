/*
 * Invisible widget that, when painted, draws one icon per message bubble in entries. Each icon is
 * centred horizontally at the bubble's y position and chosen by its ChatMessage kind. dispose
 * releases every entry before the widget itself.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class MessageIconList extends Widget {
    /**
     * paintOverlay reads from index 1 onward and stops at the first null, so entries must be
     * filled contiguously, each one a MessageBubble.
     */
    Widget[] entries;

    public MessageIconList() {
        setMargin(7, -1);
        setVisible(false);
    }

    @Override
    public final void dispose() {
        // Disposes and clears each non-null slot, then drops the array, so a second call skips
        // straight to super.dispose.
        if (this.entries != null) {
            for (int i = 0; i < this.entries.length; i++) {
                if (this.entries[i] != null) {
                    this.entries[i].dispose();
                    this.entries[i] = null;
                }
            }
            this.entries = null;
        }
        super.dispose();
    }

    @Override
    protected final void paintOverlay(GraphicsWrapper2 canvas) {
        for (int index = 1; index < this.entries.length && this.entries[index] != null; index++) {
            MessageBubble bubble = (MessageBubble) this.entries[index];
            Widget iconWidget = bubble;
            ChatMessage message = bubble.getMessage();
            Image iconImage = null;
            // Kind 1 draws Text, 3 Voice and 2 Image; any other kind leaves iconImage null.
            if (message.kind == 1) {
                iconImage = ImageUtil.loadImage("/small/Text.png");
            } else if (message.kind == 3) {
                iconImage = ImageUtil.loadImage("/small/Voice.png");
            } else if (message.kind == 2) {
                iconImage = ImageUtil.loadImage("/small/Image.png");
            }
            canvas.drawImage(iconImage, this.width / 2, iconWidget.getY(), 17);
        }
    }
}
