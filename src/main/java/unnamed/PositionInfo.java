package unnamed;

/**
 * How the user's position is given: "position" when a provider measures it, "manual" when the
 * user names a country and place. A reset forgets the last fix.
 */
public final class PositionInfo {
    public final String kind;
    public final String country;
    public final String place;
    public CoordinateUpdate fix;

    public PositionInfo(String kind) {
        this(kind, null, null);
    }

    public PositionInfo(String kind, String country, String place) {
        this.kind = kind;
        this.country = country;
        this.place = place;
    }

    public final void reset() {
        fix = null;
    }
}
