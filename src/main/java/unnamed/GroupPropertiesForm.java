package unnamed;

/**
 * Shows the properties of a group.
 */
public final class GroupPropertiesForm
	extends BaseScreen2
	implements ItemCallback {

	/**
	 * GUI editor.
	 */
	public GroupEditForm groupModel;

	/**
	 * Creates the group properties form.
	 */
	public GroupPropertiesForm() {
		super(Translations.translate("group_properties"));
		groupModel = new GroupEditForm();

		appendChild(groupModel);
		groupModel.requestLayout();

		validate();

		bindCommands(null, menus.backCommand);

		addActionListener(this);
	}

	public final void onCommand(CommandEvent e) {

		if (e.command == menus.backCommand) {
			app.popPanels();
		}
	}

	/**
	 * Will pre-fill the details of an existing group.
	 * 
	 * @param group summary of group
	 */
	public final void setGroup(GroupSummary group) {

		SharedGroupDirectory singleton = SharedGroupDirectory.getInstance();

		// Listeners are added on every call, including calls from onResult.
		singleton.addGroupListener(group.id, this);

		GroupEditForm form = groupModel;

		// Only reload the editor when the group changes.
		if (form.currentGroup != group) {
			form.clearForm();
			form.loadGroup(group);
			SharedContactManager.getInstance().listener.copyTo(form.currentGroup.id, form.currentGroup.bridgeId);
		}
	}

	public final void onResult(Member member) {

		// Results must be GroupSummary instances or this cast throws.
		GroupSummary group = (GroupSummary) member;

		setGroup(group);
		repaint();
	}
}
