package unnamed;

/**
 * Forwards selected contact items to the country selection screen.
 */
final class EventForwarder2 implements CommandListener2 {

    private final CountrySelectScreen target;

    /**
     * Creates a new forwarder for the specified screen.
     *
     * @param target the screen to activate
     */
    EventForwarder2(CountrySelectScreen target) {
        this.target = target;
    }

    public final void onCommand(CommandEvent e) {
        // Only commands without a Command, meaning item selection, are forwarded; the target is
        // assumed to be a ContactEvent.
        if (e.command == null) {
            ContactEvent contact = (ContactEvent) e.target;
            target.showCountry(contact.info);
        }
    }
}
