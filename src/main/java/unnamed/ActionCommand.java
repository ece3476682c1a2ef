package unnamed;

final class ActionCommand extends TextLabel {

	private final MainController target;
	private final Action action;
	ActionCommand(String label, 
		MainController target, Action action) {
		super(label);
		this.target = target;
		this.action = action;	
	}

	public final void onCommand(CommandEvent ev) {
		if (ev.command == null) {
			target.showTeams(action);
		}
	}		
}
