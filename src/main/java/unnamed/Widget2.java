package unnamed;

/**
 * Base of the text input fields of this widget set; {@link #createWidget} makes the canvas
 * field (InputHost).
 */
public abstract class Widget2 extends Component {
    /** Set once the forms have started creating fields. */
    public static boolean initialized;

    /** False while the field only shows its text. */
    protected boolean active = true;

    /** Told of every change of the text. */
    protected Action2 listener;

    public static Widget2 createWidget(String hint, int mode, MainController controller) {
        return new InputHost(GlobalRef.instance.config.midlet, hint, mode, controller);
    }

    public final void setListener(Action2 listener) {
        this.listener = listener;
    }

    /** Told of the input mode by its number (-1 while the field is hidden). */
    protected ModeListener modeListener;

    public final void setListener(ModeListener listener) {
        this.modeListener = listener;
    }

    public abstract void setLabel(String hint);

    /** The text typed. */
    public abstract String getName();

    public abstract void setText(String text);

    public abstract void clear();

    /** Inserts text at the caret. */
    public abstract void setHint(String text);

    /** Sets the maximum number of characters. */
    public abstract void setSelectedIndex(int maxChars);

    /** Sets the order of input modes the field cycles through. */
    public abstract void setStyle(ItemCursor modes);

    /** Sets the soft key bar told when the field is shown or hidden. */
    public abstract void setLayout(SoftKeyScreen bar);
}
