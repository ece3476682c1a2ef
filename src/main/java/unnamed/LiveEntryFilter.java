package unnamed;

/**
 * Accepts only personal contacts; every other entry is filtered out.
 */
final class LiveEntryFilter implements ItemFilter2 {
    public final boolean accepts(User entry) {
        return entry.isPersonalContact();
    }
}
