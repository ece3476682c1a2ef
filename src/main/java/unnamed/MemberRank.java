/*
 * Exposes the ActionMapper rank and moderation options under member-rank names as interface
 * constants.
 */
package unnamed;

public interface MemberRank {
    NamedOption NORMAL = ActionMapper.NORMAL,
            ADMIN = ActionMapper.ADMIN,
            MODERATOR = ActionMapper.MODERATOR,
            BAN = ActionMapper.BANNED,
            SILENCE = ActionMapper.SILENCED,
            KICK = ActionMapper.KICKED;
}
