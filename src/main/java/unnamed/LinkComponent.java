/*
 * A contact-list row that shows link text flattened onto one line. When its open-link command
 * fires, it opens the message composer for the owning user with the original text.
 */
package unnamed;

final class LinkComponent extends SystemContact implements CommandListener2 {
	private final User owner;
	private final String url;

	public LinkComponent(User user, String text) {
		super(user);
		StringBuffer escaped = new StringBuffer("");

		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);

			if ((c == '\n') || (c == '\r')) {
				c = ' ';

				// a run of line breaks collapses into this single space
				while ((i + 1 < text.length()) && ((text.charAt(i + 1) == '\r') || (text.charAt(i + 1) == '\n'))) {
					i++;
                }
            }
			escaped.append(c);
        }
		this.flattenedText = escaped.toString();
		this.owner = user;
		// The raw text keeps its line breaks and is what onCommand passes on. For example, "a"
		// followed by CR, LF, LF and "b" displays as "a b" but is sent unchanged.
		this.url = text;
		this.addActionListener(this);
    }

	protected void onMemberUpdated(Member member) {
    }

	public final void onCommand(CommandEvent e) {
		MainController c = MainController.getInstance();
		CommandMenus m = c.getMenuScreen();

		if (e.command == m.openLinkCommand) {
			c.showMessageComposer(this.owner, this.url);
        }
    }
}
