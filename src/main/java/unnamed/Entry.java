package unnamed;

/**
 * A member of a group: the member's id, rank, and whether the member's contact is known.
 */
public final class Entry {
    public long key;
    public NamedOption value = MemberRank.NORMAL;
    public boolean set;
}
