/*
 * Builds the sign-in form: the username (through a helper list), the password, a sign-in-as
 * status, three remember and auto-sign-in toggles and two link buttons, with sign-in and menu soft
 * commands. refreshMenu rebuilds the menu and loads the current profile into the fields through
 * setAccount. onCommand first saves the auto-sign-in toggle into the loaded account, then
 * dispatches on the command. Sign-in checks both fields, writes the toggles, status and password
 * into the named profile and flushes it, then shows the restart panel, sets connection flags and
 * calls signIn on the shared context.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class LoginScreen extends BaseListScreen
{
	private final Context settings;
	
	final Widget2 usernameField;
	
	private final Widget2 passwordField;

	final ChoiceBox rememberMeToggle;

	final ChoiceBox rememberPasswordToggle;
	
	final ChoiceBox autoSignInToggle;

	private final PathEntry signInButton;
	
	private final PathEntry forgotPasswordButton;
	
	private final ChoiceListScreen usernameHelper;
	
	private final StatusChoiceList signInAsField;
	
	final MainController host;
	
	private final CommandMenus strings;
	
	private String pendingUsername;
	
	private MenuCommand currentMenu;
	
	private UserProfile2 account;
	
	public LoginScreen(final MainController host, final MainTabs tabs)
	{
		super(host);
		
		this.settings = Context.getInstance();
		this.signInButton = new PathEntry(Translations.translate("signInForgetMe"), 8);
		this.forgotPasswordButton = new PathEntry(Translations.translate("forgotpassword"), 8);
		this.host = host;
		this.strings = host.getMenuScreen();
		
		setGap(8, 3);
		
		final SoftKeyScreen prompt = tabs.overlay;
		
		this.usernameField = createItem(Translations.translate("username"), 1, prompt);
		this.passwordField = createItem(Translations.translate("password"), 65536, prompt);
		
		// Both text fields get the outlined border drawn by BorderPainter2.
		usernameField.setBorder(new BorderPainter2());
		passwordField.setBorder(new BorderPainter2());
		
		rememberMeToggle = new ChoiceBox(2, Translations.translate("settingsRememberMe"));
		
		rememberPasswordToggle = new ChoiceBox(2, Translations.translate("settingsRememberPassword"));
		
		autoSignInToggle = new ChoiceBox(2, Translations.translate("signInSignInAutomatically"));
		
		rememberPasswordToggle.addActionListener(new CloseListener(this));
		
		autoSignInToggle.addActionListener(new ModeSwitchListener(this));
		
		signInButton.setColor(6, 6728447);
		signInButton.addActionListener(new ForgetUsernameAction(this));
		
		forgotPasswordButton.setColor(6, 6728447);
		forgotPasswordButton.addActionListener(new ForgotPasswordAction(this));
		
		// The username field is shown through usernameHelper, which is appended in its place
		// below; the field itself is never appended directly.
		usernameHelper = new ChoiceListScreen(this, usernameField);
		
		signInAsField = new StatusChoiceList();
		
		this.createToggle(Translations.translate("username")); // header
		this.appendChild(usernameHelper);
		
		this.createToggle(Translations.translate("password")); // header
		this.appendChild(passwordField);
		
		this.createToggle(Translations.translate("signInSignInAs")); // header
		this.appendChild(signInAsField);
		
		this.appendChild(rememberMeToggle);
		this.appendChild(rememberPasswordToggle);
		this.appendChild(autoSignInToggle);
		
		this.appendChild(signInButton);
	    this.appendChild(forgotPasswordButton);
	    
		// The second command is a placeholder until refreshMenu, via setAccount, replaces it with
		// the built menu.
		this.setCommands(strings.signInCommand, strings.exitCommand);
		this.addActionListener(this);
		
		// Must run last: it fills the fields created above and may trigger auto sign-in through
		// onCommand.
		refreshMenu();
	}
	
	/**
	 * Any status other than OFFLINE is disconnected before the form is shown, and the saved
	 * account is loaded into the fields again. The form is shown again after each of its popups,
	 * which keep what was typed.
	 */
	protected final void onShow()
	{
		final NamedIdentifier onlineStatus = Context.getInstance().getOnlineStatus();
		if (!Presence.OFFLINE.equals(onlineStatus))
		{
			// Make sure we're not online
			Context.getInstance().disconnect();
		
			// Reload the account into the fields
			setAccount(account);
		}
		
		super.onShow();
	}
	
	public final void refreshMenu()
	{
		// Create menu items
		final MenuCommand menu = new MenuCommand(Translations.translate("menu"));
		menu.addSubCommand(strings.registerCommand);
		strings.addCommonCommands(menu);

		currentMenu = menu;
		
		// Loads the current profile, overwriting the username field, which is why the pending
		// username is restored afterwards.
		setAccount(UserProfile2.getCurrent());
		
		// Update combo
		usernameHelper.requestLayout();

		// Restore the username if there was a problem...
		final String pendingUsername = this.pendingUsername;
		// pendingUsername is set only by a sign-in attempt, so the last entered name survives this
		// reload.
		if (pendingUsername != null && pendingUsername.length() > 0)
		{
			usernameField.setText(pendingUsername);
		}
	}
	
	final void applyRememberSettings()
	{
		// Remember me is active if Remember Password is checked
		if (rememberPasswordToggle.checked)
		{
			// Locked on and unfocusable so remember-me cannot be unchecked while the password is
			// remembered.
			rememberMeToggle.setChecked(true);
			rememberMeToggle.setFocusable(false);
		}
		else
		{
			// Unlocking does not uncheck remember-me; it keeps whatever state it had.
			rememberMeToggle.setFocusable(true);
		}
		
		// Both toggles are invalidated so their changed check or focus state is redrawn.
		rememberMeToggle.invalidate();
		rememberPasswordToggle.invalidate();
	}
	
	public final void setAccount(UserProfile2 profile)
	{
		account = profile;
		if (account != null) 
		{
			usernameField.setText(account.getName());
			passwordField.setText(account.getStoredPassword());
			rememberMeToggle.setChecked(account.isRememberMe());
			rememberPasswordToggle.setChecked(account.isRememberPassword());
			autoSignInToggle.setChecked(account.isSaveAccount());
			signInAsField.setStatus(account.getOnlineState());

			// Sign in automatically if enabled
			if (account.isSaveAccount()
				&& currentMenu == strings.exitCommand)
			{
				// A synthetic event with only the command set runs the normal sign-in path,
				// including validation.
				final CommandEvent be = new CommandEvent();
				be.command = strings.signInCommand;
				onCommand(be);
			}
		}
		else 
		{
			// With no profile the form is blanked and the status defaults to ONLINE.
			usernameField.setText("");
			passwordField.setText("");
			rememberMeToggle.setChecked(false);
			rememberPasswordToggle.setChecked(false);
			autoSignInToggle.setChecked(false);
			signInAsField.setStatus(Presence.ONLINE);
		}
		
		this.setCommands(strings.signInCommand, currentMenu);
	}

	public final void onCommand(final CommandEvent commandEvent)
	{
		final Command command = commandEvent.command;

		// Every command first writes the auto-sign-in toggle into the loaded account and makes it
		// current, so the edit persists even on exit or help.
		if (account != null 
			&& currentMenu != strings.exitCommand)
		{
			// Update our context after editing anything
			account.setSaveAccount(autoSignInToggle.checked);
			account.flush();
			UserProfile2.setCurrent(account);
		}
		
		if (command == strings.signInCommand)
		{
			// refresh username for alert if necessary
			pendingUsername = usernameField.getName().trim();
			final String password = passwordField.getName().trim();
			
			// Check for missing data.
			if (pendingUsername == null || pendingUsername.length() == 0 || password == null || password.length() == 0)
			{
				AlertDialogs.showAlert(
						Translations.translate("alertTitleMissingFields"),
						Translations.translate("alertBodyEnterUsernameAndPassword"),
						getDisplay());
				// The entered username stays in pendingUsername so refreshMenu can put it back.
				return;
			}
			
			// Store the entered settings in the profile
			final UserProfile2 us = UserProfile2.getProfile(pendingUsername);
			// The named profile becomes current before its settings are written and flushed.
			UserProfile2.setCurrent(us);

			us.setRememberMe(rememberMeToggle.checked);
			us.setRememberPassword(rememberPasswordToggle.checked);
			us.setSaveAccount(autoSignInToggle.checked);
			us.setOnlineState(signInAsField.getStatus());
			us.setPassword(password);
			us.flush();
			
			host.showRestartPanel();
			
			// Flags start at 1; the spam filter makes 3 and the bridge spam filter adds 4, so both
			// on gives 3 | 4 = 7 and only the bridge filter gives 5.
			int flags = 1;

			if (us.isSpamFilter())
			{
				flags = 3;
			}
			if (us.isBridgeSpamFilter())
			{
				flags |= 4;
			}
			host.getMainScreen();
			settings.setFlags(flags);

			settings.signIn(pendingUsername, password, signInAsField.getStatus());
		}
		else if (command == strings.exitCommand)
		{
			// Exit only asks for confirmation; ToggleAction, given this screen, handles the
			// answer.
			AlertDialogs.showDialog("",
				Translations.translateWithOne("alertBodyConfirmExit", "Talkwave"),
				5,
				new ToggleAction(
						this));
		}
		else if (command == strings.settingsCommand)
		{
			host.showSettings();
		}
		else if (command == strings.helpCommand)
		{
	        // Byte counts are divided by 1024 * 1024 to give megabytes.
	        final float freeMemory = ((float)Runtime.getRuntime().freeMemory())/(1024*1024);
	        final float totalMemory = ((float)Runtime.getRuntime().totalMemory())/(1024*1024);
	        final String userAgent = AppSettings2.getUserAgent();
			String string = Translations.translateWithFive("alertBodyAbout", "", "Talkwave", AppSettings2.getSessionToken(), userAgent, "http://support.talkwave.example/");
			// Adding 0.005 and then truncating to hundredths rounds to two decimals: 1.236 becomes
			// 1.241, then 124.1, then 124, then 1.24.
			string += "\n\n(" + ((int)((freeMemory+0.005)*100)/100.0) + "MB / " + ((int)((totalMemory+0.005)*100)/100.0) + "MB)";
	        string += "\n" + PlatformDetector2.getCurrent().model;
	        string += "\n" + PlatformDetector2.getCurrent().vendor;
			AlertDialogs.showAlert(
					Translations.translate("alertTitleAbout"),
					string);
		}
		else if (command == strings.backCommand)
		{
			host.showBlankPanel();
		}
		else if (command == strings.registerCommand)
		{
			host.showChatPanel();
		}
	}
	
	protected final boolean onPointerReleased(final CommandState state)
	{
		// Only a release whose flags equal 5 is reported as handled.
		if (state.flags == 5)
		{
			return true;
		}
		return false;
	}
}
