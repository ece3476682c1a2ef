/*
 * A widget labelled "Native-Only" that has no input state, is never valid or editable, and masks
 * its whole input. Its key handling never consumes a key; it only flushes on certain key events.
 */
package unnamed;

final class NativeOnlyMode extends Widget {

    public final String formatInput(String str, int state) {
        return maskExcept(str, -1);
    }

    public final InputMode createState() {
        return null;
    }

    public final boolean isValid() {
        return false;
    }

    public final boolean canEdit() {
        return false;
    }

    public final void setOwner(Language owner) {
    }

    public final boolean accept(CommandState state, int key, String text) {
        // An x of 0 returns at once without flushing.
        if (state.x == 0) {
            return false;
        } else {
            // Flushes for flags 8, or for any x from 1 to 0x10FFFF, the Unicode code point range.
            // Either way false is returned, so the key is passed on.
            if (state.flags == 8 || state.x > 0 && state.x <= 0x10ffff) {
                flush();
            }

            return false;
        }
    }

    public NativeOnlyMode() {
        super("Native-Only");
    }

}
