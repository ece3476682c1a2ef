/*
 * Holds a static int table and a frame length that is always zero.
 */
package unnamed;

public final class LayoutSizes extends EncoderState {

    public static final int[] columnWidths = {4, 36, 112, 192, 352, -1, -1, -1};

    public LayoutSizes() {
    }

    public final int getFrameLength() {
        return 0;
    }

}
