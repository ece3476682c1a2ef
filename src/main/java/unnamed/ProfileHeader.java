package unnamed;

/**
 * The header of a ProfileForm (its header field); the form reads no member of it.
 */
public interface ProfileHeader {
}
