/*
 * Abstract text-entry component: callers read and write its text, hint and label, attach an input
 * filter, and refresh or clear it, while create builds the concrete screen.
 */
package unnamed;

public abstract class InputField extends Component {
    public static boolean sdkReady;

	public static final InputField create(String hint, int flag, boolean hideText,
										  MainApp app) {
        return new TextInputScreen(PlatformConfig.config.display.layout, hint, flag, app);
	}

	public abstract String getText();

	public abstract void setText(String text);

	public abstract void setHint(String text);

	public abstract void refresh();

	public abstract void setListener(InputFilter f);

	public abstract void setLabel(String text);

	public abstract void clear();

}
