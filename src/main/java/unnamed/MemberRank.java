package unnamed;

public interface MemberRank {
    /**
     * Codes after NORMAL are single distinct bits: 1, 2, 4, 8, 16.
     */
    Role NORMAL = new Role(0, "normal"),
            ADMIN = new Role(1, "admin"),
            MODERATOR = new Role(2, "mod"),
            BAN = new Role(4, "ban"),
            SILENCE = new Role(8, "silence"),
            KICK = new Role(16, "kick");
}
