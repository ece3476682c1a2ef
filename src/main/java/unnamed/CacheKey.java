/*
 * Acts as a composite hash key built from a user id, a rating and a room Member. Equality and
 * hashing both use all three values, so equal keys always hash alike. A null room is rejected in
 * the constructor so that neither method can fail on it.
 */
package unnamed;

final class CacheKey
{
    private long userId;
    private double rating;
    private Member room;

    public CacheKey(long userId, double rating, Member room)
    {
        if (room == null)
        {
            throw new IllegalArgumentException("Argument cannot be null.");
        }
        this.userId = userId;
        this.rating = rating;
        this.room = room;
    }

    public final int hashCode()
    {
        int n = 31 + (int) (userId ^ userId >>> 32);
        long doubleToLongBits;
        // The rating is compared through its bit pattern. As a result, NaN matches NaN, but 0.0
        // and -0.0 are different keys.
        return ((n * 31) + (int) ((doubleToLongBits = Double.doubleToLongBits(rating)) ^ doubleToLongBits >>> 32)) * 31 + room.hashCode();
    }

    public final boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if ((obj == null) || (!(obj instanceof CacheKey)))
        {
            return false;
        }
        CacheKey other = (CacheKey) obj;
        if ((userId == other.userId) && (Double.doubleToLongBits(rating) == Double.doubleToLongBits(other.rating)) && (room.equals(other.room)))
        {
            return true;
        }
        return false;
    }
}
