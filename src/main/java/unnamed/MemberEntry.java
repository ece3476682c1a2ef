package unnamed;

/**
 * One member of a group: its key, its admin role code and whether its contact details are known.
 */
public final class MemberEntry {
    public MemberKey group;
    public int admin;
    public boolean signed;
}
