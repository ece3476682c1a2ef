package unnamed;

import javax.microedition.media.Control;

/**
 * Player control some devices offer under the name "ImageControl": the bytes of the last
 * snapshot.
 */
public abstract class ImageControl implements Control {
    public byte[] data;
}
