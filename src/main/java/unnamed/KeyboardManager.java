package unnamed;

/**
 * The keyboards text fields type with: the one for portrait and the one for landscape, kept in
 * the settings, and whether the user has a keyboard configured.
 */
public final class KeyboardManager {
	/** The keyboards by the names the settings keep. */
	private static final String[] NAMES = { "ITU (9 key)", "Native-Only" };
	private static final String[] LABELS = { "9-Key", "Native" };

	private static KeyboardManager instance;

	private Widget portrait;
	private Widget landscape;
	private boolean checked;

	public static KeyboardManager getInstance() {
		if (instance == null) {
			instance = new KeyboardManager();
		}
		return instance;
	}

	public static String getDefaultKeyboardName() {
		return NAMES[0];
	}

	public static String[] getKeyboardNames() {
		return NAMES;
	}

	public static String[] getKeyboardLabels() {
		return LABELS;
	}

	/** The label of a keyboard name; an unknown name is its own label. */
	public static String getKeyboardLabel(String name) {
		for (int i = 0; i < NAMES.length; i++) {
			if (NAMES[i].equals(name)) {
				return LABELS[i];
			}
		}
		return name;
	}

	private static Widget create(String name) {
		if (NAMES[1].equals(name)) {
			return new NativeOnlyMode();
		}
		return new T9InputMethod();
	}

	/** Chooses and saves the keyboards; an unknown name gives the default keyboard. */
	public final void setKeyboards(String portraitName, String landscapeName) {
		portrait = create(portraitName);
		landscape = create(landscapeName);
		AppSettings.setKeyboardPortrait(portraitName);
		AppSettings.setKeyboardLandscape(landscapeName);
	}

	/** Uses the one keyboard given in both orientations, as the location-API start picks it. */
	public final void setKeyboard(Widget keyboard) {
		portrait = keyboard;
		landscape = keyboard;
	}

	/** Whether the keyboard was configured, by the user or the descriptor, rather than guessed. */
	public final void setEnabled(boolean checked) {
		this.checked = checked;
	}

	public final boolean isKeyboardChecked() {
		return checked;
	}

	/** The keyboard for the screen's current orientation. */
	public final Widget getCurrentKeyboard() {
		if (portrait == null) {
			setKeyboards(getDefaultKeyboardName(), getDefaultKeyboardName());
		}
		PanelCanvas screen = PanelCanvas.screen;
		return screen != null && screen.width > screen.height ? landscape : portrait;
	}
}
