package unnamed;

/**
 * Told of each change of a form field's text. The sign-in fields take their text as typed, so a
 * change asks for nothing more.
 */
final class Validator implements Action2 {
    public final void onTextChanged() {
    }
}
