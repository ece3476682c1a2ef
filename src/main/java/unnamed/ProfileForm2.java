/*
 * Builds a profile form whose children alternate between translated headings and value fields. A
 * balance row, buy-credits button, purchase panel and spacers are added only for the user's own
 * profile. The constructor fixes layout and focus once, and bindUser later fills the text fields
 * from a User.
 */
package unnamed;

/**
 * Profile view form.
 */
public final class ProfileForm2 extends TitledScreen implements DataCallback2 {
	
	public Widget2 alias;
	public Widget2 nickname;
	public  Widget2 statusMessage;
	public Widget2 identity;
	private ScrollingText balanceRow;
	public PurchaseForm creditsPanel;
	final MainController owner;
	public User current;

	private ProfileForm2(final MainController owner, final boolean self) {

		this.alias = TitledScreen.createTitledForm("");
		this.owner = owner;
		this.current = null;
		
		final GridLayout layout;
		if (self) {
			// The grid is built with 7 for the own profile and 4 for another user's.
			layout = new GridLayout(7);
		}
		else {
			layout = new GridLayout(4);
		}
		setNavigator(layout);
		
		final String nicknameText = "";
		final String statusMessageText = "";
		this.identity = TitledScreen.createTitledForm("");
		final ScrollingText balanceText = 
			new ScrollingText(Translations.translate("balance"), true);
		
		balanceRow = new CreditsItem();
		final ScrollingText premiumText = 
			new ScrollingText(Translations.translate("premium_account"), true);
		
		/* Empty position-fixed one-row boxes */
		final Component premiumChoice = new PathEntry("", false);
		// Both spacer entries get a height of 2 and take no focus.
		final Component premiumChoiceRow = new PathEntry("", false);
		premiumChoice.setPreferredSize(premiumChoice.getPrefWidth(), 2);
		premiumChoiceRow.setPreferredSize(premiumChoiceRow.getWidth(), 2);
		premiumChoice.setFocusable(false);
		premiumChoiceRow.setFocusable(false);
		
		final TextLabel creditsButton = 
			new TextLabel( Translations.translate( "buy_credits" ) );
		creditsButton.addActionListener(new ManageCreditsListener( this ) );
				
		creditsPanel = new PurchaseForm();
		
		// Existing children are dropped so that the focus indexes used below count from 0.
		this.removeAll();
		final ScrollingText nicknameHeader =
			new ScrollingText(Translations.translate("profileNickname"), true);
		
		// The alias row appears only on another user's profile, and only when a single flag bit is
		// set in the current user's bridge level.
		final boolean aliasAllowed = 
			(Context.getInstance().getCurrentUser().getBridgeLevel() & 0x100000) != 0;
		
		if (self == false && aliasAllowed) {
			final ScrollingText aliasHeader =
				new ScrollingText(Translations.translate("profileAlias"), true);
			this.appendChild(aliasHeader);
			this.appendChild(this.alias);
		}
		this.appendChild(nicknameHeader);
		this.nickname = TitledScreen.createTitledForm(nicknameText);
		this.appendChild(this.nickname);
		this.appendChild(new ScrollingText(Translations.translate("profileStatusMessage"), true));
		this.statusMessage = TitledScreen.createTitledForm(statusMessageText);
		this.appendChild(this.statusMessage);
		if (self) {
			this.appendChild(balanceText);
			this.appendChild(balanceRow);
			this.appendChild(new PathEntry("", true));
			this.appendChild(creditsButton);
			this.appendChild(premiumText);
			this.appendChild(creditsPanel);
			this.appendChild(premiumChoice);
			this.appendChild(premiumChoiceRow);
		}
		this.appendChild(new ScrollingText(Translations.translate("identity"), true));

		this.appendChild(this.identity);
		// On another user's profile, child 0, the first heading, loses focus and so does every
		// child from index 2 on. Only index 1, the alias or nickname field, keeps its state, and
		// the alias is focused when shown.
		if (!self) {
			/* Disable heading focus */
			getChildren()[0].setFocusable(false);
			if (aliasAllowed) {
				this.alias.setFocusable(true);
				this.setFocus(this.alias);
			}
			for (int i = 2; i < this.getChildren().length; ++i) {
				this.getChildren()[i].setFocusable(false);
			}
			return;
		}
		// On the own profile every even index is unfocusable: headings at 0, 2, 4, 8 and 12, the
		// separator at 6 and a spacer at 10. Fields such as nickname at 1 and the credits button
		// at 7 stay focusable.
		for (int i = 0; i < this.getChildren().length; ++i) {
			if (i % 2 == 0) {
				this.getChildren()[i].setFocusable(false);
			}
		}
	}
    
    // -------------------------------------------------------------------------
    // Implemented interface methods
    // -------------------------------------------------------------------------
    
    /* (non-Javadoc)
     * @see unnamed.DataCallback2#onDataReceived(byte[], java.lang.String, long)
     */
    public final void onDataReceived(final byte[] data, final String type, final long stamp) {
    }
    
	/**
	 * Assigns a user to the active item.
	 *
	 * @param user User entry
	 */
	public final void bindUser(final User user ) {
		/* Update properties */
		current = user;
		// The alias field is filled even when it was never added to the form.
		final String name = DisplayNameRegistry.getCustomName(user);
		alias.setText(name);
		nickname.setText(user.getDisplayName());
		statusMessage.setText(user.statusMessage);
		// A null or empty nickname falls back to String.valueOf(user.id).
		if ((user.nickname == null || user.nickname.length() == 0)) {
			identity.setText(String.valueOf(user.id));
		} else {
			identity.setText(user.nickname);
		}
	}

	/**
	 * The byte argument is ignored and only gives this public constructor a signature distinct
	 * from the private one.
	 */
	public ProfileForm2(final MainController undoRedoableAction, final boolean value, final byte ignore) {
        this(undoRedoableAction, value);
	}
}
