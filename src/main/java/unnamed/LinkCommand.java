package unnamed;

/**
 * A chat's entry in a menu: entry holds the chat's messages, whose owner is the contact or group
 * that selecting the entry opens.
 */
public final class LinkCommand extends MenuCommand {
    public MessageQueue entry;

    public LinkCommand(String label) {
        super(label, 4, 1, 15);
    }
}
