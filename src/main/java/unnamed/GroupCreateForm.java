package unnamed;

/**
 * Form for creating a new Group.
 */
public final class GroupCreateForm
	extends BaseScreen2
	implements GroupEventListener, CommandListener2 {

	/**
	 * Field for entering the name of the group.
	 */
	public final Widget2 nameField;

	/**
	 * Field for entering a summary of the group nature.
	 */
	public Widget2 descriptionField;

	/**
	 * Second, longer text field of the group.
	 */
	public Widget2 rulesField;

	/**
	 * Selects the Language for the Group.
	 */
	public ObjectStack languageChoice;

	/**
	 * <code>Choice</code> for the Group category.
	 */
	public ObjectStack categoryChoice;

	/**
	 * <code>Choice</code> for the age rating of the group.
	 */
	public ObjectStack adultChoice;

	/**
	 * CheckBox for the hideChat check.
	 */
	public ChoiceBox hideChatChoice;

	private SharedGroupDirectory groupService = SharedGroupDirectory.getInstance();

	/**
	 * Creates the form and fills its choice lists.
	 */
	public GroupCreateForm()
	{
		super(Translations.translate("group"));

		/*
		 * Set up group properties form.
		 */

		nameField =
			createField(Translations.translate("enter_name_here"), 1);
		nameField.clear();
		nameField.setSelectedIndex(50);

		descriptionField =
			createField(Translations.translate("enter_description"), 0);
		descriptionField.setSelectedIndex(50);

		rulesField =
			createField(Translations.translate("enter_description"), 0);
		rulesField.setSelectedIndex(1024);

		languageChoice = new ObjectStack();

		categoryChoice = new ObjectStack();

		adultChoice = new ObjectStack();

		hideChatChoice =
			new ChoiceBox(2,
				Translations.translate("commandHideChatWindow"),
				8,
				4);

		/*
		 * Set up 'Language' Object Set.
		 */
		int langIds[] = LanguageIds.getCodes();

		// Index 0 holds -1 with a blank label, meaning "not chosen"; the reset after a create
		// attempt selects it again.
		languageChoice.push(new Integer(-1), "");

		for (int i = 0; i < LanguageIds.count(); i++) {
			PathEntry language =
				new PathEntry(Translations.translate("lang-" + langIds[i]));

			languageChoice.push(new Integer(langIds[i]), language);
		}

		/*
		 * Set up 'Category' Object Set.
		 */
		int categories[] = IdTable.copyIds();

		// As with language, index 0 is -1 with a blank label and is the reset position.
		categoryChoice.push(new Integer(-1), "");

		for (int i = 0; i < IdTable.count(); i++) {
			PathEntry category =
				new PathEntry(Translations.translate("category_" + categories[i]));

			categoryChoice.push(new Integer(categories[i]), category);
		}

		/*
		 * Set up 'Adult Flag' Object Set.
		 */
		int adultIds[] = { 0, 1, 2 };

		for (int i = 0; i < adultIds.length; i++) {
			PathEntry member =
				new PathEntry(Translations.translate("adult-" + adultIds[i]));

			// Value 0 keeps its place but shows a blank label instead of its translation.
			if (i == 0) {

				// NOTE: Custom empty string.
				member = new PathEntry("");
			}

			adultChoice.push(new Integer(adultIds[i]), member);
		}

		SharedGroupDirectory.getInstance().addListener(this);

	}

	public final void onCommand(CommandEvent e)
	{
		if (e.command == menus.backCommand) {
			app.popPanels();

		} else if (e.command == menus.createCommand) {
			// Check typed group name.
			String name = nameField.getName().trim().toLowerCase();

			if (name == null || name.length() == 0) {
				AlertDialogs.showAlert(
					Translations.translate("alertTitleMissingFields"),
					Translations.translate("alertBodyNoGroupEntered"),
					this);
				return;

			} else if (name.indexOf('[') != -1 || name.indexOf(']') != -1) {
				// Group name must not contain square brackets.

				AlertDialogs.showAlert(
					Translations.translate("invalid_characters"),
					Translations.translate("invalid_characters")
						+ ", [ ]");

				return;
			} else {
				// The progress screen goes up before the length and duplicate checks, so a failed
				// check pops it again below.
				app.openTopicByName(Translations.translate("creating_group"));
			}

			// Create group with basic parameters.
			if (!onCreateGroup(this)) {
				MainController.getInstance().popPanels();
			}
		} else {
			return;
		}

		// Fields reset after every create attempt, successful or not, but not after the empty-name
		// or bracket rejections above.
		nameField.setText("");
		adultChoice.setSelectedIndex(0);
		categoryChoice.setSelectedIndex(0);
		hideChatChoice.setChecked(false);
		languageChoice.setSelectedIndex(0);
		rulesField.setText("");
		descriptionField.setText("");
	}

	/**
	 * Validates the entered name and requests creation of the group.
	 */
	private static boolean onCreateGroup(
		GroupCreateForm self)
	{
		// Names are trimmed and lowercased before the checks and before creation, so "  MyGroup "
		// is sent as "mygroup".
		String name = self.nameField.getName().trim().toLowerCase();

		String description = self.descriptionField.getName().trim();

		String rules = self.rulesField.getName().trim();

		Integer language = (Integer) self.languageChoice.pop();
		Integer category = (Integer) self.categoryChoice.pop();
		Integer adult = (Integer) self.adultChoice.pop();
		boolean hidden = self.hideChatChoice.checked;

		// Length is counted after trimming, so " ab " is rejected as too short.
		if (name.length() < 3) {
			// Over the form, as the check below: the progress panel shown now is popped after.
			AlertDialogs.showAlert(
				Translations.translate("invalid_characters"),
				Translations.translate("groupname_too_short"),
				self);

			return false;
		}

		// NOTE: Abort if group name specified is already present.
		if (self.isGroupNameTaken(name)) {
			AlertDialogs.showAlert("",
				Translations.translate("serverResponseCode11"),
				self);

			return false;
		}

		/*
		 * Create group with basic parameters, show spinner.
		 */
		self.groupService
			.createGroup(name, description, rules, language.intValue(),
				category.intValue(), adult.intValue(), hidden);

		self.app.showSyncing(name);

		return true;
	}

	/**
	 * Check typed name against retrieved group list, return as soon as conflict
	 * is found.
	 */
	private boolean isGroupNameTaken(String target) {

		GroupSummary[] groups = groupService.getGroups();

		for (int i = 0;i < groups.length; i++) {
			// The first case-insensitive match decides. A disabled group with the same name does
			// not block creation, and later entries are not checked.
			if (target.equalsIgnoreCase(groups[i].name)) {

				// Return 'True' if group is enabled.
				return groups[i].isEnabled();
			}
		}

		return false;
	}

	public final void onGroupRemoved(GroupSummary group) {
	}

	public final void onGroupAdded(GroupSummary group) {
		MainController.getInstance().showProfileView();
	}

	public final void onGroupUpdated(GroupSummary group) {
	}

	public final void onMessage(String message) {
	}

	/**
	 * Any reported error closes the top panels, which takes down the progress screen.
	 */
	public final void onError(String message) {

		MainController application = MainController.getInstance();

		application.popPanels();
	}

	public final void onRefresh() {
	}
}
