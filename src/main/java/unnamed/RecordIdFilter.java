/*
 * Accepts users by bridge. With an id of -1 it keeps users that have no bridge; otherwise it keeps
 * only users whose bridge id equals the given id.
 */
package unnamed;

public final class RecordIdFilter
    implements UserFilter
{
    private final long recordId;

    public RecordIdFilter(final long recordId)
    {
        this.recordId = recordId;
    }

    public final boolean accepts(final User user)
    {
        final boolean flag;
        if (recordId != -1L)
        {
            flag = user.hasBridge() && user.bridgeId == recordId;
        }
        else
        {
            flag = !user.hasBridge();
        }
        return flag;
    }
}
