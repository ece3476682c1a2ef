package unnamed;

/**
 * Callback passing the text field content to the screen filter.
 */
final class TextSubmitAction implements Action2 {
	
	private final Widget2 text;
	private final ChatListScreen target;
	
	TextSubmitAction(final ChatListScreen target, final Widget2 text) {
		this.target = target;
		this.text = text;
	}
	
	public final void onTextChanged() {
		// Null text is passed as an empty string, so the filter never receives null.
		final String field = (this.text.getName() != null) ? this.text.getName() : "";
		this.target.setFilter(field);
	}
}
