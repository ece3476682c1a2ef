/*
 * Callback that decodes avatar bytes received for a contact into an Image. It tiles the image to
 * the owner's icon size in both dimensions and passes it to the owning list item.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class AvatarImageLoader implements DataCallback2 {
    private final ContactListItem owner;

    private AvatarImageLoader(ContactListItem owner, byte unused) {
        this.owner = owner;
    }

    public final void onDataReceived(byte[] data, String name, long bridgeId) {
        try {
            if (data.length == 0) {
                this.owner.onImage((Image) null);
            }

            // Undecodable bytes make createImage throw; the catch swallows that, so the owner is
            // not called for that data.
            Image image = Image.createImage(data, 0, data.length);
            image = ContactListItem.tileImage(image, ContactListItem.iconSizeOf(this.owner), ContactListItem.iconSizeOf(this.owner));
            this.owner.onImage(image);
        } catch (Exception e) {
            (new StringBuffer()).append("Bad avatar data for ").append(name).append(" on bridge ").append(bridgeId).toString();
        }

    }

    AvatarImageLoader(ContactListItem owner) {
        this(owner, (byte) 0);
    }
}
