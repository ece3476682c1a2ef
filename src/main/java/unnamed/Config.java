/*
 * Provides a PersistentStore on request, with a background flag, and supplies a current time
 * value.
 */
package unnamed;

public interface Config
{
    PersistentStore create(boolean inBackground);

    long getId();
}
