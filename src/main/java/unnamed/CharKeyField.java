package unnamed;

public final class CharKeyField extends InputHandler {

    /**
     * Non-negative key codes are committed as a character; negative codes, which MIDP uses for
     * non-character keys, are reported as not handled. The char cast keeps only the low 16 bits.
     */
    public final boolean keyPressed(final KeyEvent keyEvent, final boolean handled) {

        final int code = keyEvent.keyCode;

        if (code >= 0) {

            final Stamp key = new Stamp();
            key.enabled = false;
            key.symbol = (char) code;
            commit(key, false);

            return true;

        } else {
            return false;
        }

    } // End method

    public final String getLabel() {
        return this.label.getText();
    }

    public final void setListener(final InputMode inputMode) {
    }

    public final boolean isFocusable() {
        return false;
    }

    public final InputMode getOwner() {
        return null;
    }

    public final LocaleTag[] getChoices() {
        return null;
    }

} // End class
