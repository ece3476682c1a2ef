/*
 * Immutable key built from two longs and an optional string. Parts a constructor omits are set to
 * -1 or null, so shorter constructors still give comparable keys.
 */
package unnamed;

/**
 * Composite lookup key made of two numbers and an optional tag.
 */
public final class RecordKey {
	
	private final long primary;
	private final long secondary;
	private final String tag;
	
	public RecordKey(final long primary) {
		this(primary, null, -1L);
	}
	
	public RecordKey(final long primary, final long secondary) {
		this(primary, null, secondary);
	}
	
	public RecordKey(final String tag, final long secondary) {
		this(-1L, tag, secondary);
	}
	
	private RecordKey(final long primary, final String tag, final long secondary) {
		this.primary = primary;
		this.tag = tag;
		this.secondary = secondary;
	}
	
	public final int hashCode() {
		// Mixes in secondary, then primary, then the tag only if present, so a null tag adds
		// nothing.
		int hash = 31 + (int) (this.secondary ^ (this.secondary >>> 32));
		hash = (31 * hash) + (int) (this.primary ^ (this.primary >>> 32));
		if (this.tag != null) {
			hash = (31 * hash) + this.tag.hashCode();
		}
		return hash;
	}
	
	public final boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || !(o instanceof RecordKey)) {
			return false;
		}
		final RecordKey other = (RecordKey) o;
		// All three parts must match; for example, RecordKey(5) and RecordKey(5, -1L) hold
		// identical fields.
		if ((this.secondary == other.secondary) && (this.primary == other.primary) && 
			IntTriple.objectsEqual(this.tag, other.tag)) {
			return true;
		}
		return false;
	}
}
