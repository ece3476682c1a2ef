/*
 * A component, hidden by default, that owns an array of child components. It disposes each child
 * when it is disposed, and it paints a centred media-type icon on each message item.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class MessageContainer extends Component {

  /**
   * Painting starts at slot 1 and stops at the first null slot, so slot 0 and any entries after a
   * gap get no icon.
   */
  Component[] children4;

  public MessageContainer() {

    setColor(7, -1);
    setVisible(false); //not visible by default

  }

  public void dispose() {

    if (children4 != null) {

      for (int i = 0; i < children4.length; i++) {

        if (children4[i] != null) {
          children4[i].dispose();
          children4[i] = null;
        }

      }

      // Dropping the array means a later dispose call skips the child loop.
      children4 = null;

    }

    super.dispose();

  }

  protected void paintDecoration(GraphicsWrapper gc) {

    // draw a media type icon for each message item
    for (int i = 1; i < children4.length && children4[i] != null; i++) {

      // Children in the painted range must be MessageItem instances, or this cast throws.
      MessageItem messageItem = (MessageItem) children4[i];

      Message message = messageItem.getMessage();

      Image image = null;

      if (message.mediaType == 1) {
        image = ImageUtil.loadImage("/small/Text.png");
      } else if (message.mediaType == 3) {
        image = ImageUtil.loadImage("/small/Voice.png");
      } else if (message.mediaType == 2) {
        image = ImageUtil.loadImage("/small/Image.png");
      }
      // The icon's horizontal centre is at half the container width, and its top edge lines up
      // with the item's y.
      gc.drawImage(image, width / 2, messageItem.getY(), Graphics.HCENTER
          | Graphics.TOP);


    }

  }

}
