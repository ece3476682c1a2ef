/*
 * Command listener that, when its own account entry is activated without a command, removes the
 * group session from the shared directory and removes the entry from the group list.
 */
package unnamed;

final class DisconnectHandler
    implements CommandListener2
{
	private final PathEntry account;

	private final GroupSummary session;

	private final GroupTabPanel app;

    DisconnectHandler(final GroupTabPanel app,
                            final PathEntry account,
                            final GroupSummary session)
    {
        this.app = app;
        this.account = account;
        this.session = session;
    }

    public final void onCommand(final CommandEvent command)
    {
        // The handler acts only for its own entry and only with a null command. After the removal,
        // the list is revalidated and focus moves to the child at index 1.
        if((command.item == account) && (command.command == null))
        {
            SharedGroupDirectory.getInstance().removeGroup(session);
            app.groupList.removeChild(account);
            app.groupList.validate();
            app.groupList.focusChildAt(1);
        }
    }
}
