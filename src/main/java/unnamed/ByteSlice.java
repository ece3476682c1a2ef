/*
 * Views a range of a byte array without copying, from offset up to an exclusive end, offering
 * length, indexed access, UTF-8 decoding and a copy.
 */
package unnamed;

public final class ByteSlice {
	public final byte[] data;
	public final int offset;
	private final int end;

	public ByteSlice(final byte[] array) {
		this.data = array;
		this.offset = 0;
		this.end = this.data.length;
	}

	public ByteSlice(final byte[] data, final int offset, final int end) {
		this.data = data;
		this.offset = offset;
		this.end = end;
	}

	public final int length() {
		return this.end - this.offset;
	}

	/**
	 * The index is relative to offset; only the array's own bounds are checked, not end.
	 */
	public final byte byteAt(final int n) {
		return this.data[this.offset + n];
	}

	public final String toString() {
		try {
			return new String(this.data, this.offset, this.end - this.offset, "UTF-8");
		} catch (final Exception ex) {
			return null;
		}
	}

	public final byte[] toByteArray() {
		final byte[] array = new byte[this.length()];
		System.arraycopy(this.data, this.offset, array, 0, this.length());
		return array;
	}
}
