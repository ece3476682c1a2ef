/*
 * Holds a contact invitation together with its accompanying message, both fixed at construction.
 */
package unnamed;

final class PendingInvitation
{
	final User invitation;
	final String message;

    public PendingInvitation(final User invitation, final String message)
    {
        this.invitation = invitation;
        this.message = message;
    }
}
