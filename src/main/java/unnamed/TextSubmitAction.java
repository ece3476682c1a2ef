package unnamed;

/**
 * Callback passing the text field content to the screen filter.
 */
final class TextSubmitAction implements Action2 {
	
	private final TextField text;
	private final ChatListScreen target;
	
	TextSubmitAction(final ChatListScreen target, final TextField text) {
		this.target = target;
		this.text = text;
	}
	
	public final void execute() {
		// Null text is passed as an empty string, so the filter never receives null.
		final String field = (this.text.getText() != null) ? this.text.getText() : "";
		this.target.setFilter(field);
	}
}
