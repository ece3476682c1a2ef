/*
 * Account-creation form that first shows a wait label and starts a CaptchaFetcher thread, then is
 * laid out by the static buildForm with the email, password and confirm fields and, when asked,
 * the captcha image and answer field. The submitting flag keeps onShow from restarting this on
 * later showings until reset clears it. The creating flag keeps startCreateAccount from launching
 * a second fetch. On the create command the fields are checked and a CreateAccountThread submits
 * them; buildCreateUrl makes the request transport for a query string.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Command;

public final class CreateAccountScreen extends BaseListScreen {
	static String timestamp;
	final Widget2 emailField;
	final Widget2 passwordField;
	private final Widget2 confirmPasswordField;
	final Widget2 captchaField;
	static String lastError;
	ImageItem captchaPanel;
	MainController navigator3;
	CommandMenus menus;
	private boolean submitting;
	MenuCommand rightCommand;
	boolean creating;

	public CreateAccountScreen(MainController navigator, ViewStack viewStack) {
		super(navigator);
		captchaPanel = new ImageItem();
		creating = false;
		navigator3 = navigator;
		menus = navigator.getMenuScreen();
		rightCommand = menus.buildSignInMenu();
		SoftKeyScreen softKeys = viewStack.overlay;
		emailField = createItem("", 1, softKeys);
		passwordField = createItem("", 65536, softKeys);
		confirmPasswordField = createItem("", 65536, softKeys);
		captchaField = createItem("", 0, softKeys);
		addActionListener(this);
		// The form is rebuilt as the captcha answer comes; its panel follows its size.
		requestLayout();
	}

	/**
	 * Clearing submitting makes the next onShow run prepare again.
	 */
	public final void reset() {
		emailField.setText("");
		passwordField.setText("");
		confirmPasswordField.setText("");
		captchaField.setText("");
		submitting = false;
	}

	protected final void onShow() {
		if (!submitting) {
			prepare();
			submitting = true;
		}
		super.onShow();
	}

	/**
	 * Replaces the form with the wait label and binds only the right command before starting the
	 * fetch.
	 */
	public final void prepare() {
		removeAll();
		createToggle(Translations.translate("createAccountPleaseWaitLabel"));
		setCommands(null, rightCommand);
		validate();
		startCreateAccount();
		repaint();
	}

	public final void startCreateAccount() {
		if (creating) {
			return;
		}
		creating = true;
		// Static, so it holds the start time of the most recent fetch across all instances.
		timestamp = String.valueOf(System.currentTimeMillis());
		new CaptchaFetcher(this).start();
	}

	public final void onCommand(CommandEvent event) {
		Command cmd = event.command;

		{
			if (cmd == menus.createCommand) {
				// The left command stays null while the input is checked, so create cannot be
				// pressed twice. Each failed check puts it back, but a started thread leaves it
				// null.
				rightCommand = menus.buildSignInMenu();
				setCommands(null, rightCommand);
				String email = emailField.getName().trim();
				String password = this.passwordField.getName().trim();
				String confirmPwd = this.confirmPasswordField.getName().trim();
				// Values are trimmed first, so fields holding only spaces count as empty.
				if (email == null || email.length() == 0 || password == null || password.length() == 0) {
					AlertDialogs.showAlert(Translations.translate("alertTitleMissingFields"),
							Translations.translate("alertBodyEnterUsernameAndPassword"), this.getDisplay());
					this.setCommands(this.menus.createCommand, this.rightCommand);
				} else if (!password.equals(confirmPwd)) {
					AlertDialogs.showAlert(Translations.translate("confirm_password_mismatch"), "");
					this.setCommands(this.menus.createCommand, this.rightCommand);
				} else {
					this.repaint();
					new CreateAccountThread(this, "HttpFormSubmit").start();
				}
			} else if (cmd == menus.signInCommand) {
				navigator3.showHomeLogin();
				reset();
			} else if (cmd == menus.exitCommand) {
				AlertDialogs.showDialog("", Translations.translateWithOne("alertBodyConfirmExit", "ChatApp"), 5,
						new ChangeListener(navigator3));
			} else if (cmd == menus.settingsCommand) {
				navigator3.showSettings();
			} else if (cmd == menus.helpCommand) {
				// Memory is shown in megabytes rounded to two decimals: 1572864 free bytes give
				// 1.5, then (1.5 + 0.005) * 100 = 150.5, which truncates to 150 and divides back
				// to 1.5.
				float kbMinFree = ((float)Runtime.getRuntime().freeMemory()) / 1048576.0f;
				float kbMinTotal = ((float)Runtime.getRuntime().totalMemory()) / 1048576.0f;
				String s = AppSettings2.getUserAgent();
				String abt = Translations.translateWithFive("alertBodyAbout", "", "ChatApp", AppSettings2.getSessionToken(), s,
						"http://support.chatapp.example/");
				abt += "\n\n(" + ((int)((kbMinFree + 0.005) * 100.0)) / 100.0 + "MB / "
						+ ((int)((kbMinTotal + 0.005) * 100.0)) / 100.0 + "MB)\n";
				ConnectionInfo platforms = PlatformDetector2.getCurrent();

				abt = abt + platforms.model + "\n" + PlatformDetector2.getCurrent().vendor;

				AlertDialogs.showAlert(Translations.translate("alertTitleAbout"), abt);
				return;
			}
		}
	}

	static Transport buildCreateUrl(String query) throws IOException {
		return new HttpFetcher("www.chatapp.example", "/ajax/createAccount.php?" + query);
	}

	/**
	 * The captcha panel and field are added only when captchaOnly is true. Either way the create
	 * command is bound and focus goes to the first child.
	 */
	static void buildForm(CreateAccountScreen screen, boolean captchaOnly) {
		screen.removeAll();

		String info = Translations.translateWithOne("createAccountInfo", "ChatApp");
		String labelUsername = Translations.translate("email_address");
		String labelPassword = Translations.translate("password");
		String labelConfirmPassword = Translations.translate("confirm_password");

		screen.createToggle(info);
		screen.createToggle(labelUsername);
		screen.addFooter(screen.emailField);
		screen.createToggle(labelPassword);
		screen.addFooter(screen.passwordField);
		screen.createToggle(labelConfirmPassword);
		screen.addFooter(screen.confirmPasswordField);
		if (captchaOnly) {
			screen.captchaPanel.setFocusable(false);
			screen.appendChild(screen.captchaPanel);
			screen.createToggle(Translations.translate("createAccountCaptchaLabel"));
			screen.addFooter(screen.captchaField);
		}
		screen.setCommands(screen.menus.createCommand, screen.rightCommand);
		screen.addActionListener(screen);
		screen.validate();
		screen.focusFirstChild();
		screen.repaint();
	}
}
