/*
 * Base for text-input components. It has abstract methods to set and read the text, hint, label,
 * style and format, and it holds the validator attached by setListener. The static factory always
 * builds a MessageInputScreen using the current theme's palette, whatever input type is requested.
 */
package unnamed;

public abstract class TextComponent extends Component implements ItemSelectListener {
    public static boolean enabled;
    protected InputValidator listener;

    public static final TextComponent createComponent(String text, int inputType, boolean singleLine, AppController appScreen) {
        Theme theme = GlobalState.current.theme;

        return new MessageInputScreen(theme.palette, text, inputType, appScreen);
    }

    public abstract void setValue(String content);
    public abstract String getText();

    public final void setListener(InputValidator validator) {
        this.listener = validator;
    }

    public abstract void setHint(String hintText);
    public abstract void setLabel(String labelText);
    public abstract void clearContent();
    public abstract void setStyle(Listener listener);

    public abstract void setFormat(InputFormat inputFormat);
    public abstract void refresh();
}
