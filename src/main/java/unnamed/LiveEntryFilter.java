/*
 * Accepts only users that report themselves as personal contacts.
 */
package unnamed;

final class LiveEntryFilter implements UserFilter {
    public final boolean accepts(User entry) {
        return entry.isPersonalContact();
    }
}
